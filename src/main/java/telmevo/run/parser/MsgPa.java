/*
 * parseJSON returns its argument unchanged, null included. No parsing happens here.
 */
package telmevo.run.parser;

/**
 * 回复解析：把服务器回复的文本原样交回，由调用者按 MsgBean 解析。
 */
public class MsgPa {

	public String parseJSON(String paramString) {
		return paramString;
	}
}
