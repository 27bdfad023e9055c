package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.store.TTTalkContent;
import com.google.android.gms.maps.GoogleMap;

	class PlaceImageCallback implements GoogleMap.SnapshotReadyCallback {
		final DelayedMapCallback owner;

		PlaceImageCallback(DelayedMapCallback owner) {
			this.owner = owner;
		}

		@Override
		public void onSnapshotReady(Bitmap bitmap) {
			FileLoader.FileImage imageFile = FileLoader.saveBitmap(bitmap);
			// If the snapshot cannot be saved, no result is set and the picker stays open.
			if (imageFile != null) {
				TTTalkContent.FeedAttachPlace attachPlace = new TTTalkContent.FeedAttachPlace();
				attachPlace.name = imageFile.name;
				attachPlace.path = imageFile.path;
				attachPlace.size = imageFile.size;
				attachPlace.height = imageFile.height;
				attachPlace.width = imageFile.width;
				attachPlace.address = owner.address.trim();
				attachPlace.latitude = owner.owner.activity.latitude;
				attachPlace.longitude = owner.owner.activity.longitude;

				// The result goes back on the intent that started this activity, so its other
				// extras return to the caller too.
				Intent intent = owner.owner.activity.getIntent();
				intent.putExtra(MapActivity.EXTRA_PLACE, attachPlace);
				owner.owner.activity.setResult(Activity.RESULT_OK, intent);
				owner.owner.activity.finishPicker();
			}
		}
	}
