/*
 * Base for the app's activities: onCreate fixes the order of four setup hooks, and the class adds
 * a loading dialog and a helper that sends a RequestVo through xUtils HttpUtils. getDataFromServer
 * closes the loading dialog on both outcomes but never opens it, so callers call showDataDialog
 * first. onDestroy closes any dialog still open.
 */
package telmevo.net.sound.tae.baseFrom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.tools.LoadingAnimDialog;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.RequestVo;

import java.util.Map;

/**
 * 所有页面的基类：onCreate 依次调用 loadViewLayout、findViewById、setListener、processLogic。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context context;

	private LoadingAnimDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the hooks run, so every hook can use context.
		context = this;
		loadViewLayout();
		// This no-argument hook overloads, not overrides, Activity.findViewById(int), and runs
		// after loadViewLayout.
		findViewById();
		setListener();
		processLogic();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	@Override
	public void onClick(View v) {
	}

	protected void showDataDialog() {
		// 每次新建一个，倒计时从 3 开始
		if (!isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
			loadingDialog = new LoadingAnimDialog(context);
			loadingDialog.show();
		}
	}

	protected void closeDataDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		closeDataDialog();
		super.onDestroy();
	}

	public interface DataCallback<T> {
		/**
		 * The flag is true when a reply arrived and false on failure.
		 */
		void processData(T paramObject, boolean paramBoolean);
	}

	/**
	 * 服务器地址 + vo.requesStr；isGetUrl 时参数拼在地址后用 GET，否则用 POST 表单。
	 * 回复到了或失败时先关掉加载框，再把回复经 vo.jsonParser 交回主线程，失败时交回 null。
	 */
	protected void getDataFromServer(final RequestVo vo, final DataCallback<String> callBack) {
		RequestParams params = new RequestParams();
		// Without a requestDataMap, the request is sent with no parameters.
		if (vo.requestDataMap != null) {
			for (Map.Entry<String, String> entry : vo.requestDataMap.entrySet()) {
				if (vo.isGetUrl) {
					params.addQueryStringParameter(entry.getKey(), entry.getValue());
				} else {
					params.addBodyParameter(entry.getKey(), entry.getValue());
				}
			}
		}
		String url = AppUtil.getStringId(vo.context) + vo.requesStr;
		// Level 1 is below VERBOSE, so LogUtils logs this as verbose, and only in debug builds.
		LogUtils.print(1, "url=" + url);
		new HttpUtils().send(vo.isGetUrl ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDataDialog();
						// vo.jsonParser must be set, because it is called on every successful
						// reply.
						callBack.processData(vo.jsonParser.parseJSON(responseInfo.result), true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDataDialog();
						callBack.processData(null, false);
					}
				});
	}
}
