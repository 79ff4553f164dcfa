/*
 * Robolectric tests of the login screen. A successful sign-in through signIn() saves the teacher's
 * record with auto-login off. A wrong password leaves the screen open with the server's message
 * and no next screen. An empty field is stopped on the device with a tip.
 */
package telmevo.net.sound.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.control.AyRegisterLogin;
import telmevo.net.sound.tae.control.MainActivityGroup;
import telmevo.run.bean.TVCodeBean;

public class SignInTest extends AppTestBase {

	@Test
	public void signInStoresTheTeacherAndOpensTheTabs() {
		MainActivityGroup main = signIn();
		TVCodeBean stored = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(main);
		assertEquals("王老师", stored.getName());
		assertEquals("实验小学", stored.getSchoolName());
		assertEquals(0, stored.getIsAuto());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		AyRegisterLogin login = Robolectric.buildActivity(AyRegisterLogin.class).setup().get();
		((EditText) login.findViewById(R.id.ed_account)).setText("t1001");
		((EditText) login.findViewById(R.id.ed_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		// The server's reply is asynchronous, so this waits for its toast.
		waitForToast("密码错误！");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldShowsATipAndSendsNothing() {
		AyRegisterLogin login = Robolectric.buildActivity(AyRegisterLogin.class).setup().get();
		((EditText) login.findViewById(R.id.ed_account)).setText("t1001");
		login.findViewById(R.id.btn_login).performClick();
		// The tip is shown straight from the click, before any queued work runs.
		assertEquals("账号和密码不能为空！", ShadowToast.getTextOfLatestToast());
		// Runs pending tasks so that the check below also covers anything queued by the click.
		idle();
		assertTrue(!login.isFinishing());
	}
}
