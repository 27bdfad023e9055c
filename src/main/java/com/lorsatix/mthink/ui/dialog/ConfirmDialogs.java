/*
 * Builds alert dialogs whose buttons go through one listener callback. build creates the dialog
 * early so its buttons exist, then wires both positive and negative buttons to report the button
 * constant and dismiss. create returns the dialog unshown with a coloured OK, while confirmCheck
 * and message show it right away.
 */
package com.lorsatix.mthink.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lorsatix.mthink.hit.R;

/**
 * The app's confirm and message dialogs. A button reports to the DialogButtonListener at once,
 * then the dialog closes.
 */
public class ConfirmDialogs {
	public interface DialogButtonListener {
		void onDialogButtonClick(DialogInterface dialog, int which);
	}

	/** Builds the dialog (not shown) with its buttons reporting to listener. */
	private static AlertDialog build(final AlertDialog.Builder builder, final DialogButtonListener listener) {
		// dialog.create() is needed as well: an AlertDialog's buttons exist only once it is
		// created, and getButton would return null before that.
		final AlertDialog dialog = builder.create();
		dialog.create();
		for (final int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// A listener set on the Button itself replaces the builder's click handling, so
			// dismissal is done by hand after the callback.
			dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, the same
					// constants a DialogInterface.OnClickListener gets.
					listener.onDialogButtonClick(dialog, which);
					dialog.dismiss();
				}
			});
		}
		return dialog;
	}

	/** OK and Cancel, the OK text in positiveColor; not shown yet. */
	public static Dialog create(final Activity activity, final long positiveColor, final int messageRes,
			final DialogButtonListener listener) {
		final AlertDialog dialog = build(new AlertDialog.Builder(activity).setMessage(messageRes)
				.setPositiveButton(R.string.action_ok, null).setNegativeButton(R.string.cancel, null), listener);
		// The long is cast to an int colour, so only its low 32 bits count; 0xFF3F7FBFL becomes
		// the int 0xFF3F7FBF.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((int) positiveColor);
		return dialog;
	}

	public static Dialog confirmCheck(final Context ctx, final int messageRes, final int positiveRes,
			final int negativeRes, final DialogButtonListener listener) {
		final AlertDialog dialog = build(new AlertDialog.Builder(ctx).setMessage(messageRes)
				.setPositiveButton(positiveRes, null).setNegativeButton(negativeRes, null), listener);
		dialog.show();
		return dialog;
	}

	public static Dialog message(final Context ctx, final String message, final DialogButtonListener listener) {
		final AlertDialog dialog = build(new AlertDialog.Builder(ctx).setMessage(message)
				.setPositiveButton(R.string.action_ok, null), listener);
		dialog.show();
		return dialog;
	}
}
