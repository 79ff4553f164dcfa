/*
 * Help-topic list: an XListView shows the titles from the main_tab_about_all array. Tapping one
 * opens WelcomeActivity with that title and a one-image array for the topic. The tab indicator is
 * set up with three titles and then hidden, and pull-to-refresh and load-more are both turned off,
 * so the listener methods at the end are left empty.
 */
package telmevo.net.sound.tae.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.tae.R;
import telmevo.sound.control.adapter.AdpAbout;

public class AppHelpBase extends Activity implements TabPageIndicator.TabOnItemTitleSelectClickLister,XListView.IXListViewListener {

	private TabPageIndicator tabPageIndicator;
	private ImageButton aboutTitleBtnRight;

	private RelativeLayout relativelayout_parent;
	private TextView text_title;

	private XListView xListView;
	/**
	 * Replaced in onCreate by the three tab titles read from resources.
	 */
	String[] top_array = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_group);

		relativelayout_parent = (RelativeLayout) this
				.findViewById(R.id.relativelayout_parent);
		relativelayout_parent.setVisibility(View.VISIBLE);

		text_title = (TextView) this.findViewById(R.id.note_title);
		aboutTitleBtnRight = (ImageButton) this.findViewById(R.id.aboutTitleBtnRight);
		// INVISIBLE, so the right button still takes up its place in the title bar.
		aboutTitleBtnRight.setVisibility(View.INVISIBLE);
		text_title.setText(getString(R.string.ir_settings_function_introdu));
		ImageButton aboutTitleBtnLeft = (ImageButton) this
				.findViewById(R.id.aboutTitleBtnLeft);
		aboutTitleBtnLeft.setVisibility(View.VISIBLE);
		aboutTitleBtnLeft.setBackgroundResource(R.drawable.img_back);
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelpBase.this.finish();
			}
		});
		// 标签栏的三个标题
		Resources resources = AppHelpBase.this.getResources();
		// These titles go to tabPageIndicator.init before initTab.
		top_array = new String[] {
				resources.getString(R.string.poetry_text_top_title1),
				resources.getString(R.string.poetry_text_top_title2),
				resources.getString(R.string.poetry_text_top_title3) };

		xListView = (XListView) this.findViewById(R.id.listView_pop);

		// 设置xListView为不可刷新模式
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);

		// final so the click listener can read it; entry i is shown at list position i+1.
		final String[] titles = getResources().getStringArray(
				R.array.main_tab_about_all);
		AdpAbout adpAbout = new AdpAbout(AppHelpBase.this, titles);
		xListView.setAdapter(adpAbout);

		tabPageIndicator = (TabPageIndicator) this
				.findViewById(R.id.tabPageIndicator);
		tabPageIndicator.init(top_array);
		tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
		tabPageIndicator.initTab();
		// Set up and then hidden, so only the list is visible.
		tabPageIndicator.setVisibility(View.GONE);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentAbout_help = new Intent(AppHelpBase.this,
						WelcomeActivity.class);
				// 列表带有头部，位置需减一
				intentAbout_help.putExtra("Title", titles[position - 1]);
				int[] images = null;
				// Positions 1 to 6 map to one help image each. For example, the third row
				// (position 3) gives index 2 and app_help_3. Any other position leaves images
				// null.
				switch (position - 1) {
				case 0:
					images = new int[]{R.drawable.app_help_1};
					break;
				case 1:
					images = new int[]{R.drawable.app_help_2};
					break;
				case 2:
					images = new int[]{R.drawable.app_help_3};
					break;
				case 3:
					images = new int[]{R.drawable.app_help_4_1};
					break;
				case 4:
					images = new int[]{R.drawable.app_help_5_1};
					break;
				case 5:
					images = new int[]{R.drawable.app_help_6};
					break;

				default:
					break;
				}
				// WelcomeActivity receives the title and the image ids as the "Title" and "images"
				// extras.
				intentAbout_help.putExtra("images", images);
				AppHelpBase.this.startActivity(intentAbout_help);
			}
		});
	}

	/**
	 * Left empty; required by IXListViewListener.
	 */
	@Override
	public void onRefresh() {

	}
	@Override
	public void onLoadMore() {

	}
	/**
	 * Left empty; click callback of the hidden tab indicator.
	 */
	@Override
	public void ItemClick(int vtype) {

	}
}
