/*
 * Robolectric tests of the signed-in session: the tab group's three screens, its two-press back
 * exit, the stored login that lets the login screen skip its form and replay the sign-in, the
 * one-time version offer, and logout. Each test starts from the group that signIn() returns. The
 * stored helper reads the saved login back as a TVCodeBean, so each step's effect on it can be
 * checked. The tests call callActivityOnDestroy by hand, because they look for what the group's
 * teardown does to the stored login.
 */
package telmevo.net.sound.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import telmevo.ext.utils.SWUpdateUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.control.AdClass;
import telmevo.net.sound.tae.control.AdSettings;
import telmevo.net.sound.tae.control.AdTearchMain;
import telmevo.net.sound.tae.control.AyRegisterLogin;
import telmevo.net.sound.tae.control.HomeReadAd;
import telmevo.net.sound.tae.control.MainActivityGroup;
import telmevo.run.bean.TVCodeBean;

/** J2 stored session, J3 the tab group, J22 logout. */
public class SessionTest extends AppTestBase {

	/**
	 * The cast holds because a sign-in saves a TVCodeBean as the login info.
	 */
	private static TVCodeBean stored(Activity screen) {
		return (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(screen);
	}

	private static void back(Activity screen) {
		// Calls onKeyDown directly with a back key-down event, so the activity's own back handling
		// runs without any key dispatch through a window.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Checks the tab's radio button, then returns whatever LocalActivityManager reports as
	 * current, so this relies on the group switching screens as soon as the button is checked.
	 */
	private static Activity tab(MainActivityGroup main, int button) {
		((RadioButton) main.findViewById(button)).setChecked(true);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void tabsShowTheThreeScreensAndBackTwiceExitsTurningAutoLoginOff() {
		MainActivityGroup main = signIn();
		// The labels come back in layout order, joined with "|".
		assertEquals("首页|班级|我的", texts(main.findViewById(R.id.activity_group_radioGroup)));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeReadAd);
		Activity classes = tab(main, R.id.activity_group_radioButton1);
		assertTrue(classes instanceof AdClass);
		// The tab screen's decor view is the first child of the group's content frame, so the
		// screen is shown inside the group's own layout.
		assertSame(classes.getWindow().getDecorView(),
				((ViewGroup) main.findViewById(R.id.activity_group_content)).getChildAt(0));
		assertTrue(tab(main, R.id.activity_group_radioButton2) instanceof AdTearchMain);

		// The first press only shows the exit tip and leaves the group running.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// 4 s after the tip its window ends: the next back press tips again
		int tips = ShadowToast.shownToastCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		back(main);
		// The count grows by exactly one, so this press tipped again instead of exiting.
		assertEquals(tips + 1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// A second press inside the window finishes the group.
		back(main);
		assertTrue(main.isFinishing());
		TVCodeBean session = stored(main);
		// Sets auto-login to 1 before the destroy, so the 0 read afterwards must come from the
		// teardown.
		session.setIsAuto(1);
		UserShareUtils.getInstance().setLoginInfo(main, session);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		assertEquals(0, stored(main).getIsAuto());
	}

	@Test
	public void aStoredSessionSkipsTheFormReplaysTheLoginAndOffersTheNewVersionOnce() {
		MainActivityGroup main = signIn();
		// Kept so the wait below can tell when a newer dialog appears.
		AlertDialog firstRun = ShadowAlertDialog.getLatestAlertDialog();
		back(main);
		back(main);
		// The two back presses above finish the group, and this runs its teardown so the saved
		// session is in its closed state.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		// what was stored is stale: the replayed login brings the server's record
		TVCodeBean old = stored(main);
		old.setName("旧名字");
		UserShareUtils.getInstance().setLoginInfo(main, old);

		// With a saved session, the login screen finishes at once without showing its form, and
		// marks auto-login as 1 while it replays the sign-in.
		AyRegisterLogin login = Robolectric.buildActivity(AyRegisterLogin.class).setup().get();
		assertTrue(login.isFinishing());
		assertEquals(1, stored(login).getIsAuto());
		MainActivityGroup again = next(login, MainActivityGroup.class);
		HomeReadAd home = (HomeReadAd) again.getLocalActivityManager().getCurrentActivity();
		// The version offer comes asynchronously and is the first dialog that is not firstRun.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != firstRun);
		// The server's name replaces the stale one written above, auto-login is back to 0, and the
		// saved password is kept.
		assertEquals("王老师", stored(home).getName());
		assertEquals(0, stored(home).getIsAuto());
		assertEquals("123456", stored(home).getPassword());

		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本 1.1，当前版本 1.0，是否更新？", shadowOf(offer).getMessage().toString());
		// The positive button starts an ACTION_VIEW intent whose URL is the server URL with "/api"
		// replaced by the download path.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(home.getString(R.string.telmevo_server_url).replace("/api", "/download/tae.apk"), download.getDataString());
		offer.dismiss();
		// A further check after dismissing shows no new dialog: the latest dialog is still the
		// same object, so the offer is made only once.
		SWUpdateUtil.checkVersion(home);
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theReplayedLoginSendsTheStoredPassword() {
		MainActivityGroup main = signIn();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		// the password was changed elsewhere, so the stored one is no longer the server's: the replay is refused
		TVCodeBean old = stored(main);
		old.setPassword("654321");
		UserShareUtils.getInstance().setLoginInfo(main, old);
		MainActivityGroup again = next(Robolectric.buildActivity(AyRegisterLogin.class).setup().get(), MainActivityGroup.class);
		Activity home = again.getLocalActivityManager().getCurrentActivity();
		// The home screen finishes once the replay is refused, and the toast carries the server's
		// message.
		waitFor(home::isFinishing);
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutClearsTheStoredLoginAndTheLoginScreenShowsTheForm() {
		MainActivityGroup main = signIn();
		Activity space = tab(main, R.id.activity_group_radioButton2);
		space.findViewById(R.id.tv_save).performClick();
		AdSettings settings = next(space, AdSettings.class);
		settings.findViewById(R.id.btn_out).performClick();
		// Logout nulls the saved user id.
		assertNull(stored(settings).getUserId());
		// the teacher space closes (its tab group with it on a device; Robolectric gives a tab no parent)
		assertTrue(space.isFinishing());
		assertTrue(settings.isFinishing());
		// The login screen started from settings has no session to replay, so it stays open, shows
		// the account field and starts nothing.
		AyRegisterLogin login = next(settings, AyRegisterLogin.class);
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.ed_account).getVisibility());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
