/*
 * Runs downloads one at a time as an Android service, driven by action strings in start intents.
 * Each request carries a DownloadInfo in a bundle: infoMap holds entries by key, pendingKeys keeps
 * their queue order, and currentInfo with downloader track the single running task. startTask
 * cancels any running downloader before creating a new one. The Downloader's finished, over and
 * error callbacks remove or mark the entry and then walk pendingKeys for the next waiting key.
 * When none is left the service stops itself, and each callback is also forwarded to listener when
 * that field is set.
 */
package cn.ixderex.fennotia.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.ixderex.fennotia.util.Logger;
import cn.ixderex.fennotia.data.model.DownloadInfo;
import cn.ixderex.fennotia.download.DownloadListener;
import cn.ixderex.fennotia.download.Downloader;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TingDownloadService extends Service implements DownloadListener {
	
	private final String tag = getClass().getSimpleName();
		
	/**
	 * State codes kept in DownloadInfo: stateNone is what startTask sets on the entry it runs, 1
	 * means waiting, 2 paused and 4 failed.
	 */
	private final int stateNone = 0;
	private final int stateWaiting = 1;
	private final int statePaused = 2;
	private final int stateError = 4;
	
	private Downloader downloader;

	/**
	 * Entry most recently passed to startTask; only stopDownloads clears it, and only when a
	 * downloader exists.
	 */
	private DownloadInfo currentInfo;

	/**
	 * Keys in queue order; the search for the next task walks this list, so a key that is only in
	 * infoMap never starts.
	 */
	private List pendingKeys;
	
	/**
	 * Key to DownloadInfo, holding the latest state for each queued key.
	 */
	private Map infoMap;
	
	private DownloadListener listener;
	
	public TingDownloadService(){
		super();
	}
	
	/**
	 * Recursively skips keys that are not waiting and starts the first waiting one. If no waiting
	 * key is left, all downloads stop and the service ends. A MalformedURLException marks that
	 * entry as failed and the walk goes on with later keys.
	 */
	private void startNextFrom(Iterator iterator) {
		if (iterator.hasNext()) {
			String key = (String)iterator.next();
			DownloadInfo info = (DownloadInfo)infoMap.get(key);
			try {
				// The key may no longer be in the map; containsKey is checked first so getState is
				// never called on a null entry.
				if (infoMap.containsKey(key) && info.getState() == stateWaiting) {
					startTask(info);
				} else {
					startNextFrom(iterator);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// onDownloadError marks this entry failed and restarts the walk from the head of
				// pendingKeys, where the entry is now skipped because it is not waiting.
				onDownloadError(info);
			}
		} else {
			stopDownloads();
		}
	}
	
	private void startFromList(List list) {
		startNextFrom(list.iterator());
	}
	
	/**
	 * Cancels the running downloader if its entry is queued and marks every queued entry paused;
	 * nothing new starts and the service keeps running.
	 */
	private void pauseAll() {
		if (pendingKeys.size() == 0) {
			return;
		}
		for (String key : (List<String>)pendingKeys) {
			DownloadInfo info = (DownloadInfo)infoMap.get(key);
			if (currentInfo != null && currentInfo.isSameAs(info) && downloader != null) {
				downloader.cancel();
			}
			info.setState(statePaused);
			infoMap.put(key, info);
		}
	}

	// 停止并删除正在下载的任务，然后清空所有任务
	private void deleteAll() {		
		if (pendingKeys.size()==0) return;
		Iterator iterator = pendingKeys.iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			DownloadInfo info = (DownloadInfo)infoMap.get(key);
			if (currentInfo != null && currentInfo.isSameAs(info) && downloader != null) {
				downloader.cancel();
				downloader.deleteFile();
				// Only one entry can be current, so the search ends at the first match.
				break;
			}
		}
		infoMap.clear();
		pendingKeys.clear();
	}

	// 重新开始所有
	private void startAll() {
		if (pendingKeys.size() == 0) {
			return;
		}
		for (String key : (List<String>)pendingKeys) {
			DownloadInfo info = (DownloadInfo)infoMap.get(key);
			// Every queued entry, paused or failed, goes back to waiting, including the running
			// one; startTask on the first waiting key then cancels the running downloader, even
			// when it is the same key.
			info.setState(stateWaiting);
			if (infoMap.containsKey(info.getKey())) {
				infoMap.put(info.getKey(), info);
			}
		}
		startFromList(pendingKeys);		
	}

	void stopDownloads() {
		if (downloader != null) {
			downloader.cancel();
			downloader = null;
			currentInfo = null;
		}
		// When a downloader existed, currentInfo was just set to null, so the listener receives
		// null in that case.
		onDownloadStopped(currentInfo);
		stopSelf();
	}
	
	void handleSetList(Intent intent) {
		
	}

	@Override
	public void onDownloadUpdate(DownloadInfo downloadInfo) {
		if (listener != null) {
			listener.onDownloadUpdate(downloadInfo);
		}
	}

	/**
	 * A known key is ignored only while some task is running. The new entry starts at once when
	 * it is the sole entry in the map or no task is running. Otherwise the completion callbacks
	 * reach it later.
	 */
	void addDownload(Intent intent) {
		// Every request intent carries the DownloadInfo under key_info inside the key_bundle
		// extra.
		Bundle bundle = intent.getBundleExtra("key_bundle");
		DownloadInfo info = bundle.getParcelable("key_info");
		if (info == null) {
			return ;
		}
		if (infoMap.containsKey(info.getKey()) && currentInfo != null && currentInfo
				.getState() == stateNone) {
			return ;
		}
		info.setState(stateWaiting);
		infoMap.put(info.getKey(), info);
		// The key is appended even if it is already queued, so a re-added key can appear twice in
		// pendingKeys.
		pendingKeys.add(info.getKey());
		
		Logger.debug(tag, "ActionAdd->" + infoMap.size());
		// Example: entry A is running with state 0 and B is added; the map holds 2 entries and
		// currentInfo is A with state 0, so B only waits. If A's state were anything else, B would
		// start at once.
		if (infoMap.size() == 1 || currentInfo == null || currentInfo.getState() != stateNone) {
			try {
				if (infoMap.containsKey(info.getKey()) && info.getState() == stateWaiting) {
					startTask(info);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				onDownloadError(info);
			}
		}
	}
	
	@Override
	public void onDownloadOver(DownloadInfo downloadInfo) {
		Logger.info(tag, "isOverDownload-<" + infoMap.size());
		// The entry is removed from both collections before the walk, so the finished key cannot
		// be picked again.
		infoMap.remove(downloadInfo.getKey());
		pendingKeys.remove(downloadInfo.getKey());
		startFromList(pendingKeys);
		Logger.debug(tag, infoMap.size() + "  finishedDownload-<size " + pendingKeys.size());
		
		// The listener hears about completion only after the walk, so if the queue was empty it
		// gets onDownloadStopped first.
		if (listener != null) {
			listener.onDownloadOver(downloadInfo);
		}
	}

	void pauseDownload(Intent intent) {
		Bundle bundle = intent.getBundleExtra("key_bundle");
		DownloadInfo info = bundle.getParcelable("key_info");
		// The state is set on the copy from the intent, which then replaces the stored entry, so
		// later walks treat it as not waiting.
		info.setState(statePaused);
		if (currentInfo != null && currentInfo.isSameAs(info) && downloader != null) {
			downloader.cancel();
		}
		if (infoMap.containsKey(info.getKey())) {
			infoMap.put(info.getKey(), info);
		}
		// The walk runs even while another task is running; if a waiting key is found, startTask
		// cancels that task's downloader in its favor.
		startFromList(pendingKeys);
	}
	
	@Override
	public void onDownloadFinished(DownloadInfo downloadInfo) {
		Logger.info(tag, "finishedDownload-<" + infoMap.size());
		infoMap.remove(downloadInfo.getKey());
		pendingKeys.remove(downloadInfo.getKey());
		Logger.debug(tag, infoMap.size() + "  finishedDownload-<size " + pendingKeys.size());
		// As in onDownloadOver, the listener is told only after the next task has been chosen.
		startFromList(pendingKeys);
		if (listener != null) {
			listener.onDownloadFinished(downloadInfo);
		}
	}
	
	/**
	 * Removes the entry only if it is known. If it was the running one, the next waiting entry
	 * starts.
	 */
	void deleteDownload(Intent intent) {
		Bundle bundle = intent.getBundleExtra("key_bundle");
		DownloadInfo info = bundle.getParcelable("key_info");
		boolean wasCurrent = false;
		if (currentInfo != null && currentInfo.isSameAs(info) && downloader != null) {
			downloader.cancel();
			// File deletion goes through the downloader, so only the running task's file is
			// removed here.
			downloader.deleteFile();
			wasCurrent = true;
		}
		if (infoMap.containsKey(info.getKey())) {
			infoMap.remove(info.getKey());
			pendingKeys.remove(info.getKey());
		}
		if (wasCurrent) {
			startFromList(pendingKeys);
		}
	}
	
	@Override
	public void onDownloadError(DownloadInfo downloadInfo) {
		Logger.debug(tag, "  errDownload-<" + downloadInfo.getKey());
		// Kept in infoMap and pendingKeys as failed so later walks skip it, while startAll can
		// still set it back to waiting.
		downloadInfo.setState(stateError);
		infoMap.put(downloadInfo.getKey(), downloadInfo);
		startFromList(pendingKeys);
		if (listener != null) {
			listener.onDownloadError(downloadInfo);
		}
	}
	
	void startDownload(Intent intent) {
		Bundle bundle = intent.getBundleExtra("key_bundle");
		DownloadInfo info = bundle.getParcelable("key_info");
		info.setState(stateWaiting);
		// A new key goes to the end of the queue; a known key keeps its place.
		if (!infoMap.containsKey(info.getKey())) {
			pendingKeys.add(info.getKey());
		}
		infoMap.put(info.getKey(), info);
		if (currentInfo != null) {
			// Starting the task that is already running does nothing.
			if (currentInfo.isSameAs(info) && currentInfo.getState() == stateNone) {
				return ;
			}
			// A different running task is set back to waiting, so a later walk can resume it after
			// the new task ends.
			if (currentInfo.getState() == stateNone) {
				currentInfo.setState(stateWaiting);
			}
			infoMap.put(currentInfo.getKey(), currentInfo);
		}
		try {
			if (infoMap.containsKey(info.getKey()) && info.getState() == stateWaiting) {
				startTask(info);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			onDownloadError(info);
		}
	}
	
	@Override
	public void onDownloadStopped(DownloadInfo downloadInfo) {
		if (listener != null) {
			listener.onDownloadStopped(downloadInfo);
		}
	}
	
	void startTask(DownloadInfo downloadInfo) throws MalformedURLException {
		// State 0 marks the running entry; other methods compare currentInfo's state with 0 to
		// tell whether it is still running.
		downloadInfo.setState(stateNone);
		currentInfo = downloadInfo;
		if (downloader != null) {
			// Only one downloader exists at a time, so the old one is cancelled before being
			// replaced.
			downloader.cancel();
		}
		Logger.debug(tag, "StartDownload->" + downloadInfo.getState());
		infoMap.put(downloadInfo.getKey(), downloadInfo);
		// The service passes itself as the listener, so the Downloader's callbacks drive the
		// queue.
		downloader = new Downloader(this, downloadInfo, this);
		downloader.start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind returns a new DownloadServiceBinder built around this service.
		return new DownloadServiceBinder(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Android runs onCreate before onStartCommand, so the collections exist before any action
		// is handled.
		infoMap = new HashMap();
		pendingKeys = new LinkedList();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The action string selects one handler; an unknown action does nothing.
		String action = intent.getAction();
		Logger.debug(tag, action);
		if (action.equals("cn.ixderex.fennotia.adnroid.action.SETLIST")) {
			handleSetList(intent);
		} else if (action.equals("cn.ixderex.fennotia.android.action.ADD")) {
			addDownload(intent);
		} else if (action.equals("cn.ixderex.fennotia.android.action.PAUSE")) {
			pauseDownload(intent);
		} else if (action.equals("cn.ixderex.fennotia.android.action.DELETE")) {
			deleteDownload(intent);
		} else if (action.equals("cn.ixderex.fennotia.android.action.START")) {
			startDownload(intent);
		} else if (action.equals("cn.ixderex.fennotia.android.action.STOP")) {
			stopDownloads();
		} else if (action.equals("cn.ixderex.fennotia.android.action.PAUSE.ALL")) {
			pauseAll();
		} else if (action.equals("cn.ixderex.fennotia.android.action.DELETE.ALL")) {
			deleteAll();
		} else if (action.equals("cn.ixderex.fennotia.android.action.START.ALL")) {
			startAll();
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it, so the
		// queue held in memory is lost then.
		return START_NOT_STICKY;
	}

}
