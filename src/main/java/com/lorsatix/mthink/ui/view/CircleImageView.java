package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView; ImageLoader.loadCircle crops the image it shows to a circle.
 */
public class CircleImageView extends ImageView {

	public CircleImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
