/*
 * A DownloadException subtype built from a message alone; its extra stays null.
 */
package cn.ixderex.fennotia.exception;

public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;
	
	public NoMemoryException(String detailMessage) {
		super(detailMessage);
	}

}
