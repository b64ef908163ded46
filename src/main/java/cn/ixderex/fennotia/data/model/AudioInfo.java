/*
 * Holds a track's title, artist, album and cover URL as strings and writes them into an Android
 * Parcel so the object can be passed between components.
 */
package cn.ixderex.fennotia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioInfo  implements Parcelable {
    String title;
    String artist;
    String album;
    String coverUrl;
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The four strings are written in a fixed order, and whatever reads the parcel back must
		// read them in that same order.
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(coverUrl);
	}
	
	public static final Parcelable.Creator CREATOR = new AudioInfoCreator();
}
