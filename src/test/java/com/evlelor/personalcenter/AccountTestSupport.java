package com.evlelor.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.evlelor.main.screen.MainActivity;
import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.LoginState;
import com.renrilia.constant.Utility;
import com.renrilia.gl.R;
import com.renrilia.login.LoginDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The way in for the login, personal-centre and pay tests: the stand-in server, Wi-Fi, the launcher's wish star. */
public final class AccountTestSupport {

	/** The stand-in server, Wi-Fi up, nobody logged in and no saved accounts. */
	public static void device() throws Exception {
		server.KidsContentServer.shared();
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences(LoginDialog.CURRENT_LOGIN_QQ, 0).edit().clear().commit();
		ctx.getSharedPreferences(LoginDialog.LOGIN_QQ_SET_KEY, 0).edit().clear().commit();
		LoginState.vipModel = null;
		LoginState.currentUser = null;
		MainScreenConfig.isClick_login_show = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!Boolean.TRUE.equals(cond.call())) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	public static MainActivity launcher() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the main scene's wish star (code 26). */
	public static void wishStar(MainActivity main) {
		// The scene ignores a tap within 500 ms of the last one (a static debounce that outlives a test).
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		main.handleClick(26);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The wish star of a logged-out launcher opens the login dialog. */
	public static LoginDialog openLogin(MainActivity main) {
		wishStar(main);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof LoginDialog && d.isShowing()) {
				return (LoginDialog) d;
			}
		}
		throw new AssertionError("no login dialog: " + ShadowDialog.getShownDialogs());
	}

	public static void type(Dialog d, String qq, String pwd) {
		((EditText) d.findViewById(R.id.login_username)).setText(qq);
		((EditText) d.findViewById(R.id.login_pwd)).setText(pwd);
	}

	/** Logs in through the wish star and waits for the heartbeat and the user info. */
	public static void logIn(final MainActivity main, String qq, String pwd) throws Exception {
		LoginDialog d = openLogin(main);
		type(d, qq, pwd);
		d.findViewById(R.id.login_ok).performClick();
		waitFor("login of " + qq, new Callable<Boolean>() {
			public Boolean call() {
				return Utility.isLogin(main) && LoginState.vipModel != null && !MainScreenConfig.isClick_login_show;
			}
		});
	}

	/** The activity started last from, built and resumed; it must be of class cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
