/*
 * Lets the user type a notice for one class and post it to the server, then hands the posted text
 * back to the calling screen. loadViewLayout inflates the layout, injects the annotated views and
 * reads the target class from the intent. findViewById uses those injected views to set up the
 * title bar, so it depends on loadViewLayout having run first. Clicks on the back button and the
 * save text both go to on_text. tv_save checks the input, sends the request and, on a successful
 * reply, returns the text as the activity result and closes.
 */
package telmevo.net.sound.tae.control;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.ClassInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;
import telmevo.run.parser.MsgPa;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布班级公告
 * */
public class AyPersonaRelease extends BaseActivity {
	
	@ViewInject(R.id.note_title)
	private TextView note_title;
	@ViewInject(R.id.aboutTitleBtnLeft)
	private ImageButton text_cancel;
	@ViewInject(R.id.aboutTitleBtnRight)
	private ImageButton text_confirm;
	@ViewInject(R.id.editText_notice)
	private EditText editText_notice;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	/**
	 * Supplies schoolId, gradeNo and classNo for the post; read from the "itemGrade" intent extra
	 * in loadViewLayout.
	 */
	private ClassInfo itemGrade;

	/**
	 * One handler serves both injected click targets; back closes the screen without setting a
	 * result, so the caller sees no "message".
	 */
	@OnClick({R.id.aboutTitleBtnLeft, R.id.tv_save})
	public void on_text(View v) {
		switch (v.getId()) {
		case R.id.aboutTitleBtnLeft:
			finish();
			break;
		case R.id.tv_save:
			tv_save();
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any tip shown through AlertTools when the screen goes away.
		AlertTools.closeTips();
	}

	@Override
	protected void findViewById() {
		text_cancel.setVisibility(View.VISIBLE);
		note_title.setText(getString(R.string.poetry_text_send_message));
		text_cancel.setBackgroundResource(R.drawable.transparent);
		text_cancel.setImageResource(R.drawable.img_back);
		// The right image button is hidden but keeps its space, and the tv_save text acts as the
		// confirm control in its place.
		text_confirm.setVisibility(View.INVISIBLE);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setTextColor(getResources().getColor(R.color.title_rigth_bg));
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_release);
		// Injection must come after setContentView, because the annotated views are looked up in
		// the inflated layout.
		ViewUtils.inject(this);
		itemGrade=(ClassInfo) getIntent().getSerializableExtra("itemGrade");
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}
	
	private void tv_save() {
		// An empty notice is rejected before any request is built and only a tip is shown.
		final String message = AppUtil.getEditValue(editText_notice);
		if (!AppUtil.isStrNull(message)) {
			showDataDialog();
			RequestVo vo = new RequestVo();
			vo.jsonParser = new MsgPa();
			vo.netUser = NetUser.STB;
			vo.context = context;
			vo.isGetUrl = true;
			Map<String, String> dataParam = new HashMap<String, String>();
			TVCodeBean tvCodeBean = (TVCodeBean)UserShareUtils.getInstance().getLoginInfo(context);
			// Called just before UserBean.MODEL and VERSION_RELEASE are read on the next line.
			AppUtil.getInfo(context);
			// Model and release are joined and all spaces removed, e.g. "Pixel 5" + "11" gives
			// "Pixel511".
			dataParam.put("deviceInfo",(UserBean.MODEL+UserBean.VERSION_RELEASE).replace(" ", ""));
			dataParam.put("schoolId",itemGrade.getSchoolId());
			dataParam.put("gradeNo",itemGrade.getGradeNo());
			dataParam.put("classNo",itemGrade.getClassNo());
			dataParam.put("content",message);
			// The endpoint comes from a string resource combined with the logged-in user's id
			// through getSplitUser.
			vo.requesStr = AppUtil.getSplitUser(getString(R.string.telmevo_tearcher_poetry_school_send_release),tvCodeBean.getUserId());
			vo.requestDataMap = dataParam;
			getDataFromServer(vo, new DataCallback<String>() {
				
				@Override
				public void processData(String paramObject, boolean paramBoolean) {
					// A null response shows nothing and leaves the screen open with the typed
					// text.
					if(paramObject!=null){
						MsgBean msgBean= (MsgBean) AppUtil.getJSONBean(paramObject, MsgBean.class);
						if (msgBean.getSuccess().equalsIgnoreCase("true")) {
							AlertTools.showTips(AyPersonaRelease.this.context,R.drawable.tips_warning, "保存成功！");
							Intent intent = new Intent();
							// On success the posted text goes back to the caller under "message"
							// with RESULT_OK.
							intent.putExtra("message",message);
							setResult(RESULT_OK,intent);
							AyPersonaRelease.this.finish();
						}else{
							AlertTools.showTips(AyPersonaRelease.this.context,R.drawable.tips_warning, "保存失败！");
						}
					}
				}
			});
		}else{
			AlertTools.showTips(context,R.drawable.tips_success,"公告不能为空！");
		}
	}

}
