package com.lorsatix.mthink.activity;

	class BackPressListener implements PromptDialog.PromptDialogListener {
		final ChattActionListener owner;

		BackPressListener(ChattActionListener owner) {
			this.owner = owner;
		}

		@Override
		public void onDialogEvent(PromptDialog dialog, String eventTyped, long nid, String eventValue) {}

		@Override
		public void onDialogClosed(PromptDialog dialog) {
			// Closing the prompt by any path acts as a back press.
			owner.activity.onBackPressed();
		}
	}
