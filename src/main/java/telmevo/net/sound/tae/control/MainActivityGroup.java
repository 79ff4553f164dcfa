/*
 * Hosts the three main tabs, pairing each radio button id, image and title with a screen class by
 * index. It also handles exit by double back press within four seconds and clears the stored
 * auto-login flag when destroyed. The back-key logic and mHandler share AppHelp.isExit, which must
 * be true for a first press to show the tip.
 */
package telmevo.net.sound.tae.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppHelp;
import telmevo.ext.utils.SWUpdateUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.AbsActivityGroup;
import telmevo.run.bean.TVCodeBean;

public class MainActivityGroup extends AbsActivityGroup {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_group_bottom5_layout;
	}

	@Override
	protected int[] getRadioButtonIds() {
		// The ids, images, texts and classes arrays are given in matching order, one entry per
		// tab.
		return new int[] { R.id.activity_group_radioButton0,
				R.id.activity_group_radioButton1,
				R.id.activity_group_radioButton2 };
	}

	@Override
	protected int[] getRadioButtonImageIds() {
		return new int[] { R.drawable.White, R.drawable.White,
				R.drawable.White };
	}

	@Override
	protected String[] getRadioButtonTexts() {
		return new String[] { getString(R.string.poetry_text_top_title1),
				getString(R.string.poetry_text_top_title2),getString(R.string.poetry_text_top_title3) };
	}

	@Override
	public Class<? extends Activity>[] getClasses() {
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] classes = new Class[] { HomeReadAd.class, AdClass.class,
				AdTearchMain.class };
		return classes;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press clears the flag, shows the tip and schedules a reset after 4000 ms.
			// A second press before that reset finishes and kills the process.
			if (AppHelp.isExit) {
				AppHelp.isExit = false;
				mHandler.sendEmptyMessageDelayed(0, 4000);
				 AlertTools.showTips(this, R.drawable.tips_warning, R.string.out_lint);
 			} else {
				if (!AppHelp.isExit) {
					AppHelp.isExit = true;
					// Cleared before the process is killed.
					SWUpdateUtil.isCommit = false;
					finish();
					Process.killProcess(Process.myPid());
				}
				handled = false;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Receives the delayed message from onKeyDown; any message sets AppHelp.isExit back to true,
	 * so the next back press shows the tip again.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AppHelp.isExit = true;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance()
				.getLoginInfo(this);
		// Writing 0 back means the next start of HomeReadAd skips the automatic login and goes
		// straight to the version check.
		tvCodeBean.setIsAuto(0);
		UserShareUtils.getInstance().setLoginInfo(this, tvCodeBean);
	}
}
