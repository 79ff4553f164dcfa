package telmevo.net.sound.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import telmevo.ext.utils.PlayerAmrUtil;
import telmevo.net.sound.tae.control.AdClass;
import telmevo.net.sound.tae.control.AdClassInfo;
import telmevo.net.sound.tae.control.AdShare;
import telmevo.net.sound.tae.control.AlertCompos;
import telmevo.net.sound.tae.control.AyPersonalPortry;
import telmevo.net.sound.tae.control.AyReaderInfoMp3;
import telmevo.net.sound.tae.control.HomeReadAd;
import telmevo.net.sound.tae.control.MainActivityGroup;
import telmevo.run.bean.PoetryInfo;

/** The reading player (J18–J21), opened from the rows the teacher taps. */
public class PlayerTest extends AppTestBase {

	private HomeReadAd home;

	/** The server's origin, as the app is set to reach it. */
	private String origin;

	@Before
	public void findTheServer() {
		Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.telmevo_server_url));
		origin = api.getScheme() + "://" + api.getAuthority();
	}

	/** Signs in and opens row `row` of home tab 0 (recommended readings: c01, c02, ...). */
	private AyReaderInfoMp3 openFromHome(int row) {
		MainActivityGroup main = signIn();
		home = (HomeReadAd) main.getLocalActivityManager().getCurrentActivity();
		return openRow(home, row);
	}

	/** Opens the reading in row `row` of the screen's list in the player. */
	private static AyReaderInfoMp3 openRow(Activity screen, int row) {
		ListView list = screen.findViewById(R.id.listView_pop);
		until(() -> list.getCount() > row + list.getFooterViewsCount());
		list.performItemClick(null, row, 0);
		return openPlayer(screen);
	}

	private static AyReaderInfoMp3 openPlayer(Activity from) {
		// the avatar pulses for as long as the player is open: from here frames (and so
		// animations) run as the clock moves, not all at once on an idle
		ShadowChoreographer.setPaused(true);
		return next(from, AyReaderInfoMp3.class);
	}

	/** Signs in and opens the second newest work of 四年级1班 (c32, not recommended) from its page in my classes. */
	private AyReaderInfoMp3 openFromMyClass() {
		MainActivityGroup main = signIn();
		((RadioButton) main.findViewById(R.id.activity_group_radioButton1)).setChecked(true);
		AdClass classes = (AdClass) main.getLocalActivityManager().getCurrentActivity();
		ListView list = classes.findViewById(R.id.listView_pop);
		waitFor(() -> rows(list).size() == 4);
		((ViewGroup) ((ViewGroup) classes.findViewById(R.id.tabPageIndicator)).getChildAt(0)).getChildAt(1).performClick();
		waitFor(() -> rows(list).size() == 2);
		list.performItemClick(null, 2, 0);
		AdClassInfo page = next(classes, AdClassInfo.class);
		LinearLayout works = page.findViewById(R.id.layout_new_data);
		waitFor(() -> works.getChildCount() == 3);
		works.getChildAt(2).performClick();
		return openPlayer(page);
	}

	@Test
	public void playsTheReadingAndTheStudentsRecording() {
		AyReaderInfoMp3 player = openFromHome(1);
		VideoView video = player.findViewById(R.id.player_surface);
		ShadowVideoView shadowVideo = shadowOf(video);
		TextView time = player.findViewById(R.id.player_play_time);
		SeekBar seek = player.findViewById(R.id.player_play_seekbar);
		View pause = player.findViewById(R.id.player_play_pause);
		View controls = player.findViewById(R.id.player_controler);
		assertEquals(origin + "/files/chant/c01.mp4", shadowVideo.getVideoPath());
		assertTrue(video.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.layout_loading).getVisibility());

		shadowVideo.setDuration(30000);
		shadowVideo.getOnPreparedListener().onPrepared(null);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.layout_loading).getVisibility());
		assertEquals("0:30", ((TextView) player.findViewById(R.id.player_duration)).getText().toString());
		pause.performClick();
		assertFalse(video.isPlaying());
		pause.performClick();
		assertTrue(video.isPlaying());
		seek.setProgress(12000);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(12000, video.getCurrentPosition());
		advance(1000);
		assertEquals("0:12", time.getText().toString());
		advance(3000);
		assertEquals(View.INVISIBLE, controls.getVisibility());
		tap(video);
		assertEquals(View.VISIBLE, controls.getVisibility());
		shadowVideo.getOnCompletionListener().onCompletion(null);
		advance(1000);
		assertEquals("00:00", time.getText().toString());
		assertEquals(0, seek.getProgress());
		assertFalse(video.isPlaying());

		// the avatar panel: the student, the avatar loaded, then pulsing
		assertEquals("张小明|实验小学|三年级2班", texts(player.findViewById(R.id.layout_bg_me)));
		ImageView avatar = player.findViewById(R.id.img_user_bg);
		until(() -> avatar.getAnimation() != null);
		assertFalse(shows(avatar, R.drawable.icon_default));
		// the loading dialog shown while the avatar loaded is gone
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Animation shrink = avatar.getAnimation();
		advance(1600);
		assertNotNull(avatar.getAnimation());
		assertNotSame(shrink, avatar.getAnimation());

		// the student's recording: play, pause, resume, played to the end
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(origin + "/files/idea/c01.amr"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ImageView record = player.findViewById(R.id.img_study_play);
		PlayerAmrUtil amr = PlayerAmrUtil.getInstance(player);
		record.performClick();
		until(amr::isPlayer);
		assertTrue(shows(record, R.drawable.img_pause_nor));
		record.performClick();
		assertFalse(amr.isPlayer());
		assertTrue(shows(record, R.drawable.img_pause_play));
		record.performClick();
		assertTrue(amr.isPlayer());
		advance(5100);
		assertFalse(amr.isPlayer());
		assertTrue(shows(record, R.drawable.img_pause_play));

		tap(avatar);
		AyPersonalPortry works = next(player, AyPersonalPortry.class);
		assertEquals("张小明", ((TextView) works.findViewById(R.id.tx_user_name)).getText().toString());
	}

	@Test
	public void fromTheStudentsWorksTheAvatarStaysAndAFailedRecordingShowsATip() {
		AyReaderInfoMp3 player = openFromHome(1);
		tap(player.findViewById(R.id.img_user_bg));
		AyReaderInfoMp3 again = openRow(next(player, AyPersonalPortry.class), 2);
		tap(again.findViewById(R.id.img_user_bg));
		assertNull(shadowOf(again).getNextStartedActivity());

		// as on a device, a player that failed can't be started again
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(5000, 0);
		broken.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(origin + "/files/idea/c02.amr"), broken);
		ImageView record = again.findViewById(R.id.img_study_play);
		record.performClick();
		until(() -> "播放失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shows(record, R.drawable.img_pause_play));
		// once the recording is there, a tap asks for it again and it plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(origin + "/files/idea/c02.amr"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		record.performClick();
		until(PlayerAmrUtil.getInstance(again)::isPlayer);
	}

	@Test
	public void likesOnceAndNotTheOwnReading() {
		AyReaderInfoMp3 player = openFromHome(1);
		ImageView like = player.findViewById(R.id.player_overlay_collection);
		waitForStatus(player);
		assertTrue(shows(like, R.drawable.ic_collection));
		like.performClick();
		until(() -> shows(like, R.drawable.ic_collection_selection));
		like.performClick();
		assertEquals("已点赞！", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(1, ShadowLog.getLogsForTag("telmevo").stream().filter(l -> l.msg.endsWith("/thumbsUp")).count());

		// opened again, the status request shows the like the server keeps
		AyReaderInfoMp3 again = openRow(home, 1);
		ImageView liked = again.findViewById(R.id.player_overlay_collection);
		until(() -> shows(liked, R.drawable.ic_collection_selection));

		// the seed has no reading of the teacher's own: the same reading as if it were
		PoetryInfo own = (PoetryInfo) player.getIntent().getSerializableExtra("poetryNoteBean");
		own.setUserId("t1001");
		Intent intent = new Intent(player.getIntent()).putExtra("poetryNoteBean", own);
		AyReaderInfoMp3 mine = Robolectric.buildActivity(AyReaderInfoMp3.class, intent).setup().get();
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.player_overlay_collection).getVisibility());
	}

	@Test
	public void recommendsAndCancelsFromAClassPage() {
		AyReaderInfoMp3 player = openFromMyClass();
		TextView status = player.findViewById(R.id.tx_share_status);
		ImageView recommend = player.findViewById(R.id.img_share_up_status);
		waitForStatus(player);
		assertEquals("未推荐|", status.getText() + "|" + ((TextView) player.findViewById(R.id.tx_share_lint)).getText());
		// opened from a class, the avatar does not open the student's works
		tap(player.findViewById(R.id.img_user_bg));
		assertNull(shadowOf(player).getNextStartedActivity());

		recommend.performClick();
		until(() -> shadowOf(player).peekNextStartedActivity() != null);
		assertEquals("已推荐", status.getText().toString());
		assertEquals("推荐成功|本周还可推荐：|2|确定", texts(next(player, AlertCompos.class).getWindow().getDecorView()));
		recommend.performClick();
		until(() -> "取消推荐成功 还剩3机会".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未推荐", status.getText().toString());
	}

	@Test
	public void aFourthRecommendationInAWeekIsRefused() throws IOException {
		for (String chant : new String[] { "c04", "c06", "c08" }) {
			recommendElsewhere(chant);
		}
		AyReaderInfoMp3 player = openFromMyClass();
		waitForStatus(player);
		assertEquals("注：本周已推荐三次！", ((TextView) player.findViewById(R.id.tx_share_lint)).getText().toString());
		player.findViewById(R.id.img_share_up_status).performClick();
		until(() -> shadowOf(player).peekNextStartedActivity() != null);
		assertEquals("未推荐", ((TextView) player.findViewById(R.id.tx_share_status)).getText().toString());
		assertEquals("推荐失败|本周还可推荐：|0|确定", texts(next(player, AlertCompos.class).getWindow().getDecorView()));
	}

	@Test
	public void sharesToWeChatOnlyWithItsClient() {
		AyReaderInfoMp3 player = openFromHome(1);
		share(player, "1");
		assertEquals("目前您的微信版本过低或未安装微信，需要安装微信才能使用", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("telmevo").stream().anyMatch(
				l -> l.msg.equals("title=听 , 张小明在读 《静夜思》 ...|httpUrl=" + origin + "/share/chant?id=c01")));

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(player.getPackageManager()).installPackage(weChat);
		share(player, "2");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		share(player, "5");
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	/** Taps the share icon, then the target with this tag, and hands the picker's result back. */
	private static void share(AyReaderInfoMp3 player, String tag) {
		player.findViewById(R.id.player_overlay_fen).performClick();
		AdShare targets = next(player, AdShare.class);
		targets.getWindow().getDecorView().findViewWithTag(tag).performClick();
		assertTrue(targets.isFinishing());
		shadowOf(player).receiveResult(targets.getIntent(), shadowOf(targets).getResultCode(), shadowOf(targets).getResultIntent());
		advance(500);
	}

	/** The teacher recommends a reading from another device. */
	private void recommendElsewhere(String chantId) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(origin + "/api/teacher/t1001/recommend").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("chantId=" + chantId).getBytes(StandardCharsets.UTF_8));
		assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("推荐成功"));
	}

	/** Until the status reply (like, recommended, weekly count) has shown. */
	private static void waitForStatus(AyReaderInfoMp3 player) {
		TextView status = player.findViewById(R.id.tx_share_status);
		until(() -> status.length() > 0);
	}

	private static boolean shows(ImageView view, int drawable) {
		return view.getDrawable().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
	}

	/** A finger down and up on the view, and the time for the click to land (a disabled view takes no tap). */
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		advance(500);
	}

	/** As waitFor, moving the clock a frame on each turn: while frames are held, so are the posts behind them. */
	private static void until(BooleanSupplier condition) {
		waitFor(() -> {
			advance(16);
			return condition.getAsBoolean();
		});
	}

	/** Lets time pass a frame (16 ms) at a time, as on a device. */
	private static void advance(long millis) {
		for (long passed = 0; passed < millis; passed += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}
}
