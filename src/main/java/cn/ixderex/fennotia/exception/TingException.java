/*
 * Extends Throwable directly instead of Exception, so it is checked but is not caught by handlers
 * for Exception; each constructor just forwards message and cause.
 */
package cn.ixderex.fennotia.exception;

public class TingException extends Throwable {

	private static final long serialVersionUID = -1689773582356069489L;
	
	public TingException() {
		super();
	}
	
	public TingException(String message) {
		super(message);
	}
	
	public TingException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
	public TingException(Throwable throwable) {
		super(throwable);
	}

}
