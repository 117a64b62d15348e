package com.mx.garralia.navigation;

final class ItemWaitForSizeRunnable implements Runnable {
	final MxQuickItemView view;

	ItemWaitForSizeRunnable(MxQuickItemView view) {
		this.view = view;
	}

	/**
	 * Blocks its thread, polling every 100 ms, until the icon has a size, then sends message 0;
	 * returns without sending if the thread is interrupted.
	 * Running it on the UI thread would block the layout it waits for.
	 */
	public final void run() {
		// wait until the icon has been laid out
		while (this.view.mIcon.getWidth() <= 0
				|| this.view.mIcon.getHeight() <= 0) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}

		this.view.handler.sendEmptyMessage(0);
	}
}
