/*
 * Horizontal strip of equally wide text tabs built by init. Tapping a tab or calling
 * setCurrentItem recolors every tab, then reports the index to the single listener. The callback
 * fires on every call, even for the tab already selected, and the listener must be set before
 * initTab for the first selection to reach it.
 */
package telmevo.ext.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部的标签栏：点第 i 个标签时选中它并回调 ItemClick(i)。
 */
public class TabPageIndicator extends HorizontalScrollView {

	public interface TabOnItemTitleSelectClickLister {
		void ItemClick(int index);
	}

	private LinearLayout mTabLayout;
	private TabOnItemTitleSelectClickLister mLister;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the tab row to the full width when the tabs fit.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTabOnItemTitleSelectClickLister(TabOnItemTitleSelectClickLister lister) {
		mLister = lister;
	}

	public void init(String[] titles) {
		// Replaces any earlier tabs, so calling init again rebuilds the row.
		mTabLayout.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share: four tabs in 400 px get 100 px
			// each.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * 选中第一个标签并回调，页面第一次加载数据就是从这里开始的。
	 */
	public void initTab() {
		setCurrentItem(0);
	}

	public void setCurrentItem(int index) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? Color.rgb(0xE6, 0x5C, 0x2E) : Color.DKGRAY);
		}
		// An index outside the tab count selects no tab but still reaches the listener.
		if (mLister != null) {
			mLister.ItemClick(index);
		}
	}
}
