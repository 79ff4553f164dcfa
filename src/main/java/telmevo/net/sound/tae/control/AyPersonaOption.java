/*
 * Lets the user tick one or more classes of a chosen grade and submit them to the server.
 * loadViewLayout sets the layout and injects the annotated views, which findViewById then
 * configures before loading the class list for the current grade. Tapping the grade button opens
 * AyGradeItem for a result, and the grade it returns reloads the list. Each row's checked state
 * lives in array_bool, kept in step with items, and the save button sends all checked class
 * numbers in one request. Pull-to-refresh and load-more are switched off, and their callbacks do
 * nothing.
 */
package telmevo.net.sound.tae.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.XListView;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.ClassInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;
import telmevo.run.parser.MsgPa;
import telmevo.sound.control.adapter.CommDefaultBoolCheckAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AyPersonaOption extends BaseActivity implements XListView.IXListViewListener
{
	@ViewInject(R.id.button_grade)
	Button button_grade;
	@ViewInject(R.id.note_title)
	private TextView note_title;
	@ViewInject(R.id.aboutTitleBtnLeft)
	private ImageButton text_cancel;
	@ViewInject(R.id.aboutTitleBtnRight)
	private ImageButton text_confirm;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	private XListView xListView;
	private CommDefaultBoolCheckAdapter commDefaultBoolCheckAdapter;
	private ArrayList<ClassInfo> items = new ArrayList<ClassInfo>();
	private int index;
	private int page=1;	
	private int size=15;
	/**
	 * Holds the string resource id of the class-list path, not the URL text itself.
	 */
	private int httpUrl;
	BaseAdapter baseAdapter;
	/**
	 * Zero-based grade choice returned by AyGradeItem. The request sends it plus one, so the
	 * default 0 asks for gradeNo=1.
	 */
	private int seleIndex;
	/**
	 * One flag per entry in items, in the same order. It is recreated with every flag false after
	 * each non-empty load, so ticks do not survive a reload.
	 */
	boolean[] array_bool;
	@OnClick({R.id.aboutTitleBtnLeft,R.id.tv_save})
	public void on_text(View view) 
	{
		// Both ids are bound by the @OnClick annotation above: the back arrow closes the screen
		// and the save text submits the selection.
		switch (view.getId())
		{
			case R.id.aboutTitleBtnLeft:
				finish();
				break;
			case R.id.tv_save:
				tv_save();
				break;
	 		default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Closes any AlertTools tip still open from this screen's loads or save.
		AlertTools.closeTips();
	}
	
	
	@Override
	protected void findViewById()
	{
		// These fields are filled by ViewUtils.inject in loadViewLayout, which must run first or
		// they stay null.
		text_cancel.setVisibility(View.VISIBLE);
		note_title.setText(getString(R.string.poetry_text_send_message));
		text_cancel.setBackgroundResource(R.drawable.transparent);
		text_cancel.setImageResource(R.drawable.img_back);
		text_confirm.setVisibility(View.INVISIBLE);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setTextColor(getResources().getColor(R.color.title_rigth_bg));
		tv_save.setText(getString(R.string.sure));
		xListView = (XListView) findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);  
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id)
						{
							   LogUtils.print("onItemClick()");
							   // Positions are shifted by one against items, so position 1 toggles
							   // array_bool[0].
							   int row=position-1;
							   LogUtils.print("view()="+row);
							   array_bool[row]=!array_bool[row];
							   commDefaultBoolCheckAdapter.notifyDataSetChanged();
						}
				});
		// The first load runs here, for the grade held in seleIndex.
		ref(0);
	}
	
	//typeId:0清空，
	void ref(int typeId)
	{
		// Only ref(0) is called in this file. typeId 1 resets the same way, and 2 keeps the
		// current entries and appends.
		if(typeId==0)
		{
			page=1;
			index=0;
		}
		else if(typeId==1)
		{
			page=1;
			index=0;
		}else if(typeId==2)
		{
			index=items.size();
		}

		TVCodeBean tvCodeBean=(TVCodeBean)UserShareUtils.getInstance().getLoginInfo(context);
		
		httpUrl = R.string.telmevo_tearcher_poetry_school_myschool_list;
		String urlString=AppUtil.getStringId(context)
		+getString(httpUrl)
		.replace("{userId}", tvCodeBean.getUserId())
		+"?page="+page+"&size="+size
		+"&schoolId="+tvCodeBean.getSchoolId()
		+"&gradeNo="+(seleIndex+1);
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
			 
				try
				{
					// The dialog opened in onStart is closed before parsing, so a bad response
					// does not leave it showing.
					closeDataDialog();
					MsgBean entity =JSON.parseObject(responseInfo.result, MsgBean.class);
					if (entity.getSuccess().equalsIgnoreCase("true"))
					{
						List<ClassInfo> classList=JSON.parseArray(entity.getResult(), ClassInfo.class);
						// An empty result clears items and removes the adapter, so a later save
						// reports that there are no classes.
						if(classList.size()!=0)
						{
							if(typeId!=2)
							{
								items.clear();
							}
							items.addAll(classList);
							array_bool=new boolean[items.size()];
							for(int i=0;i<array_bool.length;i++)
							{
								array_bool[i]=false;
							}
							commDefaultBoolCheckAdapter=new CommDefaultBoolCheckAdapter(context,items,array_bool);
							xListView.setAdapter(commDefaultBoolCheckAdapter);
							LogUtils.print("setAdapter()=");
						}
						else
						{
							 AlertTools.showTips(context, R.drawable.tips_success, "没有数据！");
							 items.clear();
							 xListView.setAdapter(null);
							 
						}
				
					}
					else
					{
						 AlertTools.showTips(context, R.drawable.tips_success, "没有数据！");
					}
				}
				catch (Exception e) {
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
				AppUtil.isNetWork(context);
				
			}
		});
		
		
	
		
	}
	
	
	
	
	
	

	@Override
	protected void loadViewLayout() 
	{
	    setContentView(R.layout.fragment_show_option);
	    ViewUtils.inject(this);
	}

	@Override
	protected void processLogic() {
	}
	

	
	@Override
	protected void setListener()
	{
		button_grade.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Request code 100 is matched in onActivityResult, and the current seleIndex is
				// passed along.
				Intent intent = new Intent(AyPersonaOption.this,AyGradeItem.class);
				intent.putExtra("seleIndex",seleIndex);
				startActivityForResult(intent,100);
			}
		});
		
	}


	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 100:
				// A cancelled pick leaves seleIndex and the list unchanged.
				if(resultCode==RESULT_OK)
				{
					String grade= data.getStringExtra("seleGrade");
					seleIndex=data.getIntExtra("seleIndex", 0);
					button_grade.setText(grade);
					 // Reloads page 1 for the new grade, replacing the previous classes and
					 // clearing all ticks.
					 ref(0);
				}
			break;
		}
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore() 
	{
	}
	
	/** 点击事件保存信息 */
	private void tv_save() 
	{
		if(items.size()!=0)
		{
			StringBuffer grade = new StringBuffer("");
			// Builds a comma-separated list of checked class numbers: checked rows with classNo 2
			// and 5 give "2,5".
			for (int i=0;i<array_bool.length;i++) 
			{
				LogUtils.print("items() = " + array_bool[i]);
				ClassInfo classInfo=items.get(i);
				if (array_bool[i])
				{
					// The first number is added without a leading comma.
					if(grade.toString().equals("")){
						grade.append(classInfo.getClassNo()+"");
					}else{
						grade.append(","+classInfo.getClassNo());
					}
				}
			}
			// If no row is checked the buffer stays empty, so the user is asked to choose a class
			// and nothing is sent.
			if (AppUtil.isStrNull(grade.toString())) 
			{
				AlertTools.showTips(context, R.drawable.tips_success, "请选择要添加的班级！");
				return;
			}
			showDataDialog();
			RequestVo vo = new RequestVo();
			vo.jsonParser = new MsgPa();
			vo.netUser = NetUser.STB;
			vo.context = context;
			vo.isGetUrl = true;
			HashMap<String, String> map = new HashMap<String, String>();
			TVCodeBean tvCodeBean=(TVCodeBean)UserShareUtils.getInstance().getLoginInfo(context);
			AppUtil.getInfo(context);
			map.put("deviceInfo", (UserBean.MODEL + UserBean.VERSION_RELEASE).replace(" ",""));
			// School and grade are taken from the first item, because every item came from the
			// same grade request.
			ClassInfo classInfo=items.get(0);
			map.put("schoolId",classInfo.getSchoolId());
			map.put("gradeNo",classInfo.getGradeNo());
			map.put("classNo", grade.toString());
			vo.requesStr = AppUtil.getSplitUser(getString(R.string.telmevo_tearcher_poetry_school_class_add),tvCodeBean.getUserId());
			vo.requestDataMap = map;
			getDataFromServer(vo, new DataCallback<String>()
			{
				public void processData(String result, boolean flag)
				{
					if (result != null) 
					{
						MsgBean msgBean =(MsgBean) AppUtil.getJSONBean(result,MsgBean.class);
						// Only a success flag of "true", in any case, returns RESULT_OK to the
						// caller and closes the screen. Otherwise a failure tip is shown and the
						// ticks stay as they are.
						if(msgBean.getSuccess().equalsIgnoreCase("true"))
						{
							AlertTools.showTips(context, R.drawable.tips_warning, "保存成功！");
							Intent intent=new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}
						else
						{
							AlertTools.showTips(context, R.drawable.tips_warning, "保存失败！");

						}
					}
				}
			});
		}else
		{
			// With no classes loaded there is nothing to tick, so the user is asked to pick
			// another grade.
			AlertTools.showTips(context, R.drawable.tips_success, "没有班级！请重新选择年级");
		}

	}
}
