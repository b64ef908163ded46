// Stand-in for the QQ sign-in SDK (wlogin) helper, obfuscated names kept as the callers use them.
// Sign-in services are not rebuilt: nothing is stored, every login attempt fails (ret -1) and is
// reported to the listener on the main thread; only a test's own call may set nextLoginResult to 0
// (signed in, with a session key).
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class c {

	/** Result of the next login; -1 = failed. Only a test's own call may change it. */
	public static int nextLoginResult = -1;

	private f listener;
	private long timeout;
	private ErrMsg lastError = new ErrMsg("");

	public c(Context context) {
	}

	/** The last login on this device: none. */
	public WloginLastLoginInfo a() {
		return null;
	}

	/** Whether the account needs its password: always, as no ticket is stored. */
	public boolean a(String account, long appId) {
		return true;
	}

	/** The stored password signature: none. */
	public byte[] b(String account, long appId) {
		return null;
	}

	/** Login with a password. */
	public int a(String account, long appId, String password, WUserSigInfo sigInfo, int flags) {
		return answer(account, sigInfo);
	}

	/** Login with the tickets of another app. */
	public int a(String account, long appId, long dstAppId, WUserSigInfo sigInfo, int flags) {
		return answer(account, sigInfo);
	}

	public void a(f listener) {
		this.listener = listener;
	}

	public void a(long timeout) {
		this.timeout = timeout;
	}

	/** Basic info of a signed-in account: none. */
	public boolean a(String account, WloginSimpleInfo info) {
		return false;
	}

	/** The last error. */
	public ErrMsg b() {
		return lastError;
	}

	private int answer(final String account, final WUserSigInfo sigInfo) {
		final int ret = nextLoginResult;
		if (ret == 0) {
			sigInfo._sKey = ("sk" + account).getBytes();
			sigInfo._A2 = account.getBytes();
		} else {
			lastError = new ErrMsg("登录失败");
		}
		final f l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.a(account, sigInfo, ret);
				}
			});
		}
		return ret;
	}
}
