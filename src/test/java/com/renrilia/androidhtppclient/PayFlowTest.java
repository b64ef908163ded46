package com.renrilia.androidhtppclient;

import static com.renrilia.androidhtppclient.BooksTestSupport.detailFromStore;
import static com.renrilia.androidhtppclient.BooksTestSupport.status;
import static com.renrilia.androidhtppclient.BooksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.kidspay.PayDialog;
import com.evlelor.main.screen.MainActivity;
import com.evlelor.personalcenter.AccountTestSupport;
import com.evlelor.personalcenter.PersonalCenterActivity;
import com.renrilia.bean.KidBook;
import com.renrilia.gl.R;
import com.renrilia.view.VipDialog;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The billing paths of a logged-in non-VIP user (10003): every stand-in answers unpaid unless the test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		BooksTestSupport.device();
		AccountTestSupport.device();
		BaseApplication.getInstance().clearPrefs("ORDER_UPDATE");
		main = AccountTestSupport.launcher();
		AccountTestSupport.logIn(main, "10003", "111111");
	}

	@After
	public void tearDown() {
		oicq.wlogin_sdk.request.c.nextLoginResult = -1;
		UnipayPlugAPI.nextResultCode = -1;
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		};
	}

	@Test
	public void pricedBookPayEndsUnpaidAndItsOrderIsAskedAgainAtNextStart() throws Exception {
		BookDetailActivity d = detailFromStore(7002);
		d.findViewById(R.id.book_detail_new_book_download).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue("pay dialog: " + pay, pay instanceof PayDialog);
		assertEquals("您将要以3元的价格购买\n《三只小猪》", ((TextView) pay.findViewById(R.id.pay_dialog_sureText1)).getText().toString());
		pay.findViewById(R.id.pay_dialog_buy).performClick();
		waitFor("the refused order", toast("下单失败，请稍后重试！"));
		assertEquals(-1, status(7002));
		assertFalse("-1".equals(BaseApplication.getInstance().getPrefString("ORDER_UPDATE", "ORDER_UPDATE")));

		ShadowLog.clear();
		AccountTestSupport.launcher();
		waitFor("the order update answered", new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowLog.getLogsForTag("获取更新数据成功").isEmpty();
			}
		});
	}

	@Test
	public void vipBuyFromThePersonalCentreEndsUnpaid() throws Exception {
		shadowOf(main).getNextStartedActivity();
		AccountTestSupport.wishStar(main);
		PersonalCenterActivity pc = AccountTestSupport.next(main, PersonalCenterActivity.class);
		pc.findViewById(R.id.pc_tab_5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pc.findViewById(R.id.pc_tab_5_message_scroll).getVisibility());
		android.widget.GridView grid = (android.widget.GridView) pc.findViewById(R.id.vip_gridview);
		View cell = grid.getAdapter().getView(0, null, grid);
		((android.view.ViewGroup) cell).getChildAt(((android.view.ViewGroup) cell).getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog vip = ShadowDialog.getLatestDialog();
		assertTrue("no renew question to a non-VIP, the vip dialog: " + vip, vip instanceof VipDialog);
		vip.findViewById(R.id.vip_dialog_buy).performClick();
		waitFor("the refused order", toast("下单失败，请稍后重试！"));
		assertEquals("0", com.renrilia.LoginState.vipModel);
	}

	private KidsTencentPayNewActivity tencentPay(KidBook book) {
		Intent intent = new Intent(main, KidsTencentPayNewActivity.class).putExtra("book", book).putExtra("type", 1)
				.putExtra("order", "T1").putExtra("value", "1");
		return Robolectric.buildActivity(KidsTencentPayNewActivity.class, intent).setup().get();
	}

	private static KidBook book(int bid) {
		KidBook b = new KidBook();
		b.setBid(bid);
		b.setTitle("龟兔赛跑");
		b.setEngine("bluepin");
		b.setXprice(200);
		b.setDownloadurl(BooksTestSupport.serverUrl + "/files/books/b" + bid + ".zip");
		return b;
	}

	@Test
	public void tencentPayAddsTheBookOnlyWhenTheTestSetsBillingToPaid() throws Exception {
		KidBook unpaid = book(7004);
		KidsTencentPayNewActivity a = tencentPay(unpaid);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(0, unpaid.getXpaid());
		assertEquals(-1, status(7004));

		oicq.wlogin_sdk.request.c.nextLoginResult = 0;
		UnipayPlugAPI.nextResultCode = 0;
		KidBook paid = book(7004);
		a = tencentPay(paid);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(1, paid.getXpaid());
		assertTrue(status(7004) != -1);
	}
}
