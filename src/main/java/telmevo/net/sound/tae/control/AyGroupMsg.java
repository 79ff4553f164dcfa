/*
 * Shows a paged list of announcements for one class, which is taken from the ClassInfo passed in
 * the starting intent under "itemGrade". loadViewLayout sets the layout and reads that class,
 * findViewById wires the title bar and the pull-to-refresh list, and processLogic starts the first
 * load. initMsg is the single loading path: the first load, pull-to-refresh and load-more each
 * call it with a different typeId. It builds a GET request from the stored login info and the
 * class. Its response callback merges pages into itemsList, rebuilds the adapter and decides
 * whether more pages can be pulled.
 */
package telmevo.net.sound.tae.control;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.ClassInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageMsgBean;
import telmevo.run.bean.StuBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.sound.control.adapter.AdpMsgToast;

import java.util.ArrayList;

public class AyGroupMsg extends BaseActivity implements TabPageIndicator.TabOnItemTitleSelectClickLister,XListView.IXListViewListener
{
	private RelativeLayout relativelayout_parent;
	private TextView text_title;
	private ImageButton aboutTitleBtnRight;
	private XListView xListView;
	/**
	 * Three tab titles are read from resources in findViewById, but the indicator they feed is
	 * hidden right after setup.
	 */
	String[] top_array = new String[3];
	private TabPageIndicator tabPageIndicator;
	
	/**
	 * Shared by every load: a refresh replaces its contents and a load-more appends to it.
	 */
	private ArrayList<StuBean> itemsList=new ArrayList<StuBean>();
	
	private ClassInfo itemGrade;
	/**
	 * List position selected after a load; for a load-more it is the old list size, so the view
	 * lands on the first new entry.
	 */
	private int index;
	/**
	 * Next page to request. A refresh resets it to 1, and it only advances when a response reports
	 * a page number below the total.
	 */
	private int pageNo=1;
	private int pageSize=15;
	@Override
	protected void findViewById()
	{
		
		relativelayout_parent = (RelativeLayout) findViewById(R.id.relativelayout_parent);
		 relativelayout_parent.setVisibility(View.VISIBLE);
		text_title = (TextView) findViewById(R.id.note_title);
		aboutTitleBtnRight = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
		aboutTitleBtnRight.setVisibility(View.INVISIBLE);
		text_title.setText("班级公告");
		

		ImageButton aboutTitleBtnLeft = (ImageButton) findViewById(R.id.aboutTitleBtnLeft);
		aboutTitleBtnLeft.setVisibility(View.VISIBLE);
		aboutTitleBtnLeft.setBackgroundResource(R.drawable.transparent);
		aboutTitleBtnLeft.setImageResource(R.drawable.img_back);
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		
		Resources res = getResources();
		top_array = new String[] { res.getString(R.string.poetry_text_top_title1),
				res.getString(R.string.poetry_text_top_title2),
				res.getString(R.string.poetry_text_top_title3)};
		xListView = (XListView) findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
		tabPageIndicator.init(top_array);
		tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
		tabPageIndicator.initTab();
		tabPageIndicator.setVisibility(View.GONE);
		
		// The list starts out bound to the empty itemsList; initMsg sets a new adapter after each
		// successful load.
		xListView.setAdapter(new AdpMsgToast(context,itemsList));
	
	}

	@Override
	protected void loadViewLayout() 
	{
	    setContentView(R.layout.fragment_group);
	    // initMsg reads the grade and class numbers from itemGrade, so it must not run before this
	    // line.
	    itemGrade = (ClassInfo) getIntent().getSerializableExtra("itemGrade");
	}

	@Override
	protected void processLogic()
	{
		initMsg(0);
	}
	
	
	
	void initMsg(int typeId)
	{
		// typeId 0 is the first load, 1 a pull-to-refresh and 2 a load-more. Both 0 and 1 restart
		// at page 1, and 1 also turns off load-more until a response shows more pages.
		if(typeId==0)
		{
			pageNo=1;
			index=0;
		}
		else if(typeId==1)
		{
			index=0;
			pageNo=1;
			xListView.setPullLoadEnable(false);
		}else if(typeId==2)
		{
			index=itemsList.size();
		}
		// When offline, no request is made and only the refresh and load-more indicators are
		// stopped.
		if(!AppUtil.isNetWork(context))
		{
			onLoad();
		}else
		{
			TVCodeBean tvCodeBean=(TVCodeBean)UserShareUtils.getInstance().getLoginInfo(context);
			String urlString=AppUtil.getStringId(context)
			+getString(R.string.telmevo_tv_play_user_personIndex_show)
			.replace("{userId}", tvCodeBean.getUserId())
			+"?schoolId="+tvCodeBean.getSchoolId()
			+"&gradeNo="+itemGrade.getGradeNo()
			+"&classNo="+itemGrade.getClassNo()
			+"&page="+pageNo+"&size="+pageSize;
			
			LogUtils.print(1,"urlString"+urlString);
			HttpUtils http = new HttpUtils();
			http.configTimeout(15*1000);
			http.configCurrentHttpCacheExpiry(2000);
			http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) 
				{
					// The indicators are stopped before parsing, so a parse error still ends the
					// spinner.
					onLoad();
					try
					{
						LogUtils.print("获取到消息列表="+responseInfo.result);
						MsgBean entity =JSON.parseObject(responseInfo.result, MsgBean.class);
						if (entity.getSuccess().equalsIgnoreCase("true"))
						{
							PageMsgBean pageMsgBean=JSON.parseObject(entity.getResult(), PageMsgBean.class);
							// a refresh reloads the first page, so drop the old entries
							if(typeId!=2)
							{
								itemsList.clear();
							}
							itemsList.addAll(pageMsgBean.list);
							if(itemsList.size()!=0)
							{
								LogUtils.print("获取到消息列表="+itemsList.size());
								xListView.setAdapter(new AdpMsgToast(context, itemsList));
								xListView.setSelection(index);
								// Example: page 1 of 3 sets pageNo to 2 and enables pull-load.
								// onLoadMore then calls initMsg(2) with index 15, asks for page 2,
								// appends its entries and selects position 15.
								if(pageMsgBean.getPage()<pageMsgBean.getTotalPage())
								{
									xListView.setPullLoadEnable(true);
									pageNo++;
								}else
								{
									xListView.setPullLoadEnable(false);
								}
							}
							else
							{
								// nothing left: the adapter is given the emptied list
								xListView.setAdapter(new AdpMsgToast(context, itemsList));
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
			    
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request only stops the indicators; itemsList and pageNo stay as
					// they were.
					onLoad();
					AppUtil.isNetWork(context);
					
				}
			});
		}
		
	}

	
	@Override
	protected void setListener() {
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
		
			
			}
		});
		
		
		
		
	}

	@Override
	public void ItemClick(int index) {
	}

	@Override
	public void onRefresh()
	{
		initMsg(1);
	}

	@Override
	public void onLoadMore() 
	{
		initMsg(2);
	}
	
	/**
	 * Ends both pull indicators; the offline path, the success path and the failure path all call
	 * it.
	 */
	private void onLoad() 
	{
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
}
