package com.lorsatix.mthink.ui.view.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's switch: the platform one.
 */
public class Switch extends android.widget.Switch {

	public Switch(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
