/*
 * Both methods return parent.findViewById(id) unchanged, giving null when no view has that id.
 */
package com.lorsatix.mthink.ui;

import android.view.View;

public class ViewFinder {
	public static View find(final View parent, final int id) {
		return parent.findViewById(id);
	}

	public static View findView(final View parent, final int id) {
		return parent.findViewById(id);
	}
}
