/*
 * Shows a DatePicker above Cancel and OK buttons in one dialog. Each button carries its string
 * resource id as its tag, and a click passes that id to the listener as `which`. The getters read
 * the picker's current values, and the month is zero-based as in DatePicker.
 */
package com.lorsatix.mthink.ui.view.material.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.lorsatix.mthink.hit.R;

/**
 * A date picker with Cancel and OK. The listener gets the button's text as `which`:
 * R.string.action_ok or R.string.cancel.
 */
public class DialogDatePicker extends Dialog implements View.OnClickListener {
	private final DatePicker picker;
	private final DialogInterface.OnClickListener listener;

	public DialogDatePicker(final Context context, final int year, final int month, final int day,
			final DialogInterface.OnClickListener listener) {
		super(context);
		this.listener = listener;
		picker = new DatePicker(context);
		picker.updateDate(year, month, day);
		final LinearLayout buttons = new LinearLayout(context);
		buttons.addView(button(context, R.string.cancel));
		buttons.addView(button(context, R.string.action_ok));
		final LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(picker);
		root.addView(buttons);
		setContentView(root);
	}

	private Button button(final Context context, final int textRes) {
		final Button button = new Button(context);
		button.setText(textRes);
		// The tag is the resource id itself, so onClick can report which button was pressed
		// without keeping button references.
		button.setTag(textRes);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(final View v) {
		// The dialog stays open after a click; closing it is left to the listener.
		listener.onClick(this, (Integer) v.getTag());
	}

	public int getYear() {
		return picker.getYear();
	}

	public int getMonth() {
		return picker.getMonth();
	}

	public int getDay() {
		return picker.getDayOfMonth();
	}
}
