package cn.ixderex.fennotia.media.service;

import android.os.Binder;

/**
 * Local binder handed out by TingService.onBind.
 */
public class PlayerBinder extends Binder {

	private TingService service;

	public PlayerBinder(TingService service) {
		this.service = service;
	}

	public TingService getService() {
		return service;
	}
}
