package com.renrilia.androidhtppclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixderex.fennotia.media.service.TingService;

import com.evlelor.main.screen.MainActivity;
import com.evlelor.main.screen.MainScreenConfig;
import com.renrilia.bean.Category;
import com.renrilia.bean.KidBook;
import com.renrilia.db.DBHelper;
import com.renrilia.db.DBManager;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.view.VipDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The song screen opened from the main scene's songs town (or fountain), against the content
 * server stand-in: series 1801 (free: 18001, 18002) and 1802 (VIP: 18003), stories 8001/8002.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChildrenSongActivityTest {

	private Application app;
	private TingService service;
	private ChildrenSongActivity a;

	@BeforeClass
	public static void startServer() throws Exception {
		server.KidsContentServer.shared();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (Class<?> c : new Class<?>[] { DBManager.class, DBHelper.class, TongyaoDownLoadManager.class,
				TongYaoPlayer.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		DBManager.init(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// The stand-in's MP3s last 3 s to the shadowed MediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		service = Robolectric.buildService(TingService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TingService.class),
				service.onBind(null));
		ChildrenSongActivity.storeCategoryId = 18;
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(new File(com.renrilia.constant.Config.BOOK_PATH[com.renrilia.constant.Config.MAIN_INDEX]), 100000, 100000, 100000);
	}

	/** Taps the main scene's songs town (8) or fountain (27) and starts the screen it opens. */
	private void open(int click) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		// The scene ignores a tap within 500 ms of the last one (a static debounce that outlives a test).
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		main.handleClick(click);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChildrenSongActivity.class.getName(), intent.getComponent().getClassName());
		a = Robolectric.buildActivity(ChildrenSongActivity.class, intent).setup().windowFocusChanged(true).get();
		waitFor(() -> a.bookGridView.getAdapter() != null && a.bookGridView.getAdapter().getCount() > 0);
	}

	/** Runs the main looper, hands the started TingService commands to the service, until done. */
	private void waitFor(Callable<Boolean> done) {
		try {
			for (int i = 0; i < 500; i++) {
				Intent command;
				while ((command = shadowOf(app).getNextStartedService()) != null) {
					if (command.getAction() != null && TingService.class.getName().equals(command.getComponent().getClassName())) {
						service.onStartCommand(command, 0, 1);
					}
				}
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out");
	}

	private void openSeries(int position) {
		a.bookGridView.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void playRow(int position) {
		a.secondSongList.performItemClick(null, position, 0);
		waitFor(() -> streaming(position == 0 ? "18001.mp3" : "18002.mp3"));
	}

	/** TingService is playing the stand-in's file of that name. */
	private boolean streaming(String file) {
		return service.getCurrentAudio() != null && service.getCurrentAudio().getTitle().endsWith(file)
				&& service.getMediaPlayer() != null && service.getMediaPlayer().isPlaying();
	}

	private String seriesName(int position) {
		return ((Category) a.storyList.get(position)).getName();
	}

	private void downloadRow(int position) {
		ListView list = a.secondSongList;
		list.getAdapter().getView(position, null, list).findViewById(R.id.childrensong_list_downloadlayout)
				.performClick();
		waitFor(() -> TongyaoDownLoadManager.getInstance().getDownloadingList(app).isEmpty()
				&& !TongyaoDownLoadManager.getInstance().getDownloadedList(app).isEmpty());
	}

	@Test
	public void songAndStoryTabsListTheirSeriesWithTheBanner() {
		int[] created = { 0 };
		app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class },
				(proxy, method, args) -> {
					if (method.getName().equals("onActivityCreated") && args[0] instanceof ChildrenSongActivity) {
						created[0]++;
					}
					return null;
				}));
		open(MainScreenConfig.CLICK_TONGYAO);
		assertEquals("the screen is created once", 1, created[0]);
		assertEquals(2, a.storyList.size());
		assertEquals("经典儿歌", seriesName(0));
		File cover = new File(com.renrilia.constant.Config.COVER_PATH[com.renrilia.constant.Config.MAIN_INDEX] + "coverfirst1801.jpg");
		waitFor(() -> cover.length() > 0);   // the series cover, fetched and saved for the grid
		assertFalse(a.bannerBookList.isEmpty());
		View songBanner = ((android.view.ViewGroup) a.findViewById(R.id.top_banner)).getChildAt(0);
		tap(R.id.child_title_story_select_layout);
		waitFor(() -> ChildrenSongActivity.storeCategoryId == 80 && a.storyList.size() == 2
				&& "晚安故事".equals(seriesName(0)));
		assertTrue(songBanner != ((android.view.ViewGroup) a.findViewById(R.id.top_banner)).getChildAt(0));
	}

	@Test
	public void aRefreshKeepsANewSeriesWhoseBooksComeAfterIt() {
		open(MainScreenConfig.CLICK_TONGYAO);
		Category series = new Category();
		series.setCategoryid(18);
		series.setCid(1803);
		series.setName("新儿歌");
		new ChildrenSongActivity.SubCategoryHandler(a).onFinish(new Category[] { series });
		KidBook song = new KidBook();
		song.setBid(18009);
		song.setCategory(18);
		song.setSubcategory(1803);
		song.setTitle("新歌");
		new ChildrenSongActivity.CategoryBooksHandler(a).onFinish(new KidBook[] { song });
		assertEquals(3, a.storyList.size());
	}

	@Test
	public void fountainOpensStoriesAndASeriesOpensItsSongs() {
		open(MainScreenConfig.CLICK_PENQUAN);
		assertEquals(80, ChildrenSongActivity.storeCategoryId);
		openSeries(1);
		assertEquals(View.VISIBLE, a.secondPageLayout.getVisibility());
		assertEquals(2, a.secondSongList.getAdapter().getCount());
		assertTrue(((TextView) a.findViewById(R.id.children_second_text)).getText().toString()
				.contains("共 2 首"));
	}

	@Test
	public void aSongNotDownloadedStreamsThroughTingServiceAndIsRecorded() {
		open(MainScreenConfig.CLICK_TONGYAO);
		openSeries(0);
		playRow(0);
		assertTrue(service.getCurrentAudio().getTitle().endsWith("18001.mp3"));
		assertTrue(new File(app.getExternalCacheDir(), "18001.download").exists());
		waitFor(() -> DBManager.getInstance().getRecentRecords().size() == 1);
	}

	@Test
	public void downloadOneSongThenTheWholeSeriesAndPlayFromTheFile() {
		open(MainScreenConfig.CLICK_TONGYAO);
		openSeries(0);
		downloadRow(0);
		assertEquals(new File("stubs/server/data/files/songs/18001.mp3").length(),
				new File(com.renrilia.constant.Config.BOOK_PATH[com.renrilia.constant.Config.MAIN_INDEX], "18001.mp3").length());
		a.secondSongList.performItemClick(null, 0, 0);
		waitFor(() -> TongYaoPlayer.getInstance().getMediaPlayer() != null
				&& TongYaoPlayer.getInstance().getMediaPlayer().isPlaying());
		assertEquals(18001, a.currentSong.getBid());
		assertEquals("the player takes the playing bid from the file's name", 18001, TongYaoPlayer.getInstance().getPlayingBid());
		assertTrue(service.getPlayState() != TingService.TingState.Playing);
		a.progressSeekBar.setMax(3000);
		a.progressSeekBar.setProgress(1500);
		a.onStopTrackingTouch(a.progressSeekBar);
		waitFor(() -> TongYaoPlayer.getInstance().getMediaPlayer().getCurrentPosition() >= 1500);
		tap(R.id.children_second_download);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> DBManager.getInstance().getDownloadedBooks(1801).size() == 2);
	}

	@Test
	public void transportModesVolumeAndPlaylist() {
		open(MainScreenConfig.CLICK_TONGYAO);
		openSeries(0);
		playRow(0);
		tap(R.id.children_next);
		waitFor(() -> a.songAdapter.playingBid == 18002 && streaming("18002.mp3"));
		tap(R.id.children_pre);
		waitFor(() -> a.songAdapter.playingBid == 18001 && streaming("18001.mp3"));
		tap(R.id.children_play);
		waitFor(() -> service.getPlayState() == TingService.TingState.Paused);
		tap(R.id.children_play);
		waitFor(() -> service.getPlayState() == TingService.TingState.Playing);
		a.progressSeekBar.setMax(3000);
		a.progressSeekBar.setProgress(1500);
		a.onStopTrackingTouch(a.progressSeekBar);
		waitFor(() -> service.getMediaPlayer().getCurrentPosition() >= 1500);
		tap(R.id.children_cycle);
		assertEquals(1, a.playMode);
		tap(R.id.children_cycle);
		tap(R.id.children_cycle);
		assertEquals(0, a.playMode);
		tap(R.id.children_sound);
		assertTrue(a.volumeDialog.isShowing());
		a.volumeDialog.dismiss();
		tap(R.id.children_list);
		assertTrue(a.popupMenu.isShowing());
	}

	@Test
	public void theNextSongFollowsThePlayModeAtASongsEnd() {
		open(MainScreenConfig.CLICK_TONGYAO);
		openSeries(0);
		playRow(1);
		a.playMode = 1;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		waitFor(() -> a.songAdapter.playingBid == 18001 && streaming("18001.mp3"));
		a.playMode = 0;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		waitFor(() -> a.songAdapter.playingBid == 18002 && streaming("18002.mp3"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		waitFor(() -> !service.getMediaPlayer().isPlaying());
		assertEquals(18002, a.songAdapter.playingBid);
	}

	@Test
	public void singleRepeatPlaysAStreamedSongAgainAfterItsEnd() {
		open(MainScreenConfig.CLICK_TONGYAO);
		openSeries(0);
		playRow(1);
		tap(R.id.children_cycle);
		tap(R.id.children_cycle);
		assertEquals(2, a.playMode);
		MediaPlayer first = service.getMediaPlayer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		waitFor(() -> service.getMediaPlayer() != first && streaming("18002.mp3"));
	}

	@Test
	public void playModeRuleForTheNextSong() {
		assertEquals(2, ChildrenSongActivity.nextIndex(0, 1, 3));
		assertEquals(-1, ChildrenSongActivity.nextIndex(0, 2, 3));
		assertEquals(0, ChildrenSongActivity.nextIndex(1, 2, 3));
		assertEquals(2, ChildrenSongActivity.nextIndex(2, 2, 3));
		assertEquals(-1, ChildrenSongActivity.nextIndex(1, 0, 0));
	}

	@Test
	public void myStoriesListsGroupsEditsAndDeletes() {
		open(MainScreenConfig.CLICK_TONGYAO);
		openSeries(0);
		playRow(1);
		downloadRow(0);
		tap(R.id.child_title_mine_select_layout);
		assertEquals(3, a.bookGridView.getAdapter().getCount());
		openSeries(2);
		assertEquals(1, a.groupAdapter.getCount());
		tap(R.id.children_second_download_back);
		openSeries(1);
		assertEquals(View.VISIBLE, a.downloadingLayout.getVisibility());
		tap(R.id.children_second_downloading_back);
		openSeries(0);
		assertEquals(3, a.bookGridView.getAdapter().getCount());
		assertEquals("经典儿歌", ((Category) a.tabList.get(1)).getName());
		openSeries(1);
		assertEquals(1, a.groupAdapter.getCount());
		tap(R.id.children_second_download_back);
		openSeries(0);
		assertEquals(1, a.groupAdapter.getCount());
		tap(R.id.child_mygroup_edit_bt);
		assertTrue(a.groupAdapter.editMode);
		ListView list = (ListView) a.findViewById(R.id.children_second_download_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.childrensong_list_downloadlayout).performClick();
		waitFor(() -> TongyaoDownLoadManager.getInstance().getDownloadedList(app).isEmpty());
	}

	@Test
	public void aVipSeriesIsGatedForANonVipUser() {
		open(MainScreenConfig.CLICK_TONGYAO);
		openSeries(1);
		a.secondSongList.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
		assertTrue(service.getPlayState() != TingService.TingState.Playing);
	}

	@Test
	public void backLeavesEditModeFirstThenTheScreen() {
		open(MainScreenConfig.CLICK_TONGYAO);
		tap(R.id.child_title_mine_select_layout);
		tap(R.id.child_mystory_edit_bt);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		tap(R.id.child_backbt);
		assertTrue(a.isFinishing());
	}
}
