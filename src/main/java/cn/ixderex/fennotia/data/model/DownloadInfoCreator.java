package cn.ixderex.fennotia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads DownloadInfo back in the order writeToParcel wrote it.
 */
class DownloadInfoCreator implements Parcelable.Creator<DownloadInfo> {

	@Override
	public DownloadInfo createFromParcel(Parcel source) {
		DownloadInfo info = new DownloadInfo();
		info.key = source.readString();
		info.url = source.readString();
		info.savePath = source.readString();
		info.state = source.readInt();
		return info;
	}

	@Override
	public DownloadInfo[] newArray(int size) {
		return new DownloadInfo[size];
	}
}
