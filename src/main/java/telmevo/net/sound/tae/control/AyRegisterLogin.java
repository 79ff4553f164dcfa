/*
 * Start screen that either skips straight to the main page or logs in with the typed account and
 * password. processLogic runs last in BaseActivity's setup. When the saved login info has a user
 * id, it flags the info with isAuto 1, saves it, opens MainActivityGroup and finishes this page.
 * Otherwise login validates the fields, checks the network and posts device and version details
 * with the account in the URL. On success it saves the returned bean with the typed password, then
 * opens the main page.
 */
package telmevo.net.sound.tae.control;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;

/**
 * 登录页（启动页）。已保存登录信息时直接进入首页，并让首页用保存的信息自动登录。
 */
public class AyRegisterLogin extends BaseActivity {

	@ViewInject(R.id.note_title)
	TextView note_title;
	@ViewInject(R.id.ed_account)
	EditText ed_account;
	@ViewInject(R.id.ed_password)
	EditText ed_password;
	@ViewInject(R.id.btn_login)
	Button btn_login;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_login);
		// Fills the ViewInject fields from the layout just set, so it must follow setContentView;
		// the later hooks use those fields.
		ViewUtils.inject(this);
	}

	@Override
	protected void findViewById() {
		note_title.setText("登录");
	}

	@Override
	protected void setListener() {
		btn_login.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		// A blank saved user id, including when nothing is saved, keeps the login form on screen.
		if (!AppUtil.isStrNull(tvCodeBean.getUserId())) {
			tvCodeBean.setIsAuto(1);
			UserShareUtils.getInstance().setLoginInfo(context, tvCodeBean);
			openMain();
		}
	}

	@Override
	public void onClick(View v) {
		// In this class only btn_login is given this listener, so every click logs in.
		login();
	}

	private void openMain() {
		startActivity(new Intent(context, MainActivityGroup.class));
		// finish removes this page, so going back from the main page does not return to the login
		// form.
		finish();
	}

	/**
	 * 与首页自动登录发送相同的参数，密码用输入的。
	 */
	void login() {
		String account = AppUtil.getEditValue(ed_account);
		String password = AppUtil.getEditValue(ed_password);
		if (AppUtil.isStrNull(account) || AppUtil.isStrNull(password)) {
			AlertTools.showTips(context, R.drawable.tips_warning, "账号和密码不能为空！");
			return;
		}
		if (!AppUtil.isNetWork(context)) {
			return;
		}
		// Refreshes the UserBean device fields read just below.
		AppUtil.getInfo(context);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("password", password);
		requestParams.addBodyParameter("appType", "gxsd_teacher");
		requestParams.addBodyParameter("deviceType", "Android_Phone_teacher");
		requestParams.addBodyParameter("deviceId", UserBean.DEVICEID);
		// Model and release are joined with no separator: model X1 and release 9 give X19.
		requestParams.addBodyParameter("deviceInfo", UserBean.MODEL + UserBean.VERSION_RELEASE);
		try {
			requestParams.addBodyParameter("versionName",
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		requestParams.addBodyParameter("loginType", "1");
		// The account goes into the URL through the {userId} placeholder, not into the body.
		String methodUrl = AppUtil.getSplitUser(AppUtil.getStringId(context)
				+ getString(R.string.telmevo_user_login_login), account);
		showDataDialog();
		HttpUtils http = new HttpUtils();
		// A 15000 ms timeout applies to this request only.
		http.configTimeout(15000);
		http.send(HttpRequest.HttpMethod.POST, methodUrl, requestParams, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDataDialog();
				AlertTools.showTips(context, R.drawable.tips_warning, getString(R.string.net_http_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDataDialog();
				MsgBean entity = (MsgBean) AppUtil.getJSONBean(responseInfo.result, MsgBean.class);
				// success is compared as the text true; result holds either the bean's JSON or the
				// message to show.
				if (entity.getSuccess().equals("true")) {
					TVCodeBean bean = (TVCodeBean) AppUtil.getJSONBean(entity.getResult(), TVCodeBean.class);
					// The typed password is added to the server's bean, so the saved login info
					// holds it for the later automatic login.
					bean.setPassword(password);
					UserShareUtils.getInstance().setLoginInfo(context, bean);
					openMain();
				} else {
					AlertTools.showTips(context, R.drawable.tips_warning, entity.getResult());
				}
			}
		});
	}
}
