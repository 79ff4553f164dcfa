/*
 * Finds the launcher activity by querying the package manager for MAIN/LAUNCHER activities in this
 * package, builds it, and prints its visible texts and both field hints. It then signs in and
 * prints each tab's screen texts followed by its list rows, one per line. Output goes to standard
 * out, and nothing is asserted.
 */
package telmevo.net.sound.tae;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import telmevo.net.sound.tae.control.MainActivityGroup;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric against
 * the backend replacement, prints its screen, signs in as the seed teacher and prints each tab.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first resolved activity; the call throws if the manifest declares none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("== " + launcher.getSimpleName() + ": " + texts(first.getWindow().getDecorView())
				+ " | account field hint: " + ((EditText) first.findViewById(R.id.ed_account)).getHint()
				+ " | password field hint: " + ((EditText) first.findViewById(R.id.ed_password)).getHint());
		MainActivityGroup main = signIn();
		int[] tabs = { R.id.activity_group_radioButton0, R.id.activity_group_radioButton1, R.id.activity_group_radioButton2 };
		for (int tab : tabs) {
			RadioButton button = main.findViewById(tab);
			button.setChecked(true);
			// Checking the button makes that tab's screen the current one.
			Activity screen = main.getLocalActivityManager().getCurrentActivity();
			// Each tab screen is read through the same listView_pop id.
			ListView list = screen.findViewById(R.id.listView_pop);
			System.out.println("== tab " + button.getText() + " (" + screen.getClass().getSimpleName() + "): "
					+ texts(screen.getWindow().getDecorView()));
			for (String row : rows(list)) {
				System.out.println("   " + row);
			}
		}
	}
}
