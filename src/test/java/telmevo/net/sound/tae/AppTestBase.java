package telmevo.net.sound.tae;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;

import telmevo.ext.utils.AppHelp;
import telmevo.ext.utils.SWUpdateUtil;
import telmevo.net.sound.tae.control.AyRegisterLogin;
import telmevo.net.sound.tae.control.MainActivityGroup;
import telmevo.stub.StubServer;

/**
 * Runs the backend replacement on the address the app is set to, and drives screens the way the
 * app joins them: replies arrive on other threads, so the main looper is idled until they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// the port of the address the app is set to (telmevo_server_url)
		server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.telmevo_server_url)).getPort());
		// HttpUtils keeps GET replies per URL until an uptime that each test starts over from: drop them
		Field cache = HttpUtils.class.getDeclaredField("cache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		AppHelp.isExit = true;
		SWUpdateUtil.isCommit = false;
	}

	/** A list of the backend replacement's data, to change it as another client would. */
	protected JSONArray serverList(String name) throws Exception {
		Field data = StubServer.class.getDeclaredField("data");
		data.setAccessible(true);
		return ((JSONObject) data.get(server)).getJSONArray(name);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (ten seconds at most). */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the activity that the given one started last, with that intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher screen, signed in as the seed teacher: the tab group it opens. */
	protected MainActivityGroup signIn() {
		AyRegisterLogin login = Robolectric.buildActivity(AyRegisterLogin.class).setup().get();
		((EditText) login.findViewById(R.id.ed_account)).setText("t1001");
		((EditText) login.findViewById(R.id.ed_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		return next(login, MainActivityGroup.class);
	}

	/** Idles until the list shows rows, then gives the texts of each row (header and footer left out). */
	protected static List<String> rows(ListView list) {
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		List<String> rows = new ArrayList<>();
		int end = list.getAdapter().getCount() - list.getFooterViewsCount();
		for (int i = list.getHeaderViewsCount(); i < end; i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** All texts shown in a view tree, joined by "|". */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
