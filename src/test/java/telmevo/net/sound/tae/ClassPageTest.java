/*
 * Robolectric tests of the class page reached from the classes tab, and of the screens it links
 * to: newest works, the student grid, the notice list and posting a notice, all checked against
 * the stub server's seed data. Each test reaches the page through classPage, then starts every
 * next screen from the intent the previous screen started. Lists are read through rows and shown,
 * and paging is checked through loadMore. Server data is emptied mid-test through serverList to
 * check what a pull does.
 */
package telmevo.net.sound.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import telmevo.net.sound.tae.control.AdClass;
import telmevo.net.sound.tae.control.AdClassInfo;
import telmevo.net.sound.tae.control.AdClassPoetry;
import telmevo.net.sound.tae.control.AdClassStudent;
import telmevo.net.sound.tae.control.AyGroupMsg;
import telmevo.net.sound.tae.control.AyPersonaRelease;
import telmevo.net.sound.tae.control.AyPersonalPortry;
import telmevo.net.sound.tae.control.AyReaderInfoMp3;
import telmevo.run.bean.PoetryInfo;

public class ClassPageTest extends AppTestBase {

	/**
	 * JUnit makes a new instance for each test method, so every test signs in again. Later
	 * classPage calls within one test reuse this tab.
	 */
	private AdClass classes;

	/** Signs in (once), shows "我的班级" on the classes tab and opens its first row, 三年级2班. */
	private AdClassInfo classPage() {
		if (classes == null) {
			classes = ClassesTest.classesTab(signIn());
		}
		ClassesTest.tab(classes, 1).performItemClick(null, 1, 0);
		// next fails unless the last started intent targets AdClassInfo, then builds that screen
		// from the intent.
		return next(classes, AdClassInfo.class);
	}

	/**
	 * Casts the view to TextView, so the id must name a TextView.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the "more" link of a section of the class page (layout_new_top, layout_class_top). */
	private static void more(AdClassInfo page, int section) {
		// The search starts from the section because each section has its own tx_more. A search
		// from the page would return only the first match.
		page.findViewById(section).findViewById(R.id.tx_more).performClick();
	}

	/** Taps the list's "查看更多" footer and waits for the list to grow to count rows; no more is offered, no loading dialog is left over it. */
	private static void loadMore(ListView list, int count) {
		// The adapter's last item is the footer view itself, so the same object can be checked
		// again after the load.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// count + 2 leaves room for the header and footer items, e.g. 30 rows means 32 adapter
		// items.
		waitFor(() -> list.getAdapter().getCount() == count + 2);
		assertEquals(View.GONE, footer.getVisibility());
		// The loading dialog opened by the footer must be closed once the page of rows arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the list's row at index and checks it opens the player with that work. */
	private static void playRow(Activity screen, ListView list, int index, String workId) {
		// index + 1 skips the header item, so row 29 is position 30.
		list.performItemClick(null, index + 1, 0);
		Intent player = ClassesTest.started(screen, AyReaderInfoMp3.class);
		// The player receives the whole work as a serializable extra. Only its id is compared.
		assertEquals(workId, ((PoetryInfo) player.getSerializableExtra("poetryNoteBean")).getId());
	}

	@Test
	public void classPageShowsHeaderNewestWorksStudentsAndLinks() {
		AdClassInfo page = classPage();
		assertEquals("学校：实验小学", text(page, R.id.tx_school_name));
		assertEquals("班级：三年级2班", text(page, R.id.tx_class_name));
		assertEquals("学生人数：22", text(page, R.id.tx_reader_num));
		assertEquals("朗读作品：30", text(page, R.id.tx_reader_compos_num));
		assertEquals("第22周朗读任务：熟读《静夜思》并录音上传。", text(page, R.id.tx_notice));
		ViewGroup students = page.findViewById(R.id.layout_class_data);
		// The student avatars are added after a reply arrives, so the test idles until the first
		// one is there.
		waitFor(() -> students.getChildCount() > 0);
		assertEquals("静夜思|张小明|赞：1|朗读：|春晓|张小明|赞：8|朗读：", texts(page.findViewById(R.id.layout_new_data)));
		// 320 dp wide: room for two avatars
		assertEquals("张小明|李思雨", texts(students));

		// Each link is checked only for the screen it starts, through ClassesTest.started.
		more(page, R.id.layout_new_top);
		ClassesTest.started(page, AdClassPoetry.class);
		more(page, R.id.layout_class_top);
		ClassesTest.started(page, AdClassStudent.class);
		page.findViewById(R.id.tx_msg_more).performClick();
		ClassesTest.started(page, AyGroupMsg.class);
		page.findViewById(R.id.voice_btn_share).performClick();
		ClassesTest.started(page, AyPersonaRelease.class);
	}

	@Test
	public void classWorksArePagedAndOpenThePlayer() {
		AdClassInfo page = classPage();
		more(page, R.id.layout_new_top);
		AdClassPoetry screen = next(page, AdClassPoetry.class);
		ListView list = screen.findViewById(R.id.listView_pop);
		// The first page holds 15 rows. loadMore brings the other 15 of 30, and the last row is
		// work c30.
		assertEquals(15, rows(list).size());
		// rows asks the adapter again on each call, so this second call reads the same 15 rows
		// afresh.
		assertTrue(rows(list).get(0).startsWith("静夜思"));
		loadMore(list, 30);
		playRow(screen, list, 29, "c30");
	}

	@Test
	public void studentsGridOpensAStudentsPagedWorks() {
		AdClassInfo page = classPage();
		more(page, R.id.layout_class_top);
		AdClassStudent screen = next(page, AdClassStudent.class);
		GridView grid = screen.findViewById(R.id.gridView_pop);
		waitFor(() -> grid.getChildCount() > 0);
		// A GridView has no header, so the adapter count is exactly the 22 students and item
		// clicks use position 0 directly.
		assertEquals(22, grid.getAdapter().getCount());
		assertEquals("张小明", texts(grid.getChildAt(0)));
		ImageView avatar = grid.getChildAt(0).findViewById(R.id.imageView_bg);
		// The avatar image arrives after the row's text, so it is waited for on its own.
		waitFor(() -> avatar.getDrawable() != null);

		grid.performItemClick(null, 0, 0);
		AyPersonalPortry works = next(screen, AyPersonalPortry.class);
		assertEquals("张小明", text(works, R.id.note_title));
		// The three texts are joined so that a single comparison shows all of them if one is
		// wrong.
		assertEquals("张小明|实验小学|三年级2班", text(works, R.id.tx_user_name) + "|" + text(works, R.id.tx_school_name) + "|"
				+ text(works, R.id.tx_class_name));
		ListView list = works.findViewById(R.id.listView_pop);
		assertEquals(15, rows(list).size());
		// 22 works: 15 on the first page and 7 from loadMore. Index 21 is the last row, c22.
		loadMore(list, 22);
		playRow(works, list, 21, "c22");
	}

	@Test
	public void noticesAreListedNewestFirstAndPaged() {
		AdClassInfo page = classPage();
		page.findViewById(R.id.tx_msg_more).performClick();
		ListView list = next(page, AyGroupMsg.class).findViewById(R.id.listView_pop);
		assertEquals(15, rows(list).size());
		// Expects the local calendar day of the notice's stored time, so the check holds in any
		// time zone.
		String day = LocalDate.ofInstant(Instant.ofEpochMilli(1751050800000L), ZoneId.systemDefault()).toString();
		assertEquals("第22周朗读任务：熟读《静夜思》并录音上传。|王老师|" + day, rows(list).get(0));
		loadMore(list, 22);
		// Newest first, so with all 22 loaded the last row is the week-1 notice.
		assertTrue(rows(list).get(21).startsWith("第1周"));
	}

	@Test
	public void worksAndNoticesTheServerNoLongerHasGoOnAPull() throws Exception {
		AdClassInfo page = classPage();
		more(page, R.id.layout_new_top);
		ListView works = next(page, AdClassPoetry.class).findViewById(R.id.listView_pop);
		assertEquals(15, rows(works).size());
		page.findViewById(R.id.tx_msg_more).performClick();
		ListView notices = next(page, AyGroupMsg.class).findViewById(R.id.listView_pop);
		assertEquals(15, rows(notices).size());
		// A pull while the server still has data leaves 15 notice rows.
		HomeTest.refresh(notices);
		assertEquals(15, rows(notices).size());

		// Empties the stub server's lists in place, as if another client had deleted everything.
		serverList("chants").clear();
		serverList("notices").clear();
		// past the notices' 2 s reply cache
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		HomeTest.refresh(works);
		// With no works left, the pull shows the 没有任何数据 toast, drops the old rows instead of
		// keeping them and hides the load-more footer.
		assertEquals("没有任何数据", ShadowToast.getTextOfLatestToast());
		assertEquals("", shown(works));
		assertEquals(View.GONE, works.getAdapter().getView(works.getAdapter().getCount() - 1, null, works).getVisibility());
		HomeTest.refresh(notices);
		// The notice list drops its rows too.
		assertEquals("", shown(notices));
	}

	/** The texts of the rows the list has on screen, its header and footer left out. */
	private static String shown(ListView list) {
		// Idles first, so the list lays out its children after the last pull.
		idle();
		// The header and footer are the first and last adapter items and are the same view objects
		// the list holds, so comparing identity filters them out.
		View header = list.getAdapter().getView(0, null, list);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		String shown = "";
		// Only the children on screen are read. rows would wait for rows to appear and fail on an
		// empty list.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) != header && list.getChildAt(i) != footer) {
				shown += texts(list.getChildAt(i));
			}
		}
		return shown;
	}

	@Test
	public void postedNoticeIsStoredAndShownOnTheClassPage() {
		AdClassInfo page = classPage();
		page.findViewById(R.id.voice_btn_share).performClick();
		Intent request = ClassesTest.started(page, AyPersonaRelease.class);
		AyPersonaRelease release = ClassesTest.open(request, AyPersonaRelease.class);

		// Records the dialog showing now, so the failed save can be checked to open no new one.
		Dialog shown = ShadowDialog.getLatestDialog();
		release.findViewById(R.id.tv_save).performClick();
		// Saving an empty notice only shows a toast: no new dialog appears and the screen stays
		// open.
		assertEquals("公告不能为空！", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertFalse(release.isFinishing());

		((EditText) release.findViewById(R.id.editText_notice)).setText("周五前录好《春晓》");
		release.findViewById(R.id.tv_save).performClick();
		waitFor(release::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// The release screen's code and intent are handed to the page by hand through
		// receiveResult, so the page's result handling runs with them.
		shadowOf(page).receiveResult(request, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
		// After the result, the page's notice line shows the posted text.
		assertEquals("周五前录好《春晓》", text(page, R.id.tx_notice));

		page.findViewById(R.id.tx_msg_more).performClick();
		ListView notices = next(page, AyGroupMsg.class).findViewById(R.id.listView_pop);
		// The posted notice heads the list, newest first, under the signed-in teacher's name.
		assertTrue(rows(notices).get(0).startsWith("周五前录好《春晓》|王老师|"));

		// the class list, reloaded later, brings it as the class's notice
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// classPage reuses the signed-in tab and opens the class row again, building a new
		// AdClassInfo.
		assertEquals("周五前录好《春晓》", text(classPage(), R.id.tx_notice));
	}
}
