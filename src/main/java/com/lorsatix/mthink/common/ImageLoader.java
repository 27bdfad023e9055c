/*
 * Static wrappers over Glide. display() loads a url into a view through the context's request
 * manager, while with() hands out a fragment-scoped manager that loadCircle() uses to load a
 * circle-cropped image.
 */
package com.lorsatix.mthink.common;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Loads server images into views, through Glide. */
public class ImageLoader {
	public static RequestManager with(final Fragment fragment) {
		return Glide.with(fragment);
	}

	public static void display(final Context ctx, final String url, final ImageView view) {
		Glide.with(ctx).load(url).into(view);
	}

	public static void loadCircle(final RequestManager requestManager, final String url, final ImageView view) {
		requestManager.load(url).circleCrop().into(view);
	}
}
