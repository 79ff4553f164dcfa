/*
 * Carries the inputs of one call to BaseActivity.getDataFromServer; context supplies the server
 * address and jsonParser converts the reply.
 */
package telmevo.ext.utils;

import android.content.Context;

import telmevo.run.parser.MsgPa;

import java.util.Map;

/**
 * 一次请求：requesStr 是接在服务器地址后的路径，isGetUrl 为 true 时参数拼在地址后用 GET，否则 POST。
 */
public class RequestVo {

	public MsgPa jsonParser;
	public NetUser netUser;
	public boolean isGetUrl;
	public Context context;
	public String requesStr;
	public Map<String, String> requestDataMap;
}
