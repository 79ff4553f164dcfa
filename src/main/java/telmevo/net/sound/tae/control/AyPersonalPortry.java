/*
 * Shows one user's poems as a paged pull-to-refresh list, under a header with that user's name,
 * school, class and avatar. loadViewLayout reads the intent flags and beans. findViewById then
 * picks which bean fills the header, sets userId and calls ref(0) to fetch the first page. ref
 * sends page, size and the target user's id. Its callback replaces or extends the shared items
 * list, rebuilds the adapter, scrolls to seleIndex and advances page while more pages exist.
 * Tapping a row opens AyReaderInfoMp3 for that poem.
 */
package telmevo.net.sound.tae.control;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.RoundedImageView;
import telmevo.ext.view.XListView;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.StuBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;
import telmevo.sound.control.adapter.AdpBaseCollItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人诗词列表
 * */
public class AyPersonalPortry extends BaseActivity implements XListView.IXListViewListener{
	private XListView xListView;
	/**
	 * Backs every adapter built here and is read by the item click handler, so its order must
	 * match the rows shown.
	 */
	private ArrayList<PoetryInfo> items=new ArrayList<PoetryInfo>();
	private TextView text_title;
	private ImageButton aboutTitleBtnRight;
	private RelativeLayout relativelayout_parent;
	private RoundedImageView img_bg;
	private TextView text_school;
	private TextView text_class;
	private TextView tx_user_name;
	private boolean isShare;
	private PoetryInfo poetryNoteBean;
	private boolean isSort=false;
	private  String userId;//用户id
	private StuBean stuBean;
	private boolean isClassUser=false;
	/**
	 * Next page to request; reset to 1 on initial load and refresh, and advanced only after a
	 * reply shows more pages.
	 */
	private int page=1;
	private int pageSize=15;
	/**
	 * Row to scroll to once data arrives: 0 after a reset, the old list size after loading more.
	 */
	private int seleIndex=0;
	
	@Override
	protected void findViewById() {
		isShare=getIntent().getBooleanExtra("isShare",false);
		relativelayout_parent=(RelativeLayout)findViewById(R.id.relativelayout_parent);
		relativelayout_parent.setVisibility(View.VISIBLE);
		text_title=(TextView)findViewById(R.id.note_title);
		aboutTitleBtnRight=(ImageButton)findViewById(R.id.aboutTitleBtnRight);
		aboutTitleBtnRight.setVisibility(View.INVISIBLE);
		ImageButton aboutTitleBtnLeft=(ImageButton)findViewById(R.id.aboutTitleBtnLeft);
		aboutTitleBtnLeft.setVisibility(View.VISIBLE);
		aboutTitleBtnLeft.setBackgroundResource(R.drawable.img_back);
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AyPersonalPortry.this.finish();
			}
		});
		xListView = (XListView) findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		AdpBaseCollItem adpBaseCollItem = new AdpBaseCollItem(this,items, true,false,true);
		xListView.setAdapter(adpBaseCollItem);
		img_bg = (RoundedImageView) findViewById(R.id.img_bg);
		text_school = (TextView) findViewById(R.id.tx_school_name);
		text_class = (TextView) findViewById(R.id.tx_class_name);
		tx_user_name = (TextView) findViewById(R.id.tx_user_name);
		String title ="";
		String name ="";
		String userSchoolName ="";
		String userClassName ="";
		String userAvatar ="";
		// With isSort the header comes from a person record (stuBean when isClassUser, otherwise
		// poetryNoteBean's own name fields). Otherwise the title is the poem's name and the person
		// fields come from its user* getters.
		if(isSort){
			//isClassUser 为 true 时取 stuBean 的信息，否则取 poetryNoteBean 的信息
			if(isClassUser){
				title =stuBean.getName();
				name =stuBean.getName();
				userSchoolName =stuBean.getSchoolName();
				userClassName =stuBean.getClassName();
				userAvatar = stuBean.getAvatar();
				userId=stuBean.getUserId();
			}else{
				title =poetryNoteBean.getName();
				name =poetryNoteBean.getName();
				userSchoolName =poetryNoteBean.getSchoolName();
				userClassName =poetryNoteBean.getClassName();
				userAvatar =poetryNoteBean.getAvatar();
				userId=poetryNoteBean.getUserId();
			}
			tx_user_name.setText(name);
			text_school.setText(userSchoolName);
			text_class.setText(userClassName);
		}else{
			title =poetryNoteBean.getName();
			name =poetryNoteBean.getUserName();
			userSchoolName =poetryNoteBean.getUserSchoolName();
			userClassName =poetryNoteBean.getUserClassName();
			userAvatar =poetryNoteBean.getUserAvatar();
			userId=poetryNoteBean.getUserId();
		}
		text_title.setText(title);
		tx_user_name.setText(name);
		text_school.setText(userSchoolName);
		text_class.setText(userClassName);
		// The avatar loads only when a path is present; it is resolved against the server address,
		// and the default icon covers both loading and failure.
		if(!AppUtil.isStrNull(userAvatar)){
			BitmapUtils bitmapUtils=new BitmapUtils(this);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_default);
			bitmapUtils.configDefaultLoadingImage(R.drawable.icon_default);
			bitmapUtils.display(img_bg,AppUtil.getSplitServerIP(context, userAvatar));
		}
		// Runs after userId is set, because the request sends it as targetUserId.
		ref(0);//直接访问数据
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_personal);
		poetryNoteBean=(PoetryInfo) getIntent().getSerializableExtra("poetryNoteBean");
		isSort=getIntent().getBooleanExtra("isSort", false);
		isClassUser=getIntent().getBooleanExtra("isClassUser", false);
		stuBean =(StuBean) getIntent().getSerializableExtra("StuBean");
		
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(AyPersonalPortry.this.context,AyReaderInfoMp3.class);
				// Click positions are one ahead of items, e.g. position 1 opens items.get(0).
				intent.putExtra("poetryNoteBean", items.get(position-1));
				intent.putExtra("isShare",isShare);
				intent.putExtra("isPortry",true);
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
	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	
	/**
	 * typeId 0 is the first load, 1 a pull refresh (both reset page and scroll), 2 load more
	 * (keeps page and scrolls to the old end).
	 */
	void ref(final int typeId){
		if(typeId==0){
			page=1;
			seleIndex=0;
		}else if(typeId==1){//刷新
			seleIndex=0;
			page=1;
		}else  if(typeId==2){//加载更多
			// e.g. 15 rows already shown: after page 2 is appended the list scrolls to row 15, the
			// first new poem.
			seleIndex=items.size();
		}
		this.showDataDialog();
		RequestVo vo=new RequestVo();
		vo.jsonParser=new MsgPa();
		vo.netUser=NetUser.STB;
		vo.isGetUrl=true;
		vo.context=this.context;
		Map<String, String> dataParam = new HashMap<String, String>();
		dataParam.put("page",String.valueOf(page));
		dataParam.put("size",String.valueOf(pageSize));
		// targetUserId is the user being viewed, while the {userId} in the URL is the logged-in
		// user.
		dataParam.put("targetUserId", userId);
		TVCodeBean tvCodeBean = (TVCodeBean)UserShareUtils.getInstance().getLoginInfo(context);
		vo.requesStr = getString(R.string.telmevo_sound_ranking_poetry_new_userPoetry).replace("{userId}", tvCodeBean.getUserId());
		vo.requestDataMap =dataParam;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				// Stops both pull indicators first, so they end even when the reply is null or
				// unsuccessful.
				onLoad();
				if (paramObject != null) {
					MsgBean entity = JSON.parseObject(paramObject,
							MsgBean.class);
					if (entity.getSuccess().equalsIgnoreCase("true")) {
						PageBean pageBean =JSON.parseObject(entity.getResult(),PageBean.class);
						// Only load more keeps the old rows; first load and refresh replace them.
						if (typeId != 2) {
							items.clear();
						}
						items.addAll(pageBean.list);
						// An empty list after merging shows a "no data" tip and leaves the old
						// adapter in place.
						if (items.size()>0) {
							AdpBaseCollItem adpBaseCollItem = new AdpBaseCollItem(context,items, true,false,true);
							xListView.setAdapter(adpBaseCollItem);
							xListView.setSelection(seleIndex);
							// e.g. page 1 of totalPage 3 enables load more and sets page to 2;
							// once the reply's page equals totalPage, load more is turned off and
							// page stays put.
							if (pageBean.getPage() < pageBean.getTotalPage()) {
								xListView.setPullLoadEnable(true);
								page++;
							}else{
								xListView.setPullLoadEnable(false);
							}
						}else{
							AlertTools.showTips(context, R.drawable.tips_error,"没有任何数据");	
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlertTools.closeTips();
	}

}
