package com.evlelor.weibo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.fennotia.sdk.AccessTokenKeeper;
import com.renrilia.bean.KidBook;
import com.renrilia.gl.R;
import com.renrilia.view.ShareDialog;
import com.tencent.weibo.sdk.android.component.Authorize;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Sharing a book from the share options through the app's share classes to the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private TencentActivity host;
	private KidBook book;

	@BeforeClass
	public static void startServer() throws Exception {
		server.KidsContentServer.shared();
	}

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(TencentActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		book = new KidBook();
		book.setBid(12);
		book.setTitle("小熊过河");
	}

	@Test
	public void tencentWeiboShareAsksForAuthorization() {
		ShareDialog dialog = new ShareDialog(host, book, 101, 1);
		dialog.setShareTencent(new TencentShare(host));
		dialog.show();
		dialog.findViewById(R.id.share_dialog_go).performClick();
		assertEquals(Authorize.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sinaWeiboShareReportsThatWeiboCannotBeReached() {
		ShareDialog dialog = new ShareDialog(host, book, 102, 1);
		dialog.show();
		dialog.findViewById(R.id.share_dialog_go).performClick();
		assertEquals(host.getString(R.string.sharecode_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatShareOffersTheDownloadWhenWeChatIsMissing() {
		new WeixinShare(host).shareWX(2, 1, book.getTitle(), book.getBid());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("您还未安装微信，安装微信后再来试试吧", shadowOf(alert).getMessage().toString());
		assertEquals(2, Constants.share_type);
		assertEquals(12, Constants.share_book_id);
	}

	@Test
	public void sinaFollowThatCompletesKeepsTheTokenAndThanks() {
		Bundle values = new Bundle();
		values.putString("uid", "42");
		values.putString("access_token", "2.00abc");
		values.putString("expires_in", "3600");
		new ShareCallbackListener(host).onComplete(values);
		assertTrue(AccessTokenKeeper.readAccessToken(host).isSessionValid());
		assertEquals("关注  " + host.getString(R.string.app_name) + "  成功", ShadowToast.getTextOfLatestToast());
	}
}
