/*
 * Robolectric tests of the classes tab, where a signed-in teacher sees the school's classes per
 * grade and their own classes, deletes own classes and adds classes picked in a second screen.
 * Each test starts from signIn and classesTab. Screens started from a screen are taken with
 * started, built with open, driven through their views, and their results are passed back with
 * receiveResult. The server's replies arrive asynchronously, so every step that triggers a request
 * then blocks in waitFor until the adapter changes, a row count is reached, a toast appears or the
 * screen finishes.
 */
package telmevo.net.sound.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import telmevo.net.sound.tae.control.AdClass;
import telmevo.net.sound.tae.control.AdClassInfo;
import telmevo.net.sound.tae.control.AyGradeItem;
import telmevo.net.sound.tae.control.AyPersonaOption;
import telmevo.net.sound.tae.control.MainActivityGroup;
import telmevo.run.bean.ClassInfo;

public class ClassesTest extends AppTestBase {

	/** The classes tab after sign-in, once it shows the school's classes of grade 1. */
	static AdClass classesTab(MainActivityGroup main) {
		((RadioButton) main.findViewById(R.id.activity_group_radioButton1)).setChecked(true);
		// Checking the radio button swaps the activity hosted by the LocalActivityManager, so the
		// current activity is the classes screen only after setChecked has run.
		AdClass screen = (AdClass) main.getLocalActivityManager().getCurrentActivity();
		rows(screen.findViewById(R.id.listView_pop));
		return screen;
	}

	/** Taps the top tab at index ("全校班级", "我的班级") and waits for its reply. */
	static ListView tab(Activity screen, int index) {
		ListView list = screen.findViewById(R.id.listView_pop);
		// The adapter is captured before the click because the screen installs a new one for each
		// reply.
		ListAdapter shown = list.getAdapter();
		int toasts = ShadowToast.shownToastCount();
		((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabPageIndicator)).getChildAt(0)).getChildAt(index).performClick();
		// An empty reply keeps the old adapter and only shows a toast, so the toast count is also
		// checked; otherwise such a reply would leave this wait hanging.
		waitFor(() -> list.getAdapter() != shown || ShadowToast.shownToastCount() > toasts);
		return list;
	}

	/** Checks what the screen started last and starts it with that intent. */
	static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started activity
		// is seen by one call only.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Intent request, Class<T> type) {
		// setup runs create, start and resume, so the views are in place when the activity is
		// returned.
		return Robolectric.buildActivity(type, request).setup().get();
	}

	/** Taps the screen's grade button, picks the grade at index and hands the reply back. */
	static AyGradeItem chooseGrade(Activity screen, int index) {
		screen.findViewById(R.id.button_grade).performClick();
		Intent request = started(screen, AyGradeItem.class);
		AyGradeItem picker = open(request, AyGradeItem.class);
		((ListView) picker.findViewById(R.id.listView1)).performItemClick(null, index, index);
		assertTrue(picker.isFinishing());
		// The picker is built as a separate activity and its result does not reach the screen by
		// itself; receiveResult passes it back against the original request, which triggers the
		// screen's reload for the new grade.
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	private static boolean marked(AyGradeItem picker, int index) {
		ListView grades = picker.findViewById(R.id.listView1);
		// A fresh row view is built from the adapter instead of reading on-screen children, so
		// this works even when the picker was never laid out.
		return grades.getAdapter().getView(index, null, grades).findViewById(R.id.tx_title).isSelected();
	}

	@Test
	public void schoolClassesOfThePickedGradeOpenTheClassPageWithoutSending() {
		AdClass screen = classesTab(signIn());
		ListView list = screen.findViewById(R.id.listView_pop);
		assertEquals(Arrays.asList("1班|学生人数：2|朗读作品：4", "2班|学生人数：0|朗读作品：0", "3班|学生人数：0|朗读作品：0",
				"4班|学生人数：0|朗读作品：0"), rows(list));

		// Index 3 is 四年级. The picker still marks grade 1, the grade the screen showed when it was
		// opened.
		AyGradeItem picker = chooseGrade(screen, 3);
		assertEquals(Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级"), rows(picker.findViewById(R.id.listView1)));
		assertTrue(marked(picker, 0));
		assertFalse(marked(picker, 3));
		assertEquals("四年级", ((TextView) screen.findViewById(R.id.button_grade)).getText().toString());
		// The grade-4 reply arrives later and replaces the four grade-1 rows with five rows.
		waitFor(() -> rows(list).size() == 5);
		assertEquals("1班|学生人数：4|朗读作品：12", rows(list).get(0));
		// Opened again after the choice, the picker marks the chosen grade.
		assertTrue(marked(chooseGrade(screen, 3), 3));

		// Position 1 is the first class row, the same position deleteFirstRow long-presses.
		// Classes in the school list open the class page with isSend false.
		list.performItemClick(null, 1, 0);
		Intent info = started(screen, AdClassInfo.class);
		assertFalse(info.getBooleanExtra("isSend", true));
		assertEquals("4", ((ClassInfo) info.getSerializableExtra("itemGrade")).getGradeNo());
	}

	/** Long-presses the first row and confirms; waits until the row has gone. */
	private static void deleteFirstRow(ListView list, String name) {
		int count = list.getAdapter().getCount();
		// The listener is called directly with position 1, the first class row, because a
		// long-press is not performed through the view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定删除<< " + name + " >>?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == count - 1);
	}

	@Test
	public void myClassesOpenTheClassPageToSendAndGoOnDelete() {
		AdClass screen = classesTab(signIn());
		ListView list = tab(screen, 1);
		assertEquals(Arrays.asList("三年级2班|学生人数：22|朗读作品：30", "四年级1班|学生人数：4|朗读作品：12"), rows(list));
		// Position 2 is the second row, 四年级1班. Opening it from my classes sets isSend to true.
		list.performItemClick(null, 2, 0);
		Intent info = started(screen, AdClassInfo.class);
		assertTrue(info.getBooleanExtra("isSend", false));
		assertEquals("四年级", ((ClassInfo) info.getSerializableExtra("itemGrade")).getGradeName());

		// The confirmation names only the class (2班), not the grade.
		deleteFirstRow(list, "2班");
		assertEquals(Arrays.asList("四年级1班|学生人数：4|朗读作品：12"), rows(list));
		deleteFirstRow(list, "1班");
		// With both classes gone, the adapter still reports two entries, the same count it keeps
		// after the empty reply below.
		assertEquals(2, list.getAdapter().getCount());

		// the server has dropped both: back on the tab later, its empty reply clears the school's rows
		tab(screen, 0);
		// Six entries: the four grade-1 classes and the two entries the empty list also has.
		assertEquals(6, list.getAdapter().getCount());
		// The main looper's tasks that are due within three seconds run before the tab is tapped
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		tab(screen, 1);
		assertEquals("没有数据！", ShadowToast.getTextOfLatestToast());
		// The empty reply changes the list by toast only; the adapter and its count stay as they
		// were.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void tickedClassesOfThePickedGradeJoinMyClasses() {
		AdClass screen = classesTab(signIn());
		ListView list = tab(screen, 1);
		screen.findViewById(R.id.button_bottom_grade).performClick();
		Intent request = started(screen, AyPersonaOption.class);
		AyPersonaOption option = open(request, AyPersonaOption.class);
		ListView classes = option.findViewById(R.id.listView_pop);
		assertEquals(4, rows(classes).size());

		// nothing ticked: a tip, no request (no loading dialog), the screen stays
		Dialog shown = ShadowDialog.getLatestDialog();
		option.findViewById(R.id.tv_save).performClick();
		assertEquals("请选择要添加的班级！", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertFalse(option.isFinishing());

		// chooseGrade takes any Activity, so the same helper drives the grade button on the option
		// screen.
		chooseGrade(option, 1);
		assertEquals("二年级", ((TextView) option.findViewById(R.id.button_grade)).getText().toString());
		// Grade 2 has five classes in the school list.
		waitFor(() -> rows(classes).size() == 5);
		// Positions 2 and 5 tick 2班 and 5班 of grade 2.
		classes.performItemClick(null, 2, 0);
		classes.performItemClick(null, 5, 0);
		option.findViewById(R.id.tv_save).performClick();
		// The option screen finishes only after the server has accepted the save.
		waitFor(option::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The option screen's result is passed back the same way as the grade picker's, and the
		// classes screen then reloads my classes with the two added rows.
		shadowOf(screen).receiveResult(request, shadowOf(option).getResultCode(), shadowOf(option).getResultIntent());
		waitFor(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("三年级2班|学生人数：22|朗读作品：30", "四年级1班|学生人数：4|朗读作品：12",
				"二年级2班|学生人数：0|朗读作品：0", "二年级5班|学生人数：0|朗读作品：0"), rows(list));
	}
}
