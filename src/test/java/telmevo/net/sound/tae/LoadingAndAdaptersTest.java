/*
 * Two tests. One shows the login's loading dialog counting down while the server is held busy
 * under the test's lock on server. The other fetches one reading straight from the server and
 * binds it with two list adapters that no screen uses. The first test steps the main looper one
 * task at a time and records each change of the dialog's digit. The second test parses the reply
 * into PoetryInfo items, has each adapter build a row view, and compares the row's joined texts.
 */
package telmevo.net.sound.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import telmevo.ext.tools.LoadingAnimDialog;
import telmevo.net.sound.tae.control.AyRegisterLogin;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.sound.control.adapter.AdpBaseNewItem;
import telmevo.sound.control.adapter.AdpBaseUserItem;

/** J26 the loading dialog, J27 the adapters no screen uses. */
public class LoadingAndAdaptersTest extends AppTestBase {

	@Test
	public void loadingDialogCountsThreeTwoOneWhileTheServerIsBusy() {
		AyRegisterLogin login = Robolectric.buildActivity(AyRegisterLogin.class).setup().get();
		((EditText) login.findViewById(R.id.ed_account)).setText("t1001");
		((EditText) login.findViewById(R.id.ed_password)).setText("123456");
		LoadingAnimDialog dialog;
		// the server answers once it has its lock back, as a slow server would
		synchronized (server) {
			// The click shows the loading dialog at once, so the latest dialog is the one for this
			// login.
			login.findViewById(R.id.btn_login).performClick();
			dialog = (LoadingAnimDialog) ShadowDialog.getLatestDialog();
			TextView count = dialog.findViewById(R.id.button_text);
			// each animation frame is a task of the main looper that moves the clock on by a frame
			StringBuilder shown = new StringBuilder(count.getText());
			// The loop stops after 1000 tasks, so it ends even if the looper never goes idle.
			for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				if (shown.charAt(shown.length() - 1) != count.getText().charAt(0)) {
					shown.append(count.getText());
				}
			}
			assertEquals("321", shown.toString());
			// The reply cannot arrive while the lock is held, so the dialog is still up after the
			// countdown.
			assertTrue(dialog.isShowing());
		}
		// Leaving the synchronized block releases the server. The login then completes, finishes
		// the screen, and the dialog is dismissed.
		waitFor(login::isFinishing);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unusedAdaptersBindAReadingRow() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		String reply;
		// The URL is the app's configured server address, asking for page 1 with one item.
		try (InputStream in = new URL(screen.getString(R.string.telmevo_server_url) + "/teacher/t1001/newestPoetry?page=1&size=1").openStream()) {
			reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The reply is parsed twice: first as the MsgBean envelope, then its result string as a
		// PageBean whose list holds the readings.
		ArrayList<PoetryInfo> items = JSON.parseObject(JSON.parseObject(reply, MsgBean.class).getResult(), PageBean.class).list;
		// The FrameLayout only serves as the parent the adapters inflate their rows against.
		FrameLayout parent = new FrameLayout(screen);
		// Both adapters bind the same reading but place its fields differently.
		assertEquals("静夜思-李白|张小明|赞：实验小学|朗读：5", texts(new AdpBaseNewItem(screen, items).getView(0, null, parent)));
		assertEquals("静夜思-李白|张小明|实验小学|老师|赞：5", texts(new AdpBaseUserItem(screen, items).getView(0, null, parent)));
	}
}
