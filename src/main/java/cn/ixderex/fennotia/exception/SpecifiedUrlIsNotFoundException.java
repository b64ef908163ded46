/*
 * A DownloadException subtype with only a message constructor, which leaves getExtra null.
 */
package cn.ixderex.fennotia.exception;

public class SpecifiedUrlIsNotFoundException extends DownloadException {

	private static final long serialVersionUID = 1L;
	
	public SpecifiedUrlIsNotFoundException(String detailMessage) {
		super(detailMessage);
	}

}
