/*
 * Shows a three-tab list of poetry readings, scores and rankings, with pull-to-refresh, paged
 * loading and a text search. On start it wires the tab strip and list and then either replays the
 * stored login or goes straight to the version check. Each tab click, search, refresh or load-more
 * goes through ref, which builds a GET URL for the current tab and page and rebuilds the adapter
 * from the JSON reply. The fields seleIndex, httpUrl, page, index and items are shared state
 * between these calls and the async callbacks, so ItemClick must set the tab before ref runs.
 */
package telmevo.net.sound.tae.control;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.SWUpdateUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;
import telmevo.sound.control.adapter.AdpBaseCollItem;
import telmevo.sound.control.adapter.AdpBaseScore;
import telmevo.sound.control.adapter.AdpBaseSele;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeReadAd extends BaseActivity implements XListView.IXListViewListener,
		TabPageIndicator.TabOnItemTitleSelectClickLister {

	/**
	 * Shared by the scroll listener and by the score and selection adapters, so image loading
	 * pauses for whichever adapter is current.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Replaced by a new adapter on every successful load, not updated in place.
	 */
	private BaseAdapter baseAdapter;
	@ViewInject(R.id.note_title)
	TextView tx_title;
	@ViewInject(R.id.layout_grade)
	LinearLayout layout_title;

	@ViewInject(R.id.layout_sercher)
	LinearLayout layout_sercher;

	@ViewInject(R.id.aboutTitleBtnRight)
	ImageButton aboutTitleBtnRight;

	/**
	 * Placeholder only; findViewById swaps in the three tab titles read from resources.
	 */
	String[] top_array = new String[3];

	@ViewInject(R.id.btn_sercher)
	ImageView btn_sercher;

	private TabPageIndicator tabPageIndicator;

	/**
	 * Current tab: 0, 1 or 2. It picks the request path, the result parsing, the adapter type and
	 * what a row click opens.
	 */
	private int seleIndex = 0;

	private int top_sum = 100;
	/**
	 * Next page to request, 1-based. It is reset to 1 for a new query or refresh and incremented
	 * only after a reply that says more pages remain.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Trimmed search text from the last request; it is kept so the reply handler can tell a
	 * filtered result from an unfiltered one.
	 */
	private String editString;
	/**
	 * Holds a string resource id for the request path, not a URL; ItemClick sets it per tab.
	 */
	private int httpUrl;
    /**
     * Row to scroll to after the adapter is rebuilt: 0 for a fresh list, or the old item count
     * when appending.
     */
    private int index;
	@ViewInject(R.id.pop_info_edit)
	EditText pop_info_edit;
	@Override
	protected void findViewById() {
		tx_title.setText(getString(R.string.poetry_text_top_title1));
		layout_title.setVisibility(View.GONE);
		aboutTitleBtnRight.setVisibility(View.VISIBLE);
		// Tab order here must match the seleIndex values used in ItemClick, ref and the row click
		// listener.
		top_array = new String[] { getString(R.string.poetry_text_read_title1),
				getString(R.string.poetry_sort_top_score),
				getString(R.string.poetry_sort_top_line) };
		xListView = (XListView) findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		// Load-more stays off until a reply reports a page below the total page count.
		xListView.setPullLoadEnable(false);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
		tabPageIndicator.init(top_array);
		tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
		tabPageIndicator.initTab();
		tabPageIndicator.setVisibility(View.VISIBLE);

		bitmapUtils = new BitmapUtils(context);
		xListView.setOnItemClickListener(onItemClickListener);
		// Arguments (pauseOnScroll false, pauseOnFling true) pause image loads only while the list
		// flings.
		xListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(this);
		int userStatus = tvCodeBean.getIsAuto();
		LogUtils.print("isAutoLogin="+userStatus);
		// A stored auto-login flag of 1 replays the login, whose success path runs the version
		// check itself; otherwise the check runs at once.
		if (userStatus == 1) 
		{
			login();
		} else
		{
		     SWUpdateUtil.checkVersion(this);
		}

	}
    /**
     * POSTs a login for the stored userId and password. On success the returned bean replaces the
     * stored one. If the server rejects it, the message is shown and this screen closes. A transport
     * failure leaves the stored login unchanged.
     */
    void login()
	{
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000); // 设置超时
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams requestParams = new RequestParams();
		String methodUrl = AppUtil.getStringId(this)
				+ getString(R.string.telmevo_user_login_login);
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(this);
		// Called before reading UserBean.DEVICEID, MODEL and VERSION_RELEASE below.
		AppUtil.getInfo(this);
		// The login path carries a {userId} placeholder that is filled from the stored login.
		methodUrl = methodUrl.replace("{userId}", tvCodeBean.getUserId());

		requestParams.addBodyParameter("password", tvCodeBean.getPassword());
		requestParams.addBodyParameter("appType", "gxsd_teacher");
		requestParams.addBodyParameter("deviceType", "Android_Phone_teacher");
		requestParams.addBodyParameter("deviceId", UserBean.DEVICEID);
		String versionInfo = UserBean.MODEL + UserBean.VERSION_RELEASE;
		requestParams.addBodyParameter("deviceInfo", versionInfo);

		// If the package lookup fails, the request is still sent, just without versionName.
		try {
			LogUtils.print("versionInfo="+versionInfo);
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String oldVersion = pi.versionName;// 版本名
			requestParams.addBodyParameter("versionName", oldVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		requestParams.addBodyParameter("loginType", "1");

		LogUtils.print(methodUrl);
		http.send(HttpRequest.HttpMethod.POST, methodUrl, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						 LogUtils.print("获取登陆信息=" + responseInfo.result);
						if (AppUtil.isStrNull(responseInfo.result)) {
							AlertTools.showTips(HomeReadAd.this, R.drawable.tips_warning, "服务器连接失败!");
						} else {
							MsgBean entity = (MsgBean) AppUtil.getJSONBean(responseInfo.result,
									MsgBean.class);
							if (responseInfo.result == null) {
								AlertTools.showTips(HomeReadAd.this, R.drawable.tips_warning, "服务器连接失败!");
							} else {
								// The success flag is compared as the exact lowercase string
								// "true".
								if (entity.getSuccess().equals("true")) {
									TVCodeBean tvCodeBean = (TVCodeBean) AppUtil
											.getJSONBean(entity.getResult(),
													TVCodeBean.class);
									// the server's record has no password: keep the stored one for the next replay
									tvCodeBean.setPassword(UserShareUtils.getInstance().getTVInfo(HomeReadAd.this).getPassword());
									UserShareUtils.getInstance().setLoginInfo(HomeReadAd.this,
											tvCodeBean);
									UserShareUtils.getInstance().clearInfo(HomeReadAd.this);
									UserShareUtils.getInstance().setLoginInfo(
											HomeReadAd.this, tvCodeBean);
									SWUpdateUtil.checkVersion(HomeReadAd.this);
								} else {
									 AlertTools.showTips(HomeReadAd.this, R.drawable.tips_warning, entity.getResult());
									HomeReadAd.this.finish();
								}

							}
						}
					}

				});
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_read);
		ViewUtils.inject(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		// Toggles the search panel on each press.
		aboutTitleBtnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layout_sercher.getVisibility() == View.VISIBLE) {
					layout_sercher.setVisibility(View.GONE);
				} else {
					layout_sercher.setVisibility(View.VISIBLE);
				}
			}
		});

		btn_sercher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A search runs as a new query, so it restarts at page 1 and replaces the list.
				ref(0);
			}
		});

	}
	private XListView xListView;
	private ArrayList<PoetryInfo> items = new ArrayList<>();
	/**
	 * Tab 1 opens the personal poetry screen; tabs 0 and 2 open the reader. Tab 0 passes the row's
	 * nested user poetry, while tab 2 passes the row itself.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (seleIndex != 1) {
				Intent mIntent = new Intent(context, AyReaderInfoMp3.class);
				mIntent.putExtra("isReader", false);
				mIntent.putExtra("isUserImage", true);
				mIntent.putExtra("isSort", false);
				if (seleIndex == 0) {
					// Rows are read at position - 1, so a click at position 1 opens items[0].
					mIntent.putExtra("poetryNoteBean", items.get(
							position - 1).getUserPoetry());
				} else {
					mIntent.putExtra("poetryNoteBean",
							items.get(position - 1));
				}
				startActivity(mIntent);
			} else {
				Intent personalIntent = new Intent(context,
						AyPersonalPortry.class);
				personalIntent.putExtra("poetryNoteBean", items
						.get(position - 1));
				personalIntent.putExtra("isSort", true);
				startActivity(personalIntent);
			}
		}
	};

	@Override
	public void ItemClick(int index) {
		// Setting seleIndex first matters: ref and its callback read it to pick the parser and the
		// adapter.
		seleIndex = index;
		aboutTitleBtnRight.setVisibility(View.VISIBLE);
		// Clearing the search text makes every tab switch start unfiltered.
		pop_info_edit.setText("");
		if (index == 0) {
			httpUrl = R.string.telmevo_tearcher_poetry_userPoetry;
		} else if (index == 1) {
			httpUrl = R.string.telmevo_sound_ranking_poetry_new_socre;
		} else {
			httpUrl = R.string.telmevo_sound_ranking_poetry_new;
			// The ranking tab has no search, so the search button and panel are hidden.
			aboutTitleBtnRight.setVisibility(View.INVISIBLE);
			layout_sercher.setVisibility(View.GONE);
		}
		ref(0);
	}

	@Override
	public void onRefresh() {
		// 刷新操作
		ref(1);
	}

	@Override
	public void onLoadMore() {
		// 加载更多操作
		ref(2);
	}
	/**
	 * Called on every outcome so the list's refresh and load-more indicators never stay spinning.
	 */
	private void onLoad()
	{
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	/**
	 * typeId 0 is a new query from a tab or the search button, 1 is a pull-to-refresh, and 2 is a
	 * load-more. Only 0 and 1 reset page and index, so a load-more reuses the page already
	 * advanced by the previous reply.
	 */
	void ref(final int typeId)
	{
		if (typeId == 0) {
			page = 1;
			index = 0;
		} else if (typeId == 1) {
			index = 0;
			page = 1;
			// Load-more is blocked during a refresh until the reply decides whether more pages
			// exist.
			xListView.setPullLoadEnable(false);
		} else if (typeId == 2) {
			// With 20 items loaded, index becomes 20, so after the rebuild the list scrolls to the
			// first appended row.
			index = items.size();	
		}
		// Without a network no request is sent; only the pull indicators are stopped.
		if (!AppUtil.isNetWork(context)) {
			onLoad();
		} else {
			TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(
					context);
			editString = pop_info_edit.getText().toString().trim();
			if (seleIndex == 2) {
				editString = "";
			}
			// Both callbacks close this dialog.
			showDataDialog();
			// encode the search text so it stays a single query value
			String searchParam;
			try {
				// Encoding keeps spaces and separators inside the search value; for example, "a
				// b&c" becomes "a+b%26c".
				searchParam = URLEncoder.encode(editString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				searchParam = editString;
			}
			// For page 2 with an empty search this ends in "?page=2&size=20&week=0&search=".
			String urlString = AppUtil.getStringId(context) + "/"
					+ getString(httpUrl).replace("{userId}", tvCodeBean.getUserId())
					+ "?page=" + page + "&size=" + pageSize + "&week=0&search="
					+ searchParam;
			LogUtils.print(1, "urlString" + urlString);
			HttpUtils http = new HttpUtils();
			http.configTimeout(10000); // 设置超时
			http.configCurrentHttpCacheExpiry(2000);
			http.send(HttpRequest.HttpMethod.GET, urlString,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							closeDataDialog();
							onLoad();
							try {
								LogUtils.print("responseInfo ="
										+ responseInfo.result);
								MsgBean entity = JSON.parseObject(
										responseInfo.result, MsgBean.class);
								if (entity.getSuccess().equalsIgnoreCase("true")) {
									// A new query or refresh replaces the list, and a load-more
									// appends to it.
									if (typeId != 2) {
										items.clear();
									}
									PageBean pageBean = null;
									if (seleIndex == 0 || seleIndex == 2
											|| seleIndex == 1) {
										pageBean = JSON.parseObject(
												entity.getResult(),
												PageBean.class);
										items.addAll(pageBean.list);
									} else {
										List<PoetryInfo> item = JSON.parseArray(
												entity.getResult(),
												PoetryInfo.class);
										items.addAll(item);
									}
									// True when no search text was used; the score adapter
									// receives it.
									boolean isTop = AppUtil.isStrNull(editString);
									if (seleIndex == 0) {
										baseAdapter = new AdpBaseSele(context,
												items, bitmapUtils);
									} else if (seleIndex == 1) {
										baseAdapter = new AdpBaseScore(context,
												items, bitmapUtils, isTop);
									} else {
										baseAdapter = new AdpBaseCollItem(
												context, items, true, true,
												false);
									}
									xListView.setAdapter(baseAdapter);
									// Needed because a fresh adapter would otherwise show from the
									// top, losing the load-more position.
									xListView.setSelection(index);
									if (pageBean != null) {
										// With page 1 of 3, load-more is enabled and page becomes
										// 2, so the next onLoadMore requests page 2.
										if (pageBean.getPage() < pageBean
												.getTotalPage()) {
											xListView
													.setPullLoadEnable(true);
											page++;
										} else {
											xListView
													.setPullLoadEnable(false);
										}
									}
								} else {
									// On a server-side failure the list is emptied and load-more
									// is disabled before the message is shown.
									xListView.setAdapter(null);
									xListView.setPullLoadEnable(false);
									 AlertTools.showTips(context, R.drawable.tips_warning, entity.getResult());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							closeDataDialog();
							onLoad();
							AppUtil.isNetWork(context);
						}
					});
		}
	}
}
