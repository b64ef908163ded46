/*
 * Describes one download by key, URL, save path and an integer state, and can be written into a
 * Parcel; two instances count as the same download when their keys are equal.
 */
package cn.ixderex.fennotia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
	
	String key, url, savePath;
	int state;
	
	public String getSavePath() {
		return savePath;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Compares keys only, so two copies taken from separate parcels still match even if their
	 * states differ; a null argument gives false.
	 */
	public boolean isSameAs(DownloadInfo downloadInfo) {
		if(downloadInfo == null) {
			return false;
		}
		return downloadInfo.getKey().equals(getKey());
		
	}
	
	public String getUrl() {
		return url;
	}
	
	public int getState() {
		return state;
	}
	
	public String getKey() {
		return key;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order of key, url, savePath and state must match the order used when reading
		// the parcel back.
		dest.writeString(key);
		dest.writeString(url);
		dest.writeString(savePath);
		dest.writeInt(state);
	}
	
	public static final Parcelable.Creator CREATOR = new DownloadInfoCreator();
}
