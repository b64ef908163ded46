// Stand-in for the QQ sign-in SDK (wlogin) listener, obfuscated name kept as the callers use it.
// The stand-in sign-in service only ever reports a failed login through a(...).
package oicq.wlogin_sdk.request;

public abstract class f {

	/** Result of a password / ticket login: ret 0 = signed in, anything else = failed. */
	public void a(String account, WUserSigInfo sigInfo, int ret) {
	}
}
