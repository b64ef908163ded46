package cn.ixderex.fennotia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads AudioInfo back in the order writeToParcel wrote it.
 */
class AudioInfoCreator implements Parcelable.Creator<AudioInfo> {

	@Override
	public AudioInfo createFromParcel(Parcel source) {
		AudioInfo audio = new AudioInfo();
		audio.title = source.readString();
		audio.artist = source.readString();
		audio.album = source.readString();
		audio.coverUrl = source.readString();
		return audio;
	}

	@Override
	public AudioInfo[] newArray(int size) {
		return new AudioInfo[size];
	}
}
