/*
 * Holds the avatar image folder path, computed once when the class loads.
 */
package telmevo.ext.utils;

import android.os.Environment;

public class FileUtil {

	/** 头像图片存放的文件夹 */
	public static String noteSdImageFile = Environment.getExternalStorageDirectory().getPath() + "/telmevo/image";
}
