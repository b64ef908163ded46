package cn.ixderex.fennotia.download.service;

import android.os.Binder;

/**
 * Local binder handed out by TingDownloadService.onBind.
 */
public class DownloadServiceBinder extends Binder {

	private TingDownloadService service;

	public DownloadServiceBinder(TingDownloadService service) {
		this.service = service;
	}

	public TingDownloadService getService() {
		return service;
	}
}
