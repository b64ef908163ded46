// Stand-in for the QQ sign-in SDK (wlogin) record of the last login; the sign-in service is not rebuilt.
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {
	public String mAccount;
	public long mUin;
}
