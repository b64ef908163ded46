// Stand-in for the QQ sign-in SDK (wlogin) basic account info; the sign-in service is not rebuilt.
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
	public long _uin;
	public byte[] _nick = new byte[0];
}
