package com.lorsatix.mthink.activity;

	class DelayedMapCallback implements Runnable {
		final MapAddressListener owner;
		final String address;

		DelayedMapCallback(MapAddressListener owner, String address) {
			this.owner = owner;
			this.address = address;
		}

		@Override
		public void run() {
			// The snapshot callback carries this address into the saved place.
			owner.activity.map.snapshot(new PlaceImageCallback(DelayedMapCallback.this));
		}
	}
