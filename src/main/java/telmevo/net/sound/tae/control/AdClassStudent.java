/*
 * Shows the students of one class in a grid and opens a student's detail screen when a cell is
 * tapped. The class comes from the "itemGrade" intent extra read in loadViewLayout. ref uses that
 * class's school, grade and class numbers, plus the logged-in user id, to build a GET request. A
 * successful reply is parsed into a StuPage: its list is appended to stuPage_items and shown
 * through a new AdpStudent adapter. The tab indicator gets three titles but is hidden, and its
 * title callback reloads from page 1.
 */
package telmevo.net.sound.tae.control;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.ClassInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.StuBean;
import telmevo.run.bean.StuPage;
import telmevo.run.bean.TVCodeBean;
import telmevo.sound.control.adapter.AdpStudent;

import java.util.ArrayList;

public class AdClassStudent extends BaseActivity implements TabPageIndicator.TabOnItemTitleSelectClickLister{
	String[] top_array = new String[3];
	/**
	 * Holds every student list received so far; item clicks look up the tapped position here, and
	 * ref(2) uses its size as the scroll target.
	 */
	public ArrayList<StuBean> stuPage_items = new ArrayList<StuBean>();
	private TextView text_title;
	private GridView gridView;
	private TabPageIndicator tabPageIndicator;
	
	/**
	 * Sent as the page query parameter; ref(0) and ref(1) reset it to 1, and each request sends
	 * size=100.
	 */
	private int page = 1;
	private int size = 100;

	private RelativeLayout relativelayout_parent;
	
	private boolean isShare;
	
	@Override
	protected void findViewById() {
		
		// Read here so the click listener can forward the same flag to AyPersonalPortry.
		isShare = getIntent().getBooleanExtra("isShare", false);
		
		 relativelayout_parent = (RelativeLayout)findViewById(R.id.relativelayout_parent);
		 relativelayout_parent.setVisibility(View.VISIBLE);
		//初始化topbar
        text_title = (TextView)findViewById(R.id.player_live_title);
        ImageView aboutTitleBtnColl = (ImageView)findViewById(R.id.player_overlay_collection);
        aboutTitleBtnColl.setVisibility(View.INVISIBLE);
        ImageView aboutTitleBtnShare = (ImageView)findViewById(R.id.player_overlay_fen);
        aboutTitleBtnShare.setVisibility(View.INVISIBLE);
        text_title.setText(getString(R.string.sound_class_lint_title));
        ImageView aboutTitleBtnLeft = (ImageView)findViewById(R.id.player_back);
        aboutTitleBtnLeft.setVisibility(View.VISIBLE);
        aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        	
        	
		Resources resource=getResources(); 
		
        // Replaces the empty three-slot array with localized titles, which the indicator receives
        // in init before initTab runs.
        top_array  = new String[]{
	       		resource.getString(R.string.poetry_text_top_title1),
	       		resource.getString(R.string.poetry_text_top_title2),
	       		resource.getString(R.string.poetry_text_top_title3)
		};
		
		
        gridView = (GridView)findViewById(R.id.gridView_pop);
        
        tabPageIndicator = (TabPageIndicator)findViewById(R.id.tabPageIndicator);
	    tabPageIndicator.init(top_array);
	    tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
	    tabPageIndicator.initTab();
	    // The indicator is initialised and given this activity as listener, but it is hidden, so
	    // no tabs appear on this screen.
	    tabPageIndicator.setVisibility(View.GONE);
	}
	
	 /**
	  * Grid position to scroll to after a load: 0 after a reset, or the previous item count when
	  * ref(2) appends, e.g. 100 after one full page of 100.
	  */
	 private int index;
	/**
	 * typeId 0 and 1 both restart from page 1 and the top; 2 keeps page as it is and only moves
	 * the scroll target. itemGrade and the saved login are both dereferenced while the URL is
	 * built, so both must be present.
	 */
	void ref(int typeId){
		if(typeId==0 ){
			page = 1;
			index = 0;
		}else if(typeId==1){
			page = 1;
			index = 0;
		}else if(typeId==2){
			index = stuPage_items.size();
		}
		
		httpUrl=R.string.telmevo_tearcher_poetry_classUser;
		TVCodeBean tvCodeBean = (TVCodeBean)UserShareUtils.getInstance().getLoginInfo(context);
		// Base address plus the path resource with {userId} replaced, then the query, e.g.
		// ...?page=1&size=100&schoolId=…&gradeNo=…&classNo=… taken from itemGrade.
		String urlString = new StringBuilder(AppUtil.getStringId(context))
								.append(getString(httpUrl).replace("{userId}",tvCodeBean.getUserId()))
								.append("?page=").append(page)
								.append("&size=").append(size)
								.append("&schoolId=").append(itemGrade.getSchoolId() )
								.append("&gradeNo=").append( itemGrade.getGradeNo())
								.append("&classNo=").append( itemGrade.getClassNo())
								.toString();
		
		LogUtils.print(1, "urlString"+urlString);
		HttpUtils http = new HttpUtils();
		 http.configTimeout(10000);
         // Requests time out after 10 seconds, and an identical GET within 5 seconds may be
         // answered from the xUtils cache.
         http.configCurrentHttpCacheExpiry(5000);
		http.send(HttpRequest.HttpMethod.GET,urlString,
				new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) { }
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					// The dialog opened in onStart is closed before parsing, so it goes away even
					// if the parsing below throws.
					closeDataDialog();
					MsgBean entity=JSON.parseObject(responseInfo.result,MsgBean.class);
					// Only a success value of "true", in any letter case, is handled; any other
					// reply leaves the grid and the list unchanged.
					if(entity.getSuccess().equalsIgnoreCase("true")){
						StuPage  stuPage 	  = JSON.parseObject(entity.getResult(), StuPage.class);
						
						stuPage_items.addAll(stuPage.list);
						
						// The adapter is built from this reply's list alone, while stuPage_items
						// keeps every list appended so far.
						AdpStudent adpStudent = new AdpStudent(AdClassStudent.this, stuPage.list);
						gridView.setAdapter(adpStudent);
						gridView.setSelection(index);
						
					}
				}catch(Exception e){e.printStackTrace();	}
			}
			@Override
			public void onStart() { showDataDialog();}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDataDialog();
				// On a failed request the dialog is closed and the network check is run; the grid
				// is left as it was.
				AppUtil.isNetWork(context);
			}
		});
	}
	
	int httpUrl;
	private ClassInfo itemGrade;//当前班级
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.layout_compos_student);
		
		// ref reads school, grade and class numbers from this object, so it has to be set before
		// any load.
		itemGrade =  (ClassInfo)getIntent().getSerializableExtra("itemGrade");
	}
	
	@Override
	protected void processLogic() {
		
	}
	
	@Override
	protected void setListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(AdClassStudent.this,AyPersonalPortry.class);
				
				intent.putExtra("isClassUser", true);
				intent.putExtra("isSort", true);
				intent.putExtra("isShare", isShare);
				
				// The tapped position indexes stuPage_items, and the whole StuBean is sent to the
				// detail screen as the "StuBean" extra.
				intent.putExtra("StuBean",stuPage_items.get(arg2));
				startActivity(intent);
			}
		});
	}
	


	@Override
	public void ItemClick(int index) {
		// The tapped tab index is ignored; any tab reloads from the first page.
		ref(0);
	}
	

}
