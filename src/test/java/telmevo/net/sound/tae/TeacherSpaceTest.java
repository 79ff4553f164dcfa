/*
 * Robolectric tests of the teacher space tab: its profile, its three lists, a failed refresh, and
 * the avatar change. space() selects the third tab of the group that signIn() returns, and tab()
 * clicks the i-th entry inside the first child of tabPageIndicator. The avatar flow is driven by
 * hand. choose() taps the avatar to get the camera or gallery dialog, and receiveResult feeds each
 * outcome back. MainCopy runs on the crop intent to make the square file, and returning that
 * result to the space makes it upload the file and save the server path in the login info that
 * avatar() reads. The Gallery provider answers the picker's image URI with a file path.
 */
package telmevo.net.sound.tae;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import telmevo.ext.tools.LoadingAnimDialog;
import telmevo.ext.utils.AlertHelp;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.control.AdSettings;
import telmevo.net.sound.tae.control.AdTearchMain;
import telmevo.net.sound.tae.control.MainActivityGroup;
import telmevo.net.sound.tae.control.MainCopy;
import telmevo.run.bean.TVCodeBean;
import telmevo.stub.StubServer;

/** The teacher's space (AdTearchMain) and its avatar change. */
public class TeacherSpaceTest extends AppTestBase {

	/** J16: name and school from the stored login; my recommended, my liked, my classes; the settings text. */
	@Test
	public void profileTabsAndSettings() {
		Activity space = space(signIn());
		assertEquals("王老师", ((TextView) space.findViewById(R.id.tx_name)).getText());
		assertEquals("实验小学", ((TextView) space.findViewById(R.id.tx_school_name)).getText());
		ListView list = space.findViewById(R.id.listView_pop);
		// The first list is filled when the screen opens; each row's texts are joined with "|".
		assertEquals(15, rows(list).size());
		assertEquals("静夜思|张小明|实验小学|推荐老师：王老师|赞：1", rows(list).get(0));
		tab(space, 1);
		// The second entry loads its list asynchronously, so this waits for the expected four
		// rows.
		waitFor(() -> rows(list).size() == 4);
		assertEquals("春晓 • 孟浩然|张小明|实验小学|赞：8", rows(list).get(0));
		tab(space, 2);
		waitFor(() -> rows(list).size() == 2);
		assertEquals(Arrays.asList("三年级2班  (22人)|学生人数：22|推荐作品：16|朗读作品：30",
				"四年级1班  (4人)|学生人数：4|推荐作品：6|朗读作品：12"), rows(list));
		space.findViewById(R.id.tv_save).performClick();
		assertEquals("设置", texts(next(space, AdSettings.class).findViewById(R.id.player_live_title)));
	}

	@Test
	public void aFailedPullStopsRefreshingAndKeepsTheRows() {
		ListView list = space(signIn()).findViewById(R.id.listView_pop);
		assertEquals(15, rows(list).size());
		// With the server stopped, the refresh's pull fails, and the 15 rows loaded earlier must
		// remain.
		StubServer.stop();
		HomeTest.refresh(list);
		assertEquals(15, rows(list).size());
	}

	/** J17 camera: the photo is cropped square, uploaded, stored by the server and in the login info, and shown. */
	@Test
	public void cameraPhotoBecomesTheAvatar() throws Exception {
		Activity space = space(signIn());
		ShadowAlertDialog choice = choose(space);
		assertArrayEquals(new CharSequence[] { "拍照", "从相册选择" }, choice.getItems());
		choice.clickOnItem(0);
		IntentForResult camera = shadowOf(space).getNextStartedActivityForResult();
		// The camera is started with request code 300; the crop below uses 100 and the gallery
		// 200.
		assertEquals(300, camera.requestCode);
		// Writes a 60x40 JPEG to AlertHelp.mediaFile, the file the camera result is read from,
		// before reporting RESULT_OK.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", AlertHelp.mediaFile);
		shadowOf(space).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(space).getNextStartedActivityForResult();
		assertEquals(100, crop.requestCode);
		assertEquals(AlertHelp.mediaFile.getPath(), crop.intent.getStringExtra("filePath"));
		Activity copy = Robolectric.buildActivity(MainCopy.class, crop.intent).setup().get();
		Intent square = shadowOf(copy).getResultIntent();
		File head = new File(square.getStringExtra("getSplitImage"));
		// The crop is square on the shorter side, so 60x40 becomes 40x40.
		assertEquals("40x40", ImageIO.read(head).getWidth() + "x" + ImageIO.read(head).getHeight());

		// the server takes it only with the teacher's device number (TV1001), which the stored login holds
		shadowOf(space).receiveResult(crop.intent, Activity.RESULT_OK, square);
		// The upload is asynchronous; this waits until the saved login holds a non-empty avatar
		// path.
		waitFor(() -> !avatar().isEmpty());
		// getSplitServerIP turns the saved path into a URL, and the bytes served must equal the
		// cropped file byte for byte.
		try (InputStream in = new URL(AppUtil.getSplitServerIP(space, avatar())).openStream()) {
			assertArrayEquals(Files.readAllBytes(head.toPath()), in.readAllBytes());
		}
		showsTheHead(space.findViewById(R.id.imageView_icon));
		// a later visit shows the stored avatar
		showsTheHead(Robolectric.buildActivity(AdTearchMain.class).setup().get().findViewById(R.id.imageView_icon));
	}

	/** J17 gallery: the picked image's path goes to the crop; a crop path without jpg/png sends nothing, an empty one shows a tip. */
	@Test
	public void galleryPickAndPathsThatSendNothing() throws Exception {
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		ImageIO.write(new BufferedImage(30, 50, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		// Set through a static field because Robolectric creates the provider instance, and every
		// query reads this value.
		Gallery.path = picked.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		Activity space = space(signIn());
		rows(space.findViewById(R.id.listView_pop));
		choose(space).clickOnItem(1);
		IntentForResult pick = shadowOf(space).getNextStartedActivityForResult();
		assertEquals(200, pick.requestCode);
		// The id is arbitrary: Gallery ignores the URI and returns the same path for any query.
		Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(space).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		IntentForResult crop = shadowOf(space).getNextStartedActivityForResult();
		assertEquals(100, crop.requestCode);
		assertEquals(picked.getPath(), crop.intent.getStringExtra("filePath"));

		long loading = loadingDialogs();
		// A path that is neither jpg nor png shows no loading dialog, so no upload starts and the
		// saved avatar stays empty.
		shadowOf(space).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("getSplitImage", "/sdcard/head.gif"));
		assertEquals(loading, loadingDialogs());
		idle();
		assertEquals("", avatar());
		// An empty path is refused with a tip.
		shadowOf(space).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("getSplitImage", ""));
		assertEquals("上传路径错误", ShadowToast.getTextOfLatestToast());
	}

	/** The gallery: one picked image whose MediaStore DATA column is path. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A single DATA column with one row; the URI, projection, selection and order are all
			// ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * Returning true lets the provider register; the write methods do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static Activity space(MainActivityGroup main) {
		((RadioButton) main.findViewById(R.id.activity_group_radioButton2)).setChecked(true);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static void tab(Activity screen, int i) {
		((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabPageIndicator)).getChildAt(0)).getChildAt(i).performClick();
	}

	/** Taps the avatar: the choice of camera or gallery. */
	private static ShadowAlertDialog choose(Activity space) {
		space.findViewById(R.id.imageView_icon).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static long loadingDialogs() {
		// Counts every LoadingAnimDialog shown so far in the test, so a difference shows whether a
		// step opened one.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingAnimDialog).count();
	}

	private static String avatar() {
		// Reads the saved login through the application context, so no screen is needed.
		return ((TVCodeBean) UserShareUtils.getInstance().getLoginInfo(RuntimeEnvironment.getApplication())).getAvatar();
	}

	/** Idles until the view shows the 40 px head loaded from the server (the default icon is 64). */
	private static void showsTheHead(ImageView view) {
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40);
	}
}
