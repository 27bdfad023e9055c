/*
 * Applies the date chosen in a date-picker dialog to an event being edited, keeping the event's
 * time of day, and closes the dialog whatever button was pressed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.lorsatix.mthink.ui.view.material.app.DialogDatePicker;

import java.util.Calendar;

class DatePickerDialogListener implements DialogInterface.OnClickListener {
	private final EventEditFragment owner;
	private final ItemComposeEvent event;
	
	DatePickerDialogListener(final EventEditFragment owner, final ItemComposeEvent event) {
		this.owner = owner;
		this.event = event;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final DialogDatePicker dp = (DialogDatePicker) dialog;
		if (which == R.string.action_ok) {
			// Starting from the event's current start keeps its hour and minute, so only year,
			// month and day change; for example, a start of 14:30 with a later day picked gives
			// 14:30 on that day.
			final Calendar target = Calendar.getInstance();
			target.setTimeInMillis(event.startMillis);
			target.set(Calendar.YEAR, dp.getYear());
			target.set(Calendar.MONTH, dp.getMonth());
			target.set(Calendar.DATE, dp.getDay());
			
			// 과거 날짜를 선택하면 현재 시각부터 한 시간으로 맞춘다
			if (target.getTimeInMillis() < System.currentTimeMillis()) {
				target.setTimeInMillis(System.currentTimeMillis());
				event.setStartDateTime(target.getTimeInMillis());
				target.add(Calendar.HOUR_OF_DAY, 1);
				event.setEndDateTime(target.getTimeInMillis());
			} else {
				event.setDate(dp.getYear(), dp.getMonth(), dp.getDay());
			}
		} 
		
		dialog.dismiss();
	}
}
