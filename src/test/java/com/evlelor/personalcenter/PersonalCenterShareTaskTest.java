package com.evlelor.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.renrilia.gl.R;
import com.tencent.weibo.sdk.android.component.Authorize;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal centre's follow tasks, through the app's share classes to the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterShareTaskTest {

	@BeforeClass
	public static void startServer() throws Exception {
		server.KidsContentServer.shared();
	}

	@Test
	public void followTasksGoToTheWeiboSignIns() {
		PersonalCenterActivity pca = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pca.onChange(6);
		assertEquals(Authorize.class.getName(), shadowOf(pca).getNextStartedActivity().getComponent().getClassName());
		pca.onChange(5);
		assertEquals(pca.getString(R.string.sharecode_fail), ShadowToast.getTextOfLatestToast());
	}
}
