// Stand-in for the QQ sign-in SDK (wlogin) error message holder; the sign-in service is not rebuilt.
package oicq.wlogin_sdk.tools;

public class ErrMsg {
	private final String message;

	public ErrMsg(String message) {
		this.message = message;
	}

	/** The message text (obfuscated name kept as called). */
	public String c() {
		return message;
	}
}
