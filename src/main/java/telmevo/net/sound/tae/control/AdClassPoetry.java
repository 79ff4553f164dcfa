/*
 * Shows the full, paged list of a class's latest recorded works, opened from the class summary
 * with ClassInfo and isShare extras. ref sends the paged request: pull-to-refresh and tab
 * selection reload page 1, while load-more appends the next page, with the page, items and
 * seleIndex fields carrying state between calls. Each response rebuilds the adapter over items,
 * restores the scroll position and enables load-more only while further pages remain. Tapping a
 * row opens that work's player screen.
 */
package telmevo.net.sound.tae.control;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.ClassInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;
import telmevo.sound.control.adapter.AdpBaseCollItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 班级最新朗读
 */
public class AdClassPoetry extends BaseActivity implements
		TabPageIndicator.TabOnItemTitleSelectClickLister,XListView.IXListViewListener {
	private TextView text_title;
	private XListView	xListView;
	/**
	 * Replaced in findViewById by three titles from string resources.
	 */
	String[]	top_array=new String[3];
	private TabPageIndicator tabPageIndicator;
	private RelativeLayout	relativelayout_parent;
	private ClassInfo	itemGrade;
	private boolean	isShare;
	private ArrayList<PoetryInfo>	items=new ArrayList<PoetryInfo>();
	/**
	 * page is the next page to request, pageSize is 15 rows per request, and seleIndex is the row
	 * scrolled to after the adapter is rebuilt.
	 */
	private int page=1,pageSize=15,seleIndex=0;
	@Override
	protected void findViewById() {
		isShare=getIntent().getBooleanExtra("isShare", false);
		relativelayout_parent = (RelativeLayout) this.findViewById(R.id.relativelayout_parent);
		relativelayout_parent.setVisibility(View.VISIBLE);
		text_title = (TextView) this.findViewById(R.id.player_live_title);
		ImageView aboutTitleBtnColl = (ImageView) this
				.findViewById(R.id.player_overlay_collection);
		aboutTitleBtnColl.setVisibility(View.INVISIBLE);
		ImageView aboutTitleBtnShare = (ImageView) this
				.findViewById(R.id.player_overlay_fen);
		aboutTitleBtnShare.setVisibility(View.INVISIBLE);
		text_title.setText(this.getString(R.string.poetry_sort_top_line));
		ImageView aboutTitleBtnLeft = (ImageView) this
				.findViewById(R.id.player_back);
		aboutTitleBtnLeft.setVisibility(View.VISIBLE);
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Resources res = getResources();
		top_array = new String[] {
				res.getString(R.string.poetry_text_top_title1),
				res.getString(R.string.poetry_text_top_title2),
				res.getString(R.string.poetry_text_top_title3) };	
		xListView = (XListView) this.findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		// Load-more stays off until a response reports further pages.
		xListView.setPullLoadEnable(false);
		tabPageIndicator = (TabPageIndicator) this .findViewById(R.id.tabPageIndicator);
		tabPageIndicator.init(top_array);
		tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
		tabPageIndicator.initTab();
		// The tabs are initialized with three titles and then hidden.
		tabPageIndicator.setVisibility(View.GONE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.layout_compos_info);
		itemGrade=(ClassInfo) getIntent().getSerializableExtra("itemGrade");
	}
	
	/**
	 * Ends both pull animations; ref's callback calls it first, even for a null body, so the list
	 * does not stay in its loading state.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	/**
	 * aType 0 (tab) and 1 (refresh) restart at page 1 and the top; 2 (load more) keeps page and
	 * remembers the current count. Example: with 15 rows, load-more sets seleIndex to 15, fetches
	 * page 2, grows items to 30 and scrolls to row 15, the first new one.
	 */
	void ref(int aType) {
		if (aType == 0) {
			page = 1;
			seleIndex=0;
		} else if (aType == 1) {
			seleIndex=0;
			page = 1;
		} else if (aType == 2) {
			seleIndex=items.size();
		} 
		showDataDialog();
		RequestVo reVo = new RequestVo();
		reVo.jsonParser = new MsgPa();
		reVo.netUser = NetUser.STB;
		reVo.isGetUrl = true;
		reVo.context = context;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(pageSize));
		map.put("schoolId", itemGrade.getSchoolId());
		map.put("gradeNo", itemGrade.getGradeNo());
		map.put("classNo", itemGrade.getClassNo());
		TVCodeBean tvCodeBean=(TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		reVo.requesStr = getString(R.string.telmevo_tearcher_poetry_classPoetry).replace("{userId}", tvCodeBean.getUserId());
		reVo.requestDataMap = map;
		getDataFromServer(reVo, new DataCallback<String>() {
					@Override
					public void processData(String paramObject, boolean paramBoolean) {
						onLoad();
						if (paramObject == null) {
							return;
						}
						MsgBean msg = JSON.parseObject(paramObject, MsgBean.class);
						if (msg.getSuccess().equalsIgnoreCase("true")) {
							// This local page hides the page field, hence AdClassPoetry.this.page
							// below.
							PageBean page = JSON.parseObject(msg.getResult(), PageBean.class);
							if (aType != 2) {
								items.clear();
							}
							items.addAll(page.list);
							if(items.size()>0){
								// A new adapter is built for every response, which resets the
								// scroll, so setSelection restores it.
								xListView.setAdapter(new AdpBaseCollItem(context, items, true,false, true));
								xListView.setSelection(seleIndex);
								// Page 1 of 3 enables load-more and advances the field to 2; on
								// page 3 of 3 load-more is turned off and page stays.
								if(page.getPage()<page.getTotalPage()){
									xListView.setPullLoadEnable(true);
									AdClassPoetry.this.page++;
								}else{
									xListView.setPullLoadEnable(false);
								}
							}else{
								// the emptied list gets a new adapter and nothing more to load
								xListView.setAdapter(new AdpBaseCollItem(context, items, true,false, true));
								xListView.setPullLoadEnable(false);
								AlertTools.showTips(context, R.drawable.tips_error, "没有任何数据");
							}
						}
					}
		});
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(AdClassPoetry.this,AyReaderInfoMp3.class);
				// Positions are offset by one: position 1 maps to items.get(0).
				intent.putExtra("poetryNoteBean",  items.get(arg2-1));
				intent.putExtra("isShare", isShare);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onRefresh() {
		ref(1);
	}

	@Override
	public void onLoadMore() {
		ref(2);
	}
	@Override
	public void ItemClick(int index) {
		ref(0);
	}
}
