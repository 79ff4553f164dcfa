/*
 * Robolectric tests of the settings screen reached from the teacher space: its profile, function
 * intro and about rows, the version check on the about screen, and the feedback form. settings()
 * signs in, selects the third tab and clicks its settings text. open() clicks a row and returns
 * the activity that click started, and feedback() chains the two to reach the feedback screen. The
 * tests change the version name and network state through Robolectric's package-manager and
 * connectivity shadows before the screens read them.
 */
package telmevo.net.sound.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import telmevo.net.sound.tae.control.AdSettings;
import telmevo.net.sound.tae.control.AppAbout;
import telmevo.net.sound.tae.control.AppFeed;
import telmevo.net.sound.tae.control.AppHelp;
import telmevo.net.sound.tae.control.AppHelpBase;
import telmevo.net.sound.tae.control.MainActivityGroup;
import telmevo.net.sound.tae.control.UserInfoAd;
import telmevo.net.sound.tae.control.WelcomeActivity;

/** J22 settings, J23 function intro, J24 about and help, J25 feedback. */
public class SettingsTest extends AppTestBase {

	/** Signed in, the teacher space's "设置" text opens the settings screen. */
	private AdSettings settings() {
		MainActivityGroup main = signIn();
		((RadioButton) main.findViewById(R.id.activity_group_radioButton2)).setChecked(true);
		Activity space = main.getLocalActivityManager().getCurrentActivity();
		TextView setting = space.findViewById(R.id.tv_save);
		// Checking the label first shows that the click lands on the settings text and not on some
		// other view with that id.
		assertEquals("设置", setting.getText().toString());
		setting.performClick();
		return next(space, AdSettings.class);
	}

	/**
	 * Clicks the view with id row and returns the next activity started from the given screen,
	 * cast to type.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
		from.findViewById(row).performClick();
		return next(from, type);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsRowsOpenProfileFunctionIntroAndAbout() {
		AdSettings settings = settings();
		// The profile shows name, school and account, joined here with "|" for a single
		// comparison.
		UserInfoAd info = open(settings, R.id.layout_info, UserInfoAd.class);
		assertEquals("王老师|实验小学|t1001", text(info, R.id.tx_name) + "|" + text(info, R.id.tx_school_name)
				+ "|" + text(info, R.id.tx_account));
		// layout_collection_help opens AppHelpBase, and layout_collection_abole opens AppHelp.
		open(settings, R.id.layout_collection_help, AppHelpBase.class);
		open(settings, R.id.layout_collection_abole, AppHelp.class);
		// The back image finishes the settings screen itself.
		settings.findViewById(R.id.player_back).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void functionIntroListsSixTopicsAndARowOpensItsHelpPage() {
		AppHelpBase help = open(settings(), R.id.layout_collection_help, AppHelpBase.class);
		assertEquals("功能介绍", text(help, R.id.note_title));
		ListView list = help.findViewById(R.id.listView_pop);
		assertEquals(Arrays.asList("如何查看推荐朗读", "如何查看积分排行", "如何添加班级", "如何发布班级公告", "如何推荐学生作品",
				"如何修改头像"), rows(list));
		// the fourth topic sits one below it, under the list's header
		list.performItemClick(null, 4, 0);
		WelcomeActivity page = next(help, WelcomeActivity.class);
		assertEquals("如何发布班级公告", text(page, R.id.note_title));
		// The help page's image is checked by the resource id that its drawable was created from.
		assertEquals(R.drawable.app_help_4_1,
				shadowOf(((ImageView) page.findViewById(R.id.img_help)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aboutOffersTheServersNewerVersionAndOpensAboutAndFeedback() {
		AppHelp help = open(settings(), R.id.layout_collection_abole, AppHelp.class);
		// The version check is asynchronous, so this idles until the status text switches to the
		// upgrade prompt.
		waitFor(() -> text(help, R.id.tx_tv_status).equals("点击升级"));
		assertEquals("版本 1.0", text(help, R.id.tv_version));
		// With the installed 1.0 older than the server's version, the new-version marker is
		// visible.
		assertEquals(View.VISIBLE, help.findViewById(R.id.tv_view_read_num).getVisibility());
		help.findViewById(R.id.layout_update).performClick();
		Intent download = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download URL is built the same way as the one in the session offer: the server URL
		// with "/api" replaced by the download path.
		assertEquals(help.getString(R.string.telmevo_server_url).replace("/api", "/download/tae.apk"), download.getDataString());

		AppAbout about = open(help, R.id.layout_info, AppAbout.class);
		assertEquals("关于诗词朗读", text(about, R.id.note_title));
		about.findViewById(R.id.aboutTitleBtnLeft).performClick();
		assertTrue(about.isFinishing());
		open(help, R.id.layout_feed, AppFeed.class);
	}

	@Test
	public void aboutWithTheLatestVersionShowsSoAndOfflineTheUpdateRowSaysTheNetIsDown() {
		AdSettings settings = settings();
		Context app = RuntimeEnvironment.getApplication();
		// Raises the installed versionName to 1.1 before the about screen opens, so its check
		// finds nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		AppHelp help = open(settings, R.id.layout_collection_abole, AppHelp.class);
		waitFor(() -> text(help, R.id.tv_version).equals("版本 1.1"));
		assertEquals("当前版本已是最新版", text(help, R.id.tx_tv_status));
		// With no update, the marker is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, help.findViewById(R.id.tv_view_read_num).getVisibility());
		help.findViewById(R.id.layout_update).performClick();
		assertEquals("当前版本已是最新版", ShadowToast.getTextOfLatestToast());
		// A click with nothing newer only shows the tip and starts no download.
		assertNull(shadowOf(help).getNextStartedActivity());

		// A null active network makes the device look offline, so the same click gives the network
		// tip instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		help.findViewById(R.id.layout_update).performClick();
		assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(help).getNextStartedActivity());
	}

	private AppFeed feedback() {
		return open(open(settings(), R.id.layout_collection_abole, AppHelp.class), R.id.layout_feed, AppFeed.class);
	}

	@Test
	public void feedbackIsSentWithTheDeviceEmojiFilteredAndTheScreenCloses() {
		AppFeed feed = feedback();
		EditText edit = feed.findViewById(R.id.ed_content);
		edit.setText("请多推荐一些古诗");
		// A typed emoji is appended after the text; the server's record below holds only the text.
		edit.append("\uD83D\uDE00");
		feed.findViewById(R.id.btn_submit).performClick();
		// Success is reported asynchronously; after it, the screen finishes and the server holds
		// exactly one entry.
		waitForToast("提交成功！");
		assertTrue(feed.isFinishing());
		// The stored entry is prefixed with a platform tag, Build.MODEL and a version, then a
		// newline and the filtered text.
		assertEquals(Collections.singletonList("Android_Phone;" + android.os.Build.MODEL + ";1.1\n请多推荐一些古诗"),
				server.feedback());
	}

	/** Pastes at the end, where the cursor is put. */
	private static void paste(EditText edit, String chunk) {
		// Moves the cursor to the end and inserts the whole chunk in one edit, so any input filter
		// sees it as a single paste.
		edit.setSelection(edit.length());
		edit.getText().insert(edit.length(), chunk);
	}

	@Test
	public void feedbackRulesAndAServerRefusal() {
		AppFeed feed = feedback();
		EditText edit = feed.findViewById(R.id.ed_content);
		View submit = feed.findViewById(R.id.btn_submit);
		// Whitespace only counts as empty.
		edit.setText("  ");
		submit.performClick();
		assertEquals("反馈信息不能为空！", ShadowToast.getTextOfLatestToast());
		// Three characters fail the client's length check.
		edit.setText("古诗好");
		submit.performClick();
		assertEquals("反馈信息太少！", ShadowToast.getTextOfLatestToast());

		// a pasted chunk of emoji is undone; a pasted chunk of text stays
		paste(edit, "\uD83D\uDE00\uD83D\uDE00");
		// The chunk made only of emoji is rejected as a whole, and the text before it is
		// unchanged.
		assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
		assertEquals("古诗好", edit.getText().toString());
		paste(edit, "好好听");
		assertEquals("古诗好好好听", edit.getText().toString());
		// one pasted over selected text is checked where it goes
		edit.setSelection(0, edit.length());
		// Replacing the whole selection with plain text is accepted.
		edit.getText().replace(0, edit.length(), "一首好诗");
		assertEquals("一首好诗", edit.getText().toString());

		// six characters that are all emoji, typed one by one, leave the server nothing to store
		edit.setText("");
		// Each emoji is a surrogate pair, so three make six characters, which passes the client's
		// length check that three characters failed.
		for (int i = 0; i < 3; i++) {
			edit.append("\uD83D\uDE00");
		}
		submit.performClick();
		waitForToast("反馈内容不能为空！");
		// After the server refuses, the screen stays, the loading dialog is gone, the text is kept
		// and the server stored nothing.
		assertFalse(feed.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("\uD83D\uDE00\uD83D\uDE00\uD83D\uDE00", edit.getText().toString());
		assertTrue(server.feedback().isEmpty());
	}
}
