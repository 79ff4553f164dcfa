package telmevo.net.sound.tae.baseFrom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import telmevo.ext.tools.LoadingAnimDialog;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
		context = this;
		loadViewLayout();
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
		void processData(T paramObject, boolean paramBoolean);
	}

	/**
	 * 服务器地址 + vo.requesStr；isGetUrl 时参数拼在地址后用 GET，否则用 POST 表单。
	 * 回复经 vo.jsonParser 交回主线程，失败时交回 null。
	 */
	protected void getDataFromServer(final RequestVo vo, final DataCallback<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					StringBuilder params = new StringBuilder();
					if (vo.requestDataMap != null) {
						for (Map.Entry<String, String> entry : vo.requestDataMap.entrySet()) {
							if (params.length() > 0) {
								params.append("&");
							}
							params.append(entry.getKey()).append("=")
									.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
						}
					}
					String url = AppUtil.getStringId(vo.context) + vo.requesStr;
					if (vo.isGetUrl && params.length() > 0) {
						url += (url.contains("?") ? "&" : "?") + params;
					}
					LogUtils.print(1, "url=" + url);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (!vo.isGetUrl) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(params.toString().getBytes("UTF-8"));
						out.close();
					}
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							bytes.write(buffer, 0, len);
						}
						in.close();
						result = vo.jsonParser.parseJSON(bytes.toString("UTF-8"));
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String data = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.processData(data, data != null);
					}
				});
			}
		}.start();
	}
}
