package com.renrilia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.renrilia.bean.KidBook;
import com.renrilia.bean.Login;
import com.renrilia.bean.ReadRecord;
import com.renrilia.db.PreferenceManager;
import com.renrilia.listener.ICallBack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server replies as NetTaskModel parses them and hands them on to the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class NetTaskModelTest {

	@BeforeClass
	public static void serverAddress() throws Exception {
		// URLConfig (the bundle keys below) takes the server address once, when it loads.
		server.KidsContentServer.shared();
	}

	static class Recorder implements ICallBack {
		Message msg;
		Boolean finished;

		public void setProgress(int intValue) {
		}

		public void setFinished(boolean value) {
			finished = value;
		}

		public void setError(String value) {
		}

		public void setData(Message m) {
			msg = m;
		}
	}

	private static Recorder hand(String reply, int type) {
		Recorder r = new Recorder();
		new NetTaskModel(RuntimeEnvironment.getApplication(), r).onConnectionRecieveData(reply, type);
		return r;
	}

	private static final String BOOK = "{\"ages\":3,\"bid\":1001,\"category\":7,\"downcount\":5,\"isnew\":1,\"price\":0,"
			+ "\"publishprice\":0,\"seq\":1,\"subseq\":1,\"subcategory\":71,\"xprice\":0,\"vc\":10,\"xpaid\":0,\"top\":0,"
			+ "\"samsungPrice\":0,\"free\":1,\"publish\":1,\"xpublish\":1,\"screenshot\":0,\"cipherfile\":\"\",\"cover\":\"c\","
			+ "\"cpid\":\"1\",\"downloadurl\":\"u\",\"engine\":\"bluepin\",\"intro\":\"i\",\"press\":\"p\",\"title\":\"Little Pig\","
			+ "\"samsungURL\":\"\",\"publishtime\":\"2014-07-11\"}";

	@Test
	public void bookListReachesCallbackParsed_failedCodeCarriesNoBooks() {
		Recorder ok = hand("{\"code\":\"0\",\"booklist\":[" + BOOK + "]}", NetTask.TYPE_AllCategoryBooks);
		KidBook[] books = (KidBook[]) ok.msg.getData().getSerializable(URLConfig.URL_AllCategoryBooks);
		assertEquals(1, books.length);
		assertEquals(1001, books[0].getBid());
		assertEquals("Little Pig", books[0].getTitle());
		assertTrue(ok.finished);

		Recorder failed = hand("{\"code\":\"1\",\"booklist\":[" + BOOK + "]}", NetTask.TYPE_AllCategoryBooks);
		assertNull(failed.msg.getData().getSerializable(URLConfig.URL_AllCategoryBooks));
	}

	@Test
	public void userInfoFillsProfile_failedReplyKeepsIt() {
		PreferenceManager.init();
		String user = "{\"code\":\"0\",\"tasklist\":[],\"nickname\":\"Tom\",\"coupon\":\"0\",\"kidname\":\"Ann\",\"sex\":\"1\","
				+ "\"birthdate\":\"2010-01-01\",\"clients\":\"1\",\"registertime\":\"2014\",\"vc\":\"20\",\"level\":\"2\","
				+ "\"exp\":\"5\",\"recentExp\":\"1\",\"nextExp\":\"10\",\"vip\":\"0\",\"balance\":\"0\",\"chargeMsg\":\"\",\"chargeURL\":\"\"}";
		Recorder ok = hand(user, NetTask.TYPE_UserInfo);
		assertTrue(ok.finished);
		assertEquals("Tom", PreferenceManager.getInstance().getUserInfo().getNickName());

		hand("{\"code\":\"1\"}", NetTask.TYPE_UserInfo);
		assertEquals("Tom", PreferenceManager.getInstance().getUserInfo().getNickName());
	}

	@Test
	public void loginAndReadRecordRepliesReachCallbackAsTheirBeans() {
		Recorder login = hand("{\"code\":0,\"uin\":\"12345\",\"nickname\":\"Tom\",\"usid\":\"u-1\",\"is_vip\":0}",
				NetTask.TYPE_LOGIN);
		assertTrue(login.finished);
		assertEquals(0, ((Login) login.msg.obj).getCode());
		assertEquals("u-1", ((Login) login.msg.obj).getUsid());

		Recorder read = hand("{\"code\":\"0\",\"readlist\":[{\"bid\":\"1001\",\"title\":\"Little Pig\",\"category\":\"7\","
				+ "\"count\":\"3\",\"lastdate\":\"2014-07-11\"}],\"total\":1,\"today\":0}", NetTask.TYPE_ReadRecord);
		assertEquals("Little Pig", ((ReadRecord) read.msg.obj).getReadInfo()[0].getTitle());
	}
}
