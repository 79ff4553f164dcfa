/*
 * Pull to refresh works by resizing the header from touch moves. onTouchEvent grows the header
 * while the list is at the top; on release it either holds the header at the threshold and calls
 * onRefresh, or collapses it. Load more is a tap on a footer that shows only after
 * setPullLoadEnable(true). mPullRefreshing and mPullLoading stay set until the caller calls
 * stopRefresh or stopLoadMore, and block a second start in the meantime.
 */
package telmevo.ext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、点底部加载更多的列表。头部固定占位置 0，所以行的位置比数据的下标大 1。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉超过这个高度（dp）松开就刷新 */
	private static final int REFRESH_HEIGHT = 60;

	private IXListViewListener mListViewListener;
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooterView;
	private boolean isFooterAdded = false;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent then takes the current position as the
	 * start, which covers a gesture whose DOWN was not seen here.
	 */
	private float mLastY = -1;
	private int mRefreshHeight;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 120 at density 2.
		mRefreshHeight = (int) (REFRESH_HEIGHT * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// ListView 把高度 0 的头部当作自适应高度：外层放进列表，里层由外层的 LinearLayout 按设定的高度排
		mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView);
		addHeaderView(header, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		// A third of the threshold above and below, for example 40 px at density 2.
		mFooterView.setPadding(0, mRefreshHeight / 3, 0, mRefreshHeight / 3);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且保证在最后
		if (!isFooterAdded) {
			isFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses the header but leaves mPullRefreshing unchanged.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clears any load in progress and its label; the footer shows only while loading is
		// enabled.
		mPullLoading = false;
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	private void startLoadMore() {
		// Taps during a running load are ignored until stopLoadMore or setPullLoadEnable resets
		// the flag.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights clamp to 0, so pushing past closed leaves the header hidden.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderView.getLayoutParams().height;
			// 在顶部往下拉时头部跟着变高
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// Dividing by 1.8 adds drag resistance: a 90 px drag adds 50 px of header.
				setHeaderHeight(height + (int) (deltaY / 1.8f));
				mHeaderHint.setText(mHeaderView.getLayoutParams().height > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
				// Returning true keeps the list from scrolling while the header is being pulled.
				return true;
			}
			break;
		// Reached on UP, CANCEL and any action other than DOWN and MOVE, ending the gesture.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getLayoutParams().height > mRefreshHeight) {
				mPullRefreshing = true;
				mHeaderHint.setText("正在刷新...");
				// The header stays at exactly the threshold height until stopRefresh collapses it.
				setHeaderHeight(mRefreshHeight);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
