package telmevo.ext.utils;

/**
 * 全局标记
 */
public class AppHelp {

	/** 为 true 时首页按返回键先提示，再按一次才退出 */
	public static boolean isExit = true;
}
