/*
 * Settings screen with a title bar and three rows that open the user info, help and about screens,
 * plus a logout button. ViewUtils.inject fills the annotated title-bar fields after the layout is
 * set. onClick then dispatches on the clicked view's id.
 */
package telmevo.net.sound.tae.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import telmevo.ext.utils.MyApplication;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.R;

public class AdSettings  extends Activity implements View.OnClickListener{
	@ViewInject(R.id.player_back)
	ImageView im_player_back;
	/** 顶部名称  */
	@ViewInject(R.id.player_live_title)
	TextView tx_title;
	/** 顶部分享按钮  */
	@ViewInject(R.id.player_overlay_fen)
	ImageView im_share;
	/** 顶部 收藏按钮  */
	@ViewInject(R.id.player_overlay_collection)
	ImageView im_collection;
	/** 顶部 更多按钮  */
	@ViewInject(R.id.voice_btn_share)
	TextView tx_right;
	private Button btn_out;
	
	private RelativeLayout  layout_info,layout_help,layout_about;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ad);
		// Must run after setContentView, since the @ViewInject fields are looked up in the layout
		// just set; the title-bar calls below rely on them.
		ViewUtils.inject(this);
		// 隐藏按钮
		im_share.setVisibility(View.GONE);
		im_collection.setVisibility(View.GONE);
		// The right-hand text is made INVISIBLE rather than GONE, so it keeps taking up its space
		// in the bar.
		tx_right.setVisibility(View.INVISIBLE);
		
		tx_title.setText(getString(R.string.sound_setting));
		// 返回
		im_player_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// These four views carry no annotation, so they are found by hand and all routed to this
		// activity's onClick.
		layout_info  = (RelativeLayout) findViewById(R.id.layout_info);
		layout_help  = (RelativeLayout)findViewById(R.id.layout_collection_help);
		layout_about = (RelativeLayout)findViewById(R.id.layout_collection_abole);
		btn_out = (Button)findViewById(R.id.btn_out);
		
		layout_info.setOnClickListener(this);
		btn_out.setOnClickListener(this);
		layout_help.setOnClickListener(this);
		layout_about.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One branch runs per click; a view whose id matches no case does nothing.
		Intent intentInfo,intentHelp ,intentAbout;
		switch (v.getId()) {
		case R.id.layout_info:
			intentInfo=new Intent(AdSettings.this,UserInfoAd.class);
			 startActivity(intentInfo);
			break;
		case R.id.layout_collection_help:
			 intentHelp=new Intent(AdSettings.this,AppHelpBase.class);
			 startActivity(intentHelp);
			break;
		case R.id.layout_collection_abole:
			intentAbout=new Intent(AdSettings.this,AppHelp.class);
			 startActivity(intentAbout);
			break;
		// Stored login and user info are cleared before the login screen starts, so it opens with
		// no saved session; exit runs after startActivity, and this screen closes too.
		case R.id.btn_out:
			Intent intentOut=new Intent(AdSettings.this,AyRegisterLogin.class);
			/* 清空历史信息 */
			UserShareUtils.getInstance().clearLoginInfo(AdSettings.this);
			UserShareUtils.getInstance().clearInfo(AdSettings.this);
		
			 startActivity(intentOut);
			 
			 MyApplication.getInstance().exit();
			 finish();
			break;
		default:
			break;
		}
	}
}
