/*
 * Checked exception for download failures that carries a message and an optional extra string;
 * getExtra returns null when the one-argument constructor was used.
 */
package cn.ixderex.fennotia.exception;

public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	private String mExtra;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}
	
	public DownloadException(String detailMessage, String extra) {
		super(detailMessage);
		this.mExtra = extra;
	}
	
	public String getExtra() {
		return mExtra;
	}
}
