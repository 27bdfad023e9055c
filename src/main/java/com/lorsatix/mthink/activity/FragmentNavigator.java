package com.lorsatix.mthink.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pushes fragments over one container, each on the back stack.
 */
class FragmentNavigator {
	private final FragmentManager manager;
	private final int containerId;

	FragmentNavigator(final FragmentManager manager, final int containerId) {
		this.manager = manager;
		this.containerId = containerId;
	}

	void push(final Fragment fragment, final int enterAnim, final int exitAnim) {
		manager.beginTransaction().setCustomAnimations(enterAnim, exitAnim)
				.add(containerId, fragment).addToBackStack(null).commit();
	}

	/** Takes the last pushed fragment off; false when there was none. */
	boolean pop() {
		return manager.popBackStackImmediate();
	}
}
