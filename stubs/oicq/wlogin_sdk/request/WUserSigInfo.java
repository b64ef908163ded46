// Stand-in for the QQ sign-in SDK (wlogin) user signature holder; the sign-in service is not rebuilt.
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
	public byte[] _userPasswdSig;
	public byte[] _sKey;
	public byte[] _A2;
}
