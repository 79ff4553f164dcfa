/*
 * Stores the logged-in TVCodeBean as one JSON string under a single key in the private preferences
 * file userInfo. getLoginInfo and getTVInfo read that same entry, and each read parses a fresh
 * object, so changes to a returned bean persist only after setLoginInfo writes it back.
 * clearLoginInfo drops that entry; clearInfo empties the whole file.
 */
package telmevo.ext.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import telmevo.run.bean.TVCodeBean;

/**
 * 登录信息保存在 SharedPreferences 里。
 */
public class UserShareUtils {

	private static final String NAME = "userInfo";
	private static final String LOGIN = "loginInfo";
	private static UserShareUtils instance;

	public static synchronized UserShareUtils getInstance() {
		if (instance == null) {
			instance = new UserShareUtils();
		}
		return instance;
	}

	private SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存时返回空的 TVCodeBean，不会返回 null。
	 */
	public Object getLoginInfo(Context context) {
		return getBean(context, LOGIN);
	}

	public void setLoginInfo(Context context, TVCodeBean bean) {
		// commit writes before returning, so the next read sees the new value.
		getShare(context).edit().putString(LOGIN, JSON.toJSONString(bean)).commit();
	}

	public void clearLoginInfo(Context context) {
		getShare(context).edit().remove(LOGIN).commit();
	}

	/**
	 * 保存的 TVCodeBean 只有登录信息，设备号等从它读。
	 */
	public TVCodeBean getTVInfo(Context context) {
		return getBean(context, LOGIN);
	}

	/**
	 * 清空全部保存的信息。
	 */
	public void clearInfo(Context context) {
		getShare(context).edit().clear().commit();
	}

	private TVCodeBean getBean(Context context, String key) {
		String json = getShare(context).getString(key, null);
		return json == null ? new TVCodeBean() : JSON.parseObject(json, TVCodeBean.class);
	}
}
