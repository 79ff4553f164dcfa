/*
 * About-and-help screen: it shows the app version and whether a newer one exists, with rows that
 * open the about page, the feedback screen or the download link. When the layout loads, appInfo
 * and isUpdate are first set from the stored login info. update_url then asks the server for the
 * current version info and replaces both, updating the status text and the new-version badge. The
 * update row acts on whatever isUpdate holds at the moment it is clicked.
 */
package telmevo.net.sound.tae.control;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.NetUtil;
import telmevo.ext.utils.SWUpdateUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.AppInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;

/**
 * 关于与帮助
 */
public class AppHelp extends BaseActivity  {
	private RelativeLayout layout_feed;
	private RelativeLayout layout_info;
	private RelativeLayout layout_update;
	private TextView tv_version;
	private TextView tx_tv_status;
	/**
	 * Source of the download URL; replaced by the server reply in update_url.
	 */
	private AppInfo appInfo;
	/**
	 * Result of SWUpdateUtil.isUpdate; it drives both the status text and what the update row
	 * does.
	 */
	boolean isUpdate;
	private TextView tv_view_read_num;// 新版本提示

	@Override
	protected void findViewById() {

		ImageButton aboutTitleBtnLeft = (ImageButton) findViewById(R.id.aboutTitleBtnLeft);
		ImageButton aboutTitleBtnRight = (ImageButton) findViewById(R.id.aboutTitleBtnRight);

		aboutTitleBtnRight.setVisibility(View.GONE);
		aboutTitleBtnLeft.setVisibility(View.VISIBLE);
		aboutTitleBtnLeft.setBackgroundResource(R.drawable.transparent);
		aboutTitleBtnLeft.setImageResource(R.drawable.img_back);

		TextView tv_title = (TextView) findViewById(R.id.note_title);
		tv_view_read_num = (TextView) findViewById(R.id.tv_view_read_num);
		tv_title.setText(getString(R.string.app_about));
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppHelp.this.finish();
			}
		});

		tv_version = (TextView) findViewById(R.id.tv_version);
		tx_tv_status = (TextView) findViewById(R.id.tx_tv_status);
		layout_feed = (RelativeLayout) findViewById(R.id.layout_feed);
		layout_info = (RelativeLayout) findViewById(R.id.layout_info);
		layout_update = (RelativeLayout) findViewById(R.id.layout_update);
		// The activity itself handles clicks on all three rows in onClick.
		layout_feed.setOnClickListener(this);
		layout_info.setOnClickListener(this);
		layout_update.setOnClickListener(this);

		// Default display until the reply from update_url changes it.
		tx_tv_status.setText("当前版本已是最新版");
		tv_view_read_num.setVisibility(View.INVISIBLE);
	}
	@Override
	protected void setListener() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_help);
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(AppHelp.this.context);

		// Initial version info from the stored login, so isUpdate has a value before the server
		// replies.
		appInfo = tvCodeBean.getAppVersion();
		isUpdate = SWUpdateUtil.isUpdate(context, appInfo);
		// Starts the version request while the layout loads; it opens a loading dialog that either
		// callback closes.
		update_url();
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_update:
			// Checked first, so no URL is opened without network; this tip uses the success icon.
			if (!NetUtil.hasNetwork(this.context)) {
				AlertTools.showTips(this.context, R.drawable.tips_success,
						getString(R.string.net_http_not));
				return;
			}
			if (isUpdate) {
				// Opens the app's download address with ACTION_VIEW, which leaves it to whichever
				// app handles that URI.
				Uri uri = Uri.parse(appInfo.getAppUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {

				AlertTools.showTips(AppHelp.this.context,
						R.drawable.tips_success, "当前版本已是最新版");
			}
			break;
		case R.id.layout_info:
			Intent intentAbout = new Intent(AppHelp.this, AppAbout.class);
			startActivity(intentAbout);
			break;
		case R.id.layout_feed:
			Intent intent = new Intent(AppHelp.this, AppFeed.class);
			startActivity(intent);
			break;
		}
	}

	public void update_url() {
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		showDataDialog();
		// Sets a 2000 ms cache expiry for this request.
		http.configCurrentHttpCacheExpiry(2*1000);
		RequestParams requestParams = new RequestParams();
		String methodUrl = AppUtil.getStringId(context)
				+ getString(R.string.telmevo_user_update_url);
		AppUtil.getInfo(context);
		requestParams.addBodyParameter("password", "123456");
		requestParams.addBodyParameter("deviceType",
				"Android_Phone_teacher");
		requestParams.addBodyParameter("deviceId",
				UserBean.DEVICEID);// 设备唯一ID
		String versionInfo = UserBean.MODEL
				+ UserBean.VERSION_RELEASE;
		requestParams.addBodyParameter("deviceInfo",
				versionInfo);// 设备信息
		// If the package lookup fails, versionName is left out and the rest of the request is
		// still sent.
		try {
			LogUtils.print("versionInfo=" + versionInfo);
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String oldVersion = pi.versionName;
			requestParams.addBodyParameter("versionName", oldVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		requestParams.addBodyParameter("loginType",
				"1");
		LogUtils.print(methodUrl);
		http.send(HttpRequest.HttpMethod.POST, methodUrl, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog is closed with no tip, and the status keeps its
						// previous text.
						closeDataDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDataDialog();
						LogUtils.print("获取登陆信息=" + responseInfo.result);

						MsgBean entity = (MsgBean) AppUtil.getJSONBean(
								responseInfo.result, MsgBean.class);
						if (responseInfo.result != null) {
							if (entity.getSuccess().equals("true")) {
								// The result field holds the version JSON; it is parsed into
								// AppInfo and used to recompute isUpdate.
								appInfo = (AppInfo) AppUtil.getJSONBean(
										entity.getResult(), AppInfo.class);
								isUpdate = SWUpdateUtil.isUpdate(context,
										appInfo);
								// Shows SWUpdateUtil.oldDayVersionName, read after isUpdate has
								// run.
								tv_version.setText("版本 "
										+ SWUpdateUtil.oldDayVersionName);
								// A newer version sets the status to "tap to upgrade" and shows
								// the badge; otherwise the latest-version text returns and the
								// badge is hidden.
								if (isUpdate) {
									tx_tv_status.setText("点击升级");
									tv_view_read_num
											.setVisibility(View.VISIBLE);
								} else {
									tx_tv_status.setText("当前版本已是最新版");
									tv_view_read_num
											.setVisibility(View.INVISIBLE);

								}
							} else {
								AlertTools.showTips(context,
										R.drawable.tips_warning,
										entity.getResult());
							}
						} else {
							AlertTools.showTips(context,
									R.drawable.tips_warning, "服务器连接失败!");
						}

					}
				});
	}


}
