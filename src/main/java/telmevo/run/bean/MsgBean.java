/*
 * Not Serializable, unlike most beans here. Both fields are strings, so success must be compared
 * as text, e.g. "true".equals(getSuccess()).
 */
package telmevo.run.bean;

/**
 * 服务器回复：success 为 "true" 或 "false"，result 为数据或要显示的消息。
 */
public class MsgBean {

	private String success;
	private String result;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
