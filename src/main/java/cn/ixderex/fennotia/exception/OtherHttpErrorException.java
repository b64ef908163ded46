/*
 * A DownloadException subtype that forwards a message and, optionally, an extra string to the
 * parent, so getExtra can return it.
 */
package cn.ixderex.fennotia.exception;

public class OtherHttpErrorException extends DownloadException {

	private static final long serialVersionUID = 1L;
	
	public OtherHttpErrorException(String detailMessage) {
		super(detailMessage);
	}
	
	public OtherHttpErrorException(String detailMessage, String extra) {
		super(detailMessage, extra);
	}

}
