package telmevo.net.sound.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import telmevo.ext.view.XListView;
import telmevo.net.sound.tae.control.AyPersonalPortry;
import telmevo.net.sound.tae.control.AyReaderInfoMp3;
import telmevo.run.bean.PoetryInfo;

/** The home tab (HomeReadAd): its three lists, the tab bar and the list's pull and load-more. */
public class HomeTest extends AppTestBase {

	/** J4: recommended readings; load-more appends page 2 and turns itself off; a row opens the player; search. */
	@Test
	public void recommendedReadingsLoadMoreOpenAndSearch() {
		Activity home = signIn().getLocalActivityManager().getCurrentActivity();
		XListView list = home.findViewById(R.id.listView_pop);
		List<String> rows = rows(list);
		assertEquals(20, rows.size());
		assertEquals("静夜思|张小明|实验小学|推荐老师：王老师|赞：1", rows.get(0));
		ImageView avatar = list.getAdapter().getView(1, null, list).findViewById(R.id.image_bg);
		waitFor(() -> shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromResId() != R.drawable.icon_default);
		TextView more = footer(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertEquals("正在加载...", more.getText());
		waitFor(() -> count(list) == 26);
		assertEquals(View.GONE, more.getVisibility());
		String row = rows(list).get(21);
		PoetryInfo reading = (PoetryInfo) tap(list, 22, AyReaderInfoMp3.class).getSerializableExtra("poetryNoteBean");
		assertEquals(row, reading.getName() + "|" + reading.getUserName() + "|实验小学|推荐老师：王老师|赞：" + reading.getThumbsUpTimes());

		home.findViewById(R.id.aboutTitleBtnRight).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_sercher).getVisibility());
		((EditText) home.findViewById(R.id.pop_info_edit)).setText("静夜思");
		home.findViewById(R.id.btn_sercher).performClick();
		waitFor(() -> count(list) == 5);
		for (String r : rows(list)) {
			assertTrue(r, r.startsWith("静夜思|"));
		}
	}

	/** J5 and the tab bar: tab 1 is marked and ranks students, medals then numbers, none when searching; a row opens the student. */
	@Test
	public void scoreRankingMedalsAndStudent() {
		Activity home = signIn().getLocalActivityManager().getCurrentActivity();
		XListView list = home.findViewById(R.id.listView_pop);
		rows(list);
		ViewGroup tabs = tabs(home);
		tabs.getChildAt(1).performClick();
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		waitFor(() -> rows(list).get(0).equals("张小明|实验小学|积分数：1000"));
		int[] medals = { R.drawable.icon_top1, R.drawable.icon_top2, R.drawable.icon_top3 };
		for (int i = 0; i < 3; i++) {
			TextView rank = rank(list, i + 1);
			assertEquals("", rank.getText().toString());
			assertEquals(medals[i], shadowOf(rank.getBackground()).getCreatedFromResId());
		}
		assertEquals("4|邓明哲|实验小学|积分数：936", rows(list).get(3));
		Activity student = Robolectric.buildActivity(AyPersonalPortry.class, tap(list, 2, AyPersonalPortry.class)).setup().get();
		assertEquals("高宇航", texts(student.findViewById(R.id.tx_user_name)));
		assertEquals("三年级2班", texts(student.findViewById(R.id.tx_class_name)));

		home.findViewById(R.id.aboutTitleBtnRight).performClick();
		((EditText) home.findViewById(R.id.pop_info_edit)).setText("张");
		home.findViewById(R.id.btn_sercher).performClick();
		waitFor(() -> count(list) == 1);
		assertEquals(View.GONE, rank(list, 1).getVisibility());
	}

	/** J6: newest readings with the search hidden and cleared; a row opens the player with that reading. */
	@Test
	public void newestReadingsOpenThePlayer() {
		Activity home = signIn().getLocalActivityManager().getCurrentActivity();
		XListView list = home.findViewById(R.id.listView_pop);
		rows(list);
		home.findViewById(R.id.aboutTitleBtnRight).performClick();
		((EditText) home.findViewById(R.id.pop_info_edit)).setText("静夜思");
		tabs(home).getChildAt(2).performClick();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.aboutTitleBtnRight).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layout_sercher).getVisibility());
		assertEquals("", texts(home.findViewById(R.id.pop_info_edit)));
		waitFor(() -> rows(list).get(0).equals("静夜思 • 李白|张小明|实验小学|赞：1"));
		assertEquals(20, count(list));
		PoetryInfo reading = (PoetryInfo) tap(list, 2, AyReaderInfoMp3.class).getSerializableExtra("poetryNoteBean");
		assertEquals("春晓", reading.getName());
		assertEquals("张小明", reading.getUserName());
	}

	/** XListView: the header takes no room at rest; a pull at the top refreshes page 1 only when refresh is enabled; the reply resets header and footer. */
	@Test
	public void pullRefreshesOnlyWhenEnabled() {
		// as on a touched screen, where a selection may land on the header
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Activity home = signIn().getLocalActivityManager().getCurrentActivity();
		XListView list = home.findViewById(R.id.listView_pop);
		rows(list);
		footer(list).performClick();
		waitFor(() -> count(list) == 26);
		View header = list.getAdapter().getView(0, null, list);
		list.setSelection(0);
		idle();
		assertEquals(0, header.getHeight());
		list.setPullRefreshEnable(false);
		pull(list);
		idle();
		assertEquals(0, header.getHeight());
		assertEquals(26, count(list));
		list.setPullRefreshEnable(true);
		long t = drag(list);
		idle();
		assertTrue(header.getHeight() > 0);
		assertEquals("松开刷新数据|最后更新：刚刚", texts(header));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, list.getWidth() / 2f, 210, 0));
		assertEquals("正在刷新...|最后更新：刚刚", texts(header));
		waitFor(() -> count(list) == 20);
		assertEquals("下拉刷新|最后更新：刚刚", texts(header));
		list.setSelection(0);
		idle();
		assertEquals(0, header.getHeight());
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		assertEquals("查看更多", footer(list).getText());
	}

	private static ViewGroup tabs(Activity screen) {
		return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabPageIndicator)).getChildAt(0);
	}

	static int count(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static TextView footer(ListView list) {
		return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static TextView rank(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.tv_sort_num);
	}

	/** Taps the row at position (the header is 0) and gives the intent it started, checked to open type. */
	private static Intent tap(ListView list, int position, Class<?> type) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A finger pressed near the top and dragged 200 px down; gives the time it went down. */
	static long drag(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 20, 0));
		}
		return t;
	}

	/** The drag, then the finger lifted. */
	static void pull(ListView list) {
		long t = drag(list);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, list.getWidth() / 2f, 210, 0));
	}

	/** The pull, then waits until the list has stopped refreshing. */
	static void refresh(ListView list) {
		View header = list.getAdapter().getView(0, null, list);
		pull(list);
		waitFor(() -> texts(header).startsWith("下拉刷新"));
	}
}
