package com.renrilia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.renrilia.bean.KidBook;
import com.renrilia.bean.Login;
import com.renrilia.listener.ICallBack;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests through NetTask and Http to the content server stand-in, with the replies at the callback. */
@RunWith(RobolectricTestRunner.class)
public class NetDataManageTest {

	@BeforeClass
	public static void startServer() throws Exception {
		server.KidsContentServer.shared();
	}

	static class Reply implements ICallBack {
		final CountDownLatch done = new CountDownLatch(1);
		Message msg;
		boolean finished;

		public void setProgress(int intValue) {
		}

		public void setFinished(boolean value) {
			finished = value;
			done.countDown();
		}

		public void setError(String value) {
			done.countDown();
		}

		public void setData(Message m) {
			msg = m;
		}

		Reply await() throws InterruptedException {
			assertTrue("no reply", done.await(20, TimeUnit.SECONDS));
			return this;
		}
	}

	@Test
	public void categoryBooksReachCallback() throws Exception {
		Reply r = new Reply();
		NetDataManage.GetAllCategoryBooks(RuntimeEnvironment.getApplication(), r, "7");
		KidBook[] books = (KidBook[]) r.await().msg.getData().getSerializable(URLConfig.URL_AllCategoryBooks);
		assertTrue(books.length > 0);
		assertEquals(7, books[0].getCategory());
	}

	@Test
	public void loginThenHeartbeatMarksUserLoggedIn() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Reply login = new Reply();
		NetDataManage.Login(ctx, login, "uin=10001&pwd=e10adc3949ba59abbe56e057f20f883e");
		Login l = (Login) login.await().msg.obj;
		assertEquals(0, l.getCode());

		// LoginDialog keeps the usid; the next request carries it and the reply tells the login state.
		ctx.getSharedPreferences("CURRENT_LOGIN_QQ", 0).edit().putString("LOGIN_USID", l.getUsid()).commit();
		Reply beat = new Reply();
		NetDataManage.HeartBeat(ctx, beat, 11002);
		beat.await();
		assertEquals("1", ctx.getSharedPreferences("CURRENT_LOGIN_QQ", 0).getString("LOGIN_ISLOGIN", null));
	}
}
