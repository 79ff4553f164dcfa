/*
 * Shows the signed-in teacher's name, school and account, read from the stored login info. Back is
 * the only action on this screen. findViewById relies on the fields that the injection in
 * loadViewLayout sets, and they are null until that runs.
 */
package telmevo.net.sound.tae.control;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.TVCodeBean;

/**
 * 个人信息：保存的老师姓名、学校和账号。
 */
public class UserInfoAd extends BaseActivity {

	@ViewInject(R.id.aboutTitleBtnLeft)
	ImageButton aboutTitleBtnLeft;
	@ViewInject(R.id.aboutTitleBtnRight)
	ImageButton aboutTitleBtnRight;
	@ViewInject(R.id.note_title)
	TextView note_title;
	@ViewInject(R.id.tx_name)
	TextView tx_name;
	@ViewInject(R.id.tx_school_name)
	TextView tx_school_name;
	@ViewInject(R.id.tx_account)
	TextView tx_account;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_info);
		// Injection looks each @ViewInject id up in the layout just set, so it must follow
		// setContentView.
		ViewUtils.inject(this);
	}

	@Override
	protected void findViewById() {
		note_title.setText("个人信息");
		// INVISIBLE keeps the button's space in the title bar, unlike GONE, so the title does not
		// shift.
		aboutTitleBtnRight.setVisibility(View.INVISIBLE);
		aboutTitleBtnLeft.setImageResource(R.drawable.img_back);
		// The stored login info is cast to TVCodeBean, and the account line shows its userId.
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		tx_name.setText(tvCodeBean.getName());
		tx_school_name.setText(tvCodeBean.getSchoolName());
		tx_account.setText(tvCodeBean.getUserId());
	}

	@Override
	protected void setListener() {
		aboutTitleBtnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button gets this listener, so any click here closes the screen.
		finish();
	}

	@Override
	protected void processLogic() {
	}
}
