/*
 * Shows one class's summary page: school and class names, reader and work counts, an optional
 * notice, the class's latest two recorded works and a row of student avatars, each of which opens
 * its detail screen. The caller supplies the class as a serialized ClassInfo extra and an "isSend"
 * flag, both read in loadViewLayout, so that method has to run before findViewById uses them.
 * findViewById fills the header and starts ref_classPoetry, and only a successful works response
 * triggers ref_user, so the two sections load one after the other. isSend decides whether the
 * notice and the release button show, and is forwarded to every opened screen as "isShare".
 */
package telmevo.net.sound.tae.control;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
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

import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.ClassInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.StuBean;
import telmevo.run.bean.StuPage;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class AdClassInfo extends BaseActivity {
	/**
	 * Class passed in by the caller; its school, grade and class numbers key both requests, and it
	 * is forwarded to each child screen.
	 */
	private ClassInfo	itemGrade;
	/**
	 * Works from the latest-works request; a response clears it unless aType is 2, then every
	 * entry is drawn into layout_new_data.
	 */
	private ArrayList<PoetryInfo>	items_classPoetry = new ArrayList<PoetryInfo>();
	/**
	 * Page number shared by both requests; each resets it to 1 before building its query, so both
	 * ask for the first page.
	 */
	private int	page = 1;
	@ViewInject(R.id.player_back)
	ImageView im_player_back;
	@ViewInject(R.id.player_overlay_collection)
	ImageView im_collection;
	@ViewInject(R.id.player_overlay_fen)
	ImageView im_share;
	@ViewInject(R.id.player_live_title)
	TextView	tx_title;
	@ViewInject(R.id.tx_class_name)
	TextView tx_class_name;
	@ViewInject(R.id.tx_school_name)
	TextView tx_school_name;
	@ViewInject(R.id.tx_reader_num)
	TextView	tx_reader_num;
	@ViewInject(R.id.tx_reader_compos_num)
	TextView	tx_reader_compos_num;
	@ViewInject(R.id.layout_class_top)
	LinearLayout layout_class_top;
	@ViewInject(R.id.layout_class_data)
	LinearLayout layout_class_data;
	@ViewInject(R.id.layout_new_top)
	LinearLayout layout_new_top;
	@ViewInject(R.id.layout_new_data)
	LinearLayout layout_new_data;
	ImageLoader imageLoader;
	@ViewInject(R.id.img_bg)
	ImageView img_bg;
	@ViewInject(R.id.voice_btn_share)
	TextView	tx_right;
	@ViewInject(R.id.tx_notice)
	TextView	tx_notice;
	@ViewInject(R.id.tx_msg_more)
	TextView	tx_msg_more;
	/**
	 * True only when the launching intent carried "isSend" as true; it shows the notice text and
	 * the release button.
	 */
	boolean isSend = false;
	@Override
	protected void findViewById() {
		// Both header layouts contain views with the same ids, so each lookup is scoped to its own
		// parent to get distinct views.
		View view_new_top=layout_new_top.findViewById(R.id.view_bg_top);
		View view_class_top=layout_class_top.findViewById(R.id.view_bg_top);
		Resources res = getResources();
		// A missing login record makes the next line throw NullPointerException.
		TVCodeBean	bean=(TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		tx_school_name.setText(getString(R.string.pop_text_item_school_name)+bean.getSchoolName());
		tx_class_name.setText(getString(R.string.pop_text_info_class)+itemGrade.getGradeName()+itemGrade.getClassName());
		tx_reader_num.setText(getString(R.string.sound_class_lint_read_num)+String.valueOf(itemGrade.getStudentCount()));
		tx_reader_compos_num.setText(getString(R.string.sound_class_lint_read_sum)+String.valueOf(itemGrade.getChantCount()));
		// When isSend is false the notice is emptied rather than hidden, so its space stays.
		if(isSend){
			tx_notice.setText(itemGrade.getNoticeContent());
		}else{
			tx_notice.setText("");
		}
		view_new_top.setBackgroundColor(res.getColor(R.color.left_compos_top_title_new_color));
		view_class_top.setBackgroundColor(res.getColor(R.color.left_compos_top_title_class_color));
		
		View	tx_new_more=layout_new_top.findViewById(R.id.tx_more);
		View	tx_class_more=layout_class_top.findViewById(R.id.tx_more);
		TextView	tx_new_title=(TextView) layout_new_top.findViewById(R.id.tx_title);
		TextView	tx_class_title=(TextView) layout_class_top.findViewById(R.id.tx_title);
		tx_new_title.setText(getString(R.string.poetry_sort_top_line));
		tx_class_title.setText(getString(R.string.sound_class_lint_title));
		
		
		// Both "more" links pass the class and isSend (as "isShare") to the full-list screens:
		// works here, students below.
		tx_new_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtils.print("tx_new_more onclick()");
				Intent	intent=new Intent(AdClassInfo.this,AdClassPoetry.class);
				intent.putExtra("itemGrade", itemGrade);
				intent.putExtra("isShare", isSend);
				startActivity(intent);
			}
		});
		tx_class_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.print("tx_class_more onclick()");
				Intent	intent=new Intent(AdClassInfo.this,AdClassStudent.class);
				intent.putExtra("itemGrade", itemGrade);
				intent.putExtra("isShare", isSend);
				startActivity(intent);
			}
		});
		// Type 0 requests the first page; the student row is requested only after this call's
		// response succeeds.
		ref_classPoetry(0);
		// Overrides the VISIBLE set in loadViewLayout; INVISIBLE keeps the button's space in the
		// title bar.
		if(isSend){
			tx_right.setVisibility(View.VISIBLE);
		}else{
			tx_right.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_class_info);
		// Injection has to follow setContentView so the @ViewInject fields resolve against this
		// layout; the lines below use them at once.
		ViewUtils.inject(this);
		im_share.setVisibility(View.GONE);
		im_collection.setVisibility(View.GONE);
		tx_right.setVisibility(View.VISIBLE);
		img_bg.setBackgroundResource(R.drawable.title_slidemenu_bg);
		imageLoader = ImageLoaderFactory.create(context);
		itemGrade=(ClassInfo) getIntent().getSerializableExtra("itemGrade");
		// A missing extra defaults to false, which hides the notice and the release button.
		isSend=getIntent().getBooleanExtra("isSend", false);
	}

	/**
	 * 获取班级最新朗读作品
	 */

	void ref_classPoetry(int aType) {
		// Types 0 and 1 both reset page to 1; any other value keeps the current page.
		if (aType == 0) {
			page = 1;
		} else if (aType == 1) {
			page = 1;
		}
		showDataDialog();
		RequestVo reVo = new RequestVo();
		reVo.jsonParser = new MsgPa();
		reVo.netUser = NetUser.STB;
		reVo.isGetUrl = true;
		reVo.context = context;
		HashMap<String, String> map = new HashMap<>();
		map.put("page", String.valueOf(page));
		// Only two works are requested for this preview; the full list is shown by AdClassPoetry.
		map.put("size", String.valueOf(2));
		map.put("schoolId", itemGrade.getSchoolId());
		map.put("gradeNo", itemGrade.getGradeNo());
		map.put("classNo", itemGrade.getClassNo());
		TVCodeBean tvCodeBean=(TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		// The endpoint path comes from a string resource whose {userId} placeholder is filled from
		// the stored login.
		reVo.requesStr = getString(R.string.telmevo_tearcher_poetry_classPoetry).replace("{userId}", tvCodeBean.getUserId());
		reVo.requestDataMap = map;
		getDataFromServer(reVo, new DataCallback<String>() {
			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				// A null body ends the callback here: no cards are added and the student row is
				// never requested.
				if (paramObject == null) {
					return;
				}
				MsgBean msg = JSON.parseObject(paramObject, MsgBean.class);
				if (msg.getSuccess().equalsIgnoreCase("true")) {
					PageBean page = JSON.parseObject(msg.getResult(), PageBean.class);
					if (aType != 2) {
						items_classPoetry.clear();
					}
					// Sent asynchronously, so the cards below are built while the student request
					// is in flight.
					ref_user(0);
					items_classPoetry.addAll(page.list);
					// Each work becomes an inflated card with title, reader name, thumbs-up count
					// and picture, appended to layout_new_data without removing earlier children.
					for (int i = 0; i < items_classPoetry.size(); i++) {
						View	view=View.inflate(context, R.layout.layout_class_new_item, null);
						final PoetryInfo	poetryInfo=items_classPoetry.get(i);
						CubeImageView	imageView=(CubeImageView) view.findViewById(R.id.image_bg);
						TextView	text_title=(TextView) view.findViewById(R.id.tv_title);
						TextView	text_name=(TextView) view.findViewById(R.id.tv_name);
						TextView	tv_info=(TextView) view.findViewById(R.id.tv_info);
						TextView	tv_name_num=(TextView) view.findViewById(R.id.tv_name_num);
						text_title.setText(poetryInfo.getName());
						text_name.setText(poetryInfo.getUserName());
						tv_info.setText(getString(R.string.poetry_lint_name)+poetryInfo.getThumbsUpTimes());
						tv_name_num.setText(getString(R.string.poetry_lint_score_num));
						// The picture path is passed through AppUtil.getSplitServerIP before the
						// image loads.
						imageView.loadImage(imageLoader, AppUtil.getSplitServerIP(context, poetryInfo.getPic()));
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LogUtils.print("poetry()");
								Intent	intent=new Intent(AdClassInfo.this,AyReaderInfoMp3.class);
								intent.putExtra("poetryNoteBean", poetryInfo);
								intent.putExtra("isShare", isSend);
								startActivity(intent);
							}
						});
						layout_new_data.addView(view);
						// An empty View goes in after the first card only; with two works the
						// layout holds card, empty view, card.
						if(i==0){
							View v=new View(AdClassInfo.this);
							layout_new_data.addView(v);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取班级学生数据
	 * @param jumpConst
	 */
	void ref_user(int jumpConst) {
		if (jumpConst == 0) {
			page = 1;
		} else if (jumpConst == 1) {
			page = 1;
		}
		TVCodeBean	tvCodeBean=(TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		// Unlike ref_classPoetry, this request builds the GET URL by hand: a base from
		// AppUtil.getStringId, the templated path, then page, size 15 and the class keys as query
		// parameters.
		String urlString = AppUtil.getStringId(context)

		+ getString(R.string.telmevo_tearcher_poetry_classUser).replace("{userId}", tvCodeBean.getUserId())
		+ "?page=" + page
				+ "&size=" + 15+ "&schoolId=" + itemGrade.getSchoolId() + "&gradeNo=" + itemGrade.getGradeNo() + "&classNo=" + itemGrade.getClassNo();
		LogUtils.print(1, "urlString" + urlString);
		HttpUtils http = new HttpUtils();
		// 10 000 ms timeout; a cached response for the same URL is reused for 5000 ms.
		http.configTimeout(10000);
		http.configCurrentHttpCacheExpiry(5000);
		http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Closes the dialog shown by ref_classPoetry and by onStart before parsing, so
					// a parse error further down leaves no dialog open.
					closeDataDialog();
					String resultStr = responseInfo.result;
					MsgBean msg = JSON.parseObject(resultStr, MsgBean.class);
					if (msg.getSuccess().equalsIgnoreCase("true")) {
						StuPage stu = JSON.parseObject(msg.getResult(), StuPage.class);
						// Tile count is the first value from getRect, converted by px2dip, divided
						// by 120: 360 gives 3 tiles, and a list of 2 students then lowers it to 2.
						// Of the 15 students fetched, only the first length are shown.
						int[] r=AppUtil.getRect(AdClassInfo.this);
						int w=AppUtil.px2dip(context, r[0]);
						int length=w/120;	
						LogUtils.print(r[0]+"|length="+length+"|data="+stu.list.size());
						if(stu.list.size()<length){
							length=stu.list.size();
						}
						LogUtils.print("|length="+length);
						for (int i = 0; i < length; i++) {
							LogUtils.print("userClass="+i);
							View	view=View.inflate(context, R.layout.layout_poetry_class_item, null);
							final StuBean	entity=stu.list.get(i);
							CubeImageView	iview=(CubeImageView) view.findViewById(R.id.imageView_bg);
							iview.loadImage(imageLoader, AppUtil.getSplitServerIP(context, entity.getAvatar()));
							TextView	text_title=(TextView) view.findViewById(R.id.textView_title);
							text_title.setText(entity.getName());
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LogUtils.print("student()");
									
									Intent	intent=new Intent(AdClassInfo.this,AyPersonalPortry.class);
									intent.putExtra("isClassUser", true);
									intent.putExtra("isSort", true);
									intent.putExtra("isShare", isSend);
									intent.putExtra("StuBean", entity);
									startActivity(intent);
								}
							});
							LinearLayout	linearlayout=(LinearLayout) view.findViewById(R.id.layout_class_bg);
							// Each tile's background colour is set in code after inflation.
							linearlayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
							layout_class_data.addView(view);
						}
					}
				} catch (Exception e) {
					// Any parse or view error is only printed, leaving the tiles added so far in
					// place.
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
				// Failure closes the dialog and calls AppUtil.isNetWork, whose result is not used.
				AppUtil.isNetWork(context);
			}
		});
	}
	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		im_player_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Request code 100 ties this launch to the case handled in onActivityResult.
		tx_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AdClassInfo.this, AyPersonaRelease.class);
				intent.putExtra("itemGrade", itemGrade);
				startActivityForResult(intent, 100);
			}
		});
		// Opens the message list for this class.
		tx_msg_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent	intentMsg=new Intent(AdClassInfo.this,AyGroupMsg.class);
				intentMsg.putExtra("itemGrade", itemGrade);
				startActivity(intentMsg);
			}
		});
	}
	
	/**
	 * Request code 100 matches the release page started from tx_right. On RESULT_OK its "message"
	 * extra replaces the notice text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			switch (resultCode) {
			case RESULT_OK:
				String message = data.getStringExtra("message");
				tx_notice.setText(message);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
