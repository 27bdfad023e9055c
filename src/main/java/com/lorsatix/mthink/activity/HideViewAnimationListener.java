/*
 * Hides the host's panel target view with GONE once an animation ends, so it stops taking layout
 * space; start and repeat events are ignored.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
	private final HideAnimationHost host;
	HideViewAnimationListener(final HideAnimationHost host) {
		this.host = host;
	}
	
	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		host.owner.panel.targetView.setVisibility(View.GONE);
	}
}
