/*
 * Lists classes in two tabs: tab 0 shows the school list, and tab 1 shows the class list for a
 * chosen grade, where a long press deletes a class. ItemClick sets the endpoint resource and
 * tabIndex, then calls ref. ref builds a paged GET URL from the stored login info and seleIndex,
 * parses the MsgBean reply into ClassInfo rows, fills items and rebuilds the adapter. showAlert
 * confirms a delete, and composDelete sends it, then removes the row from items on success.
 * Returning from the grade or option pickers reloads the list through onActivityResult.
 */
package telmevo.net.sound.tae.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.ClassInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.sound.control.adapter.AdpClass;

import java.util.ArrayList;
import java.util.List;

public class AdClass extends BaseActivity implements XListView.IXListViewListener, TabPageIndicator.TabOnItemTitleSelectClickLister {

	private XListView xListView;
	private BaseAdapter baseAdapter;
	/**
	 * String resource id of the list endpoint, chosen by ItemClick; ref reads it, so a tab must be
	 * selected before the first load.
	 */
	private int httpUrl;
	private TabPageIndicator tabPageIndicator;
	/**
	 * List position that ref scrolls to after a load: 0 for a fresh load, or the old row count
	 * when loading more.
	 */
	private int index;
	/**
	 * Zero-based grade choice, sent as gradeNo = seleIndex + 1; for example, seleIndex 2 sends
	 * gradeNo=3.
	 */
	private int seleIndex;
	/**
	 * 0 for the school tab, 1 for the class tab; long-press delete and the reload in onRestart act
	 * only on tab 1.
	 */
	private int tabIndex;
	/**
	 * Replaced by a two-title array in findViewById before it is passed to the tab indicator.
	 */
	String[] top_array =new String[3];
	
	@ViewInject(R.id.button_grade)
	Button button_grade;
	@ViewInject(R.id.aboutTitleBtnRight)
	ImageButton aboutTitleBtnRight;
	@ViewInject(R.id.button_bottom_grade)
	Button button_bottom_grade;
	@ViewInject(R.id.note_title)
	TextView tx_title;
	@OnClick({ R.id.button_grade, R.id.button_bottom_grade })
	public void on_click(View view) {
		// Opens AyPersonaOption with request code 200; a RESULT_OK return makes onActivityResult
		// reload from page 1.
		Intent in = new Intent(AdClass.this, AyPersonaOption.class);
		in.putExtra("seleIndex", seleIndex);
		startActivityForResult(in, 200);
	}
	
	@ViewInject(R.id.layout_grade)
	LinearLayout layout_title;
	@ViewInject(R.id.layout_option_grade)
	private LinearLayout layout_grade;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_read);
		ViewUtils.inject(this);
	}

	ArrayList<ClassInfo> items = new ArrayList<ClassInfo>();
	@Override
	protected void findViewById() {
		tx_title.setText(getString(R.string.poetry_text_top_title2));
		top_array = new String[] { getString(R.string.poetry_text_class_title1),
				getString(R.string.poetry_text_class_title2) };
		xListView = (XListView) findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		xListView.setDivider(null);
		xListView.setDividerHeight(0);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
		tabPageIndicator.init(top_array);
		tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
		tabPageIndicator.initTab();
		tabPageIndicator.setVisibility(View.VISIBLE);
		baseAdapter = new AdpClass(context, items, false);
		xListView.setAdapter(baseAdapter);		
		layout_title.setVisibility(View.VISIBLE);
		aboutTitleBtnRight.setVisibility(View.GONE);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void ItemClick(int index) {
		if (index == 0) {
			layout_title.setVisibility(View.VISIBLE);
			layout_grade.setVisibility(View.GONE);
			// Tab 0 shows layout_title and hides the grade selector; the else branch swaps the
			// two.
			httpUrl = R.string.telmevo_tearcher_poetry_school_myschool_list;
		} else {
			layout_title.setVisibility(View.GONE);
			layout_grade.setVisibility(View.VISIBLE);
			httpUrl = R.string.telmevo_tearcher_poetry_school_myclass_list;
		}
		tabIndex = index;
		// Mode 0 restarts at page 1 and scrolls to the top.
		ref(0);
	}

	@Override
	protected void setListener() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent in = new Intent(AdClass.this, AdClassInfo.class);
				// Shifts the list position down by one to index items, so row position 1 maps to
				// items.get(0).
				in.putExtra("itemIndex", arg2 - 1);
				in.putExtra("itemGrade", items.get(arg2 - 1));
				if (tabIndex == 0) {
					// isSend is false for the school tab and true for the class tab.
					in.putExtra("isSend", false);
				} else {
					in.putExtra("isSend", true);
				}
				startActivity(in);
			};
		});
		xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Returning true consumes the long press, so the normal item click
							// does not also fire.
							LogUtils.print(1, "onItemLongClick=" + arg2);
						if (tabIndex==1) {
							// Delete is offered only on the class tab, with the same position
							// shift as the click handler.
							showAlert(arg2-1);
							}
							return true;
						}
					});
		button_grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(AdClass.this, AyGradeItem.class);
				in.putExtra("seleIndex", seleIndex);
				// Request code 100 returns the chosen grade text and index to onActivityResult.
				startActivityForResult(in, 100);
			}
		});
	}

	private int page = 1;
	private int size = 15;
	@Override
	public void onRefresh() {
		ref(1);
	}

	@Override
	public void onLoadMore() {
		ref(2);
	}

	/**
	 * typeId 0 is a tab or grade change and 1 is a pull refresh; both reset to page 1 and scroll
	 * target 0. typeId 2 is load-more, which keeps page and scrolls to the current row count; for
	 * example, with 15 rows loaded, row 15 ends up at the top.
	 */
	void ref(final int typeId) {
		if (typeId == 0) {
			page = 1;
			index=0;
		} else if (typeId == 1) {
			page = 1;
			index=0;
		} else if (typeId == 2) {
			index=items.size();
		}
		TVCodeBean userInfo = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		// Builds the URL from the base returned by AppUtil.getStringId, then the endpoint with
		// {userId} replaced, then page, size, schoolId and gradeNo.
		String urlString = AppUtil.getStringId(context) 
				+ getString(httpUrl).replace("{userId}", userInfo.getUserId())
				+ "?page=" + page + "&size=" + size 
				+ "&schoolId=" + userInfo.getSchoolId() 
				+ "&gradeNo=" + (seleIndex + 1);
		LogUtils.print(1, "urlString" + urlString);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		// Cached GET replies live for 2000 ms, so a repeat of the same URL within that time may be
		// answered from the cache.
		http.configCurrentHttpCacheExpiry(2000);
		http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any parse or null error is caught and printed, which leaves items and the
				// adapter as they were.
				try {
					closeDataDialog();
					MsgBean entity = JSON.parseObject(responseInfo.result, MsgBean.class);
					if (entity.getSuccess().equalsIgnoreCase("true")) {
						onLoad();
						List<ClassInfo> classList = JSON.parseArray(entity.getResult(), ClassInfo.class);
						// An empty result clears the rows even on load-more, and shows the "no
						// data" tip.
						if (classList.size() == 0) {
							AlertTools.showTips(context, R.drawable.tips_success, "没有数据！");
							items.clear();							
							baseAdapter.notifyDataSetChanged();	
						} else {
							// Load-more appends to the existing rows; the other modes replace
							// them.
							if (typeId != 2) {
								items.clear();
								}
							items.addAll(classList);							
							boolean isShow = tabIndex != 0;
							// A new adapter is built so that isShow follows the current tab; it is
							// true only on tab 1.
							baseAdapter = new AdpClass(context, items, isShow);							
							xListView.setAdapter(baseAdapter);
							xListView.setSelection(index);
						}
					} else {
						AlertTools.showTips(context, R.drawable.tips_success, "没有数据！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				showDataDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDataDialog();
				// Stops the refresh and load-more indicators even on failure, so the list does not
				// stay in a loading state.
				onLoad();
				AppUtil.isNetWork(context);
			}
		});
	}

	/**
	 * Ends both pull indicators and stamps the refresh time with the text "just now".
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				// The grade picker returns the label shown on button_grade and the new seleIndex;
				// the list then reloads for that grade.
				String str = data.getStringExtra("seleGrade");
				seleIndex = data.getIntExtra("seleIndex", 0);
				button_grade.setText(str);
				ref(0);
			}
			break;
		case 200:
			if (resultCode == RESULT_OK) {
				ref(0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * position is the index into items of the long-pressed row.
	 */
	void showAlert(final int position) {
		LogUtils.print("showAlert=" + position + "|" + items.size());
		// The message names the class taken from items at position, so position must still be a
		// valid index into items when the dialog is built.
		AlertDialog dlg = new AlertDialog.Builder(AdClass.this).setTitle("提示").setMessage(
				"您确定删除<< " + items.get(position).getClassName() + " >>?").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checks the tab again, so a delete only goes out while tab 1 is showing.
						if (tabIndex == 1) {
							composDelete(position);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		}).create();
		dlg.show();
	}
	
	void composDelete(final int position) {
		TVCodeBean userInfo = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		// The class is identified by the schoolId, gradeNo and classNo of the row, not by the
		// current seleIndex.
		String urlString = AppUtil.getStringId(context) 
				+ getString(R.string.telmevo_tearcher_poetry_school_class_delete).replace("{userId}", userInfo.getUserId()) 
				+ "?schoolId=" + items.get(position).getSchoolId() 
				+ "&gradeNo=" + items.get(position).getGradeNo() 
				+ "&classNo=" + items.get(position).getClassNo();
		LogUtils.print(1, "urlString" + urlString);
		HttpUtils http = new HttpUtils();
		// Uses a 10 s timeout, where list loads use 15 s.
		http.configTimeout(10000);
		http.configCurrentHttpCacheExpiry(2000);
		http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDataDialog();
				LogUtils.print(1, "onSuccess" + responseInfo.result);
				MsgBean entity = JSON.parseObject(responseInfo.result,MsgBean.class);
				if (entity.getSuccess().equalsIgnoreCase("true")) {
					// Removes by the position captured when the delete was requested, then
					// refreshes the existing adapter instead of reloading.
					items.remove(position);
					baseAdapter.notifyDataSetChanged();
					}
				}
			@Override
			public void onStart() {
				showDataDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDataDialog();
				// Failure shows the HTTP error message and leaves items untouched.
				AlertTools.showTips(context, R.drawable.tips_warning, error.getMessage());
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// On return to this screen, only the class tab reloads from page 1; the school tab keeps
		// its rows.
		if(tabIndex==1){
			ref(0);
		}		
	}
}
