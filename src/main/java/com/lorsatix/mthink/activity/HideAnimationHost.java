package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorsatix.mthink.hit.R;

/**
 * The group menu panel of a group feed. The title bar's right button shows it, or hides it when
 * shown; hiding runs an animation whose end sets the panel GONE.
 */
class HideAnimationHost implements View.OnClickListener {
	final GroupActivity owner;
	View targetView;

	HideAnimationHost(final GroupActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		if (targetView.getVisibility() == View.VISIBLE) {
			hide();
		} else {
			targetView.setVisibility(View.VISIBLE);
		}
	}

	void hide() {
		if (targetView.getVisibility() == View.VISIBLE) {
			final Animation animation = AnimationUtils.loadAnimation(owner, R.anim.group_menu_hide);
			animation.setAnimationListener(new HideViewAnimationListener(this));
			targetView.startAnimation(animation);
		}
	}
}
