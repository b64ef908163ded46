/*
 * A DownloadException subtype built from a message only, so getExtra always returns null.
 */
package cn.ixderex.fennotia.exception;

public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;
	
	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}

}
