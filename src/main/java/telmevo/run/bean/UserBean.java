/*
 * Public static fields shared across the process. They stay null until something assigns them.
 */
package telmevo.run.bean;

/**
 * 设备信息，由 AppUtil.getInfo 填写。
 */
public class UserBean {

	public static String MODEL;
	public static String VERSION_RELEASE;
	public static String DEVICEID;
}
