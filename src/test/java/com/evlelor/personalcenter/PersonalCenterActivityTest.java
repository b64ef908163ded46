package com.evlelor.personalcenter;

import static com.evlelor.personalcenter.AccountTestSupport.device;
import static com.evlelor.personalcenter.AccountTestSupport.launcher;
import static com.evlelor.personalcenter.AccountTestSupport.logIn;
import static com.evlelor.personalcenter.AccountTestSupport.next;
import static com.evlelor.personalcenter.AccountTestSupport.waitFor;
import static com.evlelor.personalcenter.AccountTestSupport.wishStar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlelor.main.screen.MainActivity;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.db.DBManager;
import com.renrilia.gl.R;
import com.renrilia.login.LoginDialog;
import com.renrilia.view.ShareDialog;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The personal centre, opened from the main scene's wish star after a QQ login (user 10001, VIP). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	private PersonalCenterActivity pc;

	@Before
	public void setUp() throws Exception {
		device();
		MainActivity main = launcher();
		logIn(main, "10001", "123456");
		shadowOf(main).getNextStartedActivity();
		wishStar(main);
		pc = next(main, PersonalCenterActivity.class);
	}

	private String text(int id) {
		return ((TextView) pc.findViewById(id)).getText().toString();
	}

	private void tab(int id) {
		pc.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void panelShowsTheUser() {
		assertEquals("昵称：豆豆妈妈", text(R.id.pc_name));
		assertEquals("VIP用户", text(R.id.pc_usertype));
		assertEquals("1", com.renrilia.LoginState.vipModel);
		assertEquals("   " + com.renrilia.db.PreferenceManager.getInstance().getUserInfo().getVC(), text(R.id.pc_virtualcurrency));
		assertEquals("用户等级：3", text(R.id.pc_userrating));
		assertEquals(View.VISIBLE, pc.findViewById(R.id.pc_exit_login).getVisibility());
	}

	@Test
	public void profileSexAndBirthdayAreSaved() throws Exception {
		tab(R.id.pc_tab_1);
		assertTrue(pc.tabContainer.getChildAt(0) instanceof TabActivityInfo);
		pc.findViewById(R.id.pc_tab_1_girls).performClick();
		assertTrue(!pc.infoTab.isBoy);
		pc.findViewById(R.id.pc_tab_1_change).performClick();
		waitFor("the profile saved", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("修改成功！");
			}
		});
	}

	@Test
	public void advancedTaskShareOpensTheShareDialog() throws Exception {
		tab(R.id.pc_tab_2);
		TabActivityTask task = pc.taskTab;
		assertTrue(task.dailyTab.dailyData.getItems().size() > 0);
		task.tab2Image.performClick();
		assertTrue(task.highTab.highData.getCount() > 0);
		new TaskHighAdapter(task.highTab, pc).startTask("88002");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("share dialog: " + d, d instanceof ShareDialog && d.isShowing());
	}

	@Test
	public void rewardAndReadingRecordsArePaged() throws Exception {
		tab(R.id.pc_tab_2);
		pc.taskTab.tab3Image.performClick();
		final TabActivityTaskRecord rec = pc.taskTab.recordTab;
		waitFor("the reward record", new Callable<Boolean>() {
			public Boolean call() {
				return rec.pageNo == 2;
			}
		});
		assertEquals(rec.loadedCount, rec.recordAdapter.getCount());
		tab(R.id.pc_tab_3);
		final TabActivityRead read = pc.readTab;
		waitFor("the reading record", new Callable<Boolean>() {
			public Boolean call() {
				return read.readRecordAdapter != null;
			}
		});
		assertEquals(2, read.recordList.size());
		assertEquals(pc.getString(R.string.pccenter_read_prompt, 2), read.promptView.getText().toString());
	}

	/** The exchange tab fetches and shows a missing cover (native graphics); only the cell's button puts the book in the bag. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void exchangedBookDownloadGoesToTheBag() throws Exception {
		tab(R.id.pc_tab_4);
		final TabActivityExchange ex = pc.exchangeTab;
		waitFor("the exchanged books", new Callable<Boolean>() {
			public Boolean call() {
				return ex.adapter.getCount() > 0;
			}
		});
		final int bid = ex.exchangeRecords.get(0).getBid();
		final View screen = pc.getWindow().getDecorView();
		final Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		waitFor("the exchanged book's cover shown", new Callable<Boolean>() {
			public Boolean call() {
				screen.draw(new Canvas(frame));
				View cell = ex.listGrid.getChildAt(0);
				return cell != null && ReflectionHelpers.getField(cell, "coverBitmap") != null;
			}
		});
		FileOutputStream out = new FileOutputStream("target/exchange-tab.png");
		frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertNull("a cover fetch put the book in the bag", DBManager.getInstance().getDownBook(bid));
		ex.onDownloadBook(bid);   // what the cell's button calls
		waitFor("the exchanged book in the bag", new Callable<Boolean>() {
			public Boolean call() {
				return DBManager.getInstance().getDownBook(bid) != null;
			}
		});
	}

	@Test
	public void vipTabShowsTheMembership() {
		tab(R.id.pc_tab_5);
		assertEquals(View.VISIBLE, pc.openVipTab.serverScroll.getVisibility());
		assertEquals(View.INVISIBLE, pc.openVipTab.messageScroll.getVisibility());
		assertEquals("年费会员", text(R.id.vip_zhuangtai_text));
		assertEquals("2027-12-31", text(R.id.vip_qixian_text));
	}

	@Test
	public void logoutThenBack() {
		tab(R.id.pc_exit_login);
		assertEquals("0", BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN"));
		assertEquals("昵称：未登录", text(R.id.pc_name));
		assertEquals("0", com.renrilia.LoginState.vipModel);
		assertEquals(View.VISIBLE, pc.findViewById(R.id.pc_login).getVisibility());
		tab(R.id.pc_login);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		tab(R.id.pc_back);
		assertTrue(pc.isFinishing());
	}
}
