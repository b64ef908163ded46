package com.renrilia.login;

import static com.evlelor.personalcenter.AccountTestSupport.device;
import static com.evlelor.personalcenter.AccountTestSupport.launcher;
import static com.evlelor.personalcenter.AccountTestSupport.logIn;
import static com.evlelor.personalcenter.AccountTestSupport.next;
import static com.evlelor.personalcenter.AccountTestSupport.openLogin;
import static com.evlelor.personalcenter.AccountTestSupport.type;
import static com.evlelor.personalcenter.AccountTestSupport.waitFor;
import static com.evlelor.personalcenter.AccountTestSupport.wishStar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlelor.main.screen.MainActivity;
import com.evlelor.personalcenter.PersonalCenterActivity;
import com.renrilia.LoginState;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.gl.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** QQ-number login from the main scene's wish star, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	@Before
	public void setUp() throws Exception {
		device();
	}

	private static String pref(String file, String key) {
		return BaseApplication.getInstance().getPrefString(file, key);
	}

	private static void toast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	@Test
	public void loginFromWishStarThenStarOpensPersonalCentre() throws Exception {
		MainActivity main = launcher();
		logIn(main, "10001", "123456");
		assertEquals("10001", pref("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ"));
		assertEquals("1", pref("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN"));
		assertTrue(pref("LOGIN_QQ_SET_KEY", "LOGIN_QQ_SET_KEY").contains("10001"));
		assertEquals("1", LoginState.vipModel);
		shadowOf(main).getNextStartedActivity();
		wishStar(main);
		assertNotNull(next(main, PersonalCenterActivity.class));
	}

	@Test
	public void emptyFieldWrongPasswordAndUnknownUserAreRefused() throws Exception {
		LoginDialog d = openLogin(launcher());
		type(d, "10001", "");
		d.findViewById(R.id.login_ok).performClick();
		toast("用户名或密码不能为空！");
		assertTrue(d.findViewById(R.id.login_username).isEnabled());

		type(d, "10001", "wrong");
		d.findViewById(R.id.login_ok).performClick();
		toast("密码错误！");

		type(d, "10009", "123456");
		d.findViewById(R.id.login_ok).performClick();
		toast("QQ号码输入错误！");
		assertEquals("0", BaseApplication.getInstance().getSharedPreferences("CURRENT_LOGIN_QQ", 0)
				.getString("LOGIN_ISLOGIN", "0"));
	}

	@Test
	public void userWhoNeedsCaptchaGetsTheCaptchaStep() throws Exception {
		final LoginDialog d = openLogin(launcher());
		type(d, "10002", "abcdef");
		d.findViewById(R.id.login_ok).performClick();
		waitFor("the captcha", new Callable<Boolean>() {
			public Boolean call() {
				return d.findViewById(R.id.login_identify).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, d.findViewById(R.id.login_view).getVisibility());
		assertNotNull(((ImageView) d.findViewById(R.id.login_indentify_img)).getDrawable());
		((TextView) d.findViewById(R.id.login_indentify_world)).setText("x");
		d.findViewById(R.id.login_indentify_ok).performClick();
		toast("验证码错误，请重新输入验证码！");
	}

	@Test
	public void savedAccountIsPickedAndDeleted() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		app.putPrefString("LOGIN_QQ_SET_KEY", "LOGIN_QQ_SET_KEY", "10001,10002,");
		app.putPrefString("CURRENT_LOGIN_QQ", "10001", "e10adc3949ba59abbe56e057f20f883e");
		app.putPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ", "10001");
		LoginDialog d = openLogin(launcher());
		assertEquals("the last account's saved password", "e10adc3949ba59abbe56e057f20f883e", ((TextView) d.findViewById(R.id.login_pwd)).getText().toString());
		d.findViewById(R.id.open_spinner).performClick();
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.pop_spinner);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.pop_item_qq).performClick();
		assertEquals("10001", ((TextView) d.findViewById(R.id.login_username)).getText().toString());
		assertEquals("e10adc3949ba59abbe56e057f20f883e", ((TextView) d.findViewById(R.id.login_pwd)).getText().toString());

		d.findViewById(R.id.open_spinner).performClick();
		list = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_spinner);
		list.getAdapter().getView(1, null, list).findViewById(R.id.pop_item_delete).performClick();
		assertFalse(pref("LOGIN_QQ_SET_KEY", "LOGIN_QQ_SET_KEY").contains("10002"));
	}

	@Test
	public void vipReminderForCodes2And3OpensTheVipTab() throws Exception {
		MainActivity main = launcher();
		LoginDialog d = openLogin(main);
		type(d, "10001", "123456");
		d.findViewById(R.id.login_ok).performClick();
		logInWait(main);
		for (String code : new String[] { "2", "3" }) {
			LoginState.vipModel = code;
			d.vipEndDate();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(alert).getMessage().toString().contains("2".equals(code) ? "明天" : "到期"));
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("value", 0));
			d.vipEndDate();
			assertTrue("shown once per change", alert == ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	private static void logInWait(final MainActivity main) throws Exception {
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(LoginState.vipModel);
			}
		});
	}
}
