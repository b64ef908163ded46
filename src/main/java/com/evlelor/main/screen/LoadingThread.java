package com.evlelor.main.screen;

/**
 * Loads the scene's bitmaps off the UI thread while the loading picture shows, then lets the view
 * draw the scene. needsLoading is cleared first so that the view starts only one.
 */
class LoadingThread extends Thread {
	private final MainSurfaceView view;

	LoadingThread(MainSurfaceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.needsLoading = false;
		view.allocateBitmapArrays();
		view.loadBitmaps();
		view.loadCallboard();
		ScreenConfig.showLoading = false;
	}
}
