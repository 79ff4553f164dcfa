/*
 * Crops the image named by the "filePath" extra to its centred square, saves it as a JPEG under
 * FileUtil.noteSdImageFile and returns the saved path to the caller as the "getSplitImage" extra
 * with RESULT_OK. All work happens in onCreate. If the image cannot be read, it shows an error tip
 * and finishes without setting a result.
 */
package telmevo.net.sound.tae.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.FileUtil;
import telmevo.ext.utils.SWDateUtil;
import telmevo.net.sound.tae.R;

import java.io.File;

/**
 * 头像裁剪："filePath" 的图片取中间的正方形，存到 FileUtil.noteSdImageFile，路径以 "getSplitImage" 返回。
 */
public class MainCopy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap bitmap = AppUtil.getSmallBitmap(getIntent().getStringExtra("filePath"));
		if (bitmap == null) {
			AlertTools.showTips(this, R.drawable.tips_error, "图片读取失败！");
			finish();
			return;
		}
		// The shorter side sets the square's size, e.g. 800×600 gives 600 with x offset
		// (800−600)/2 = 100 and y offset 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		File dir = new File(FileUtil.noteSdImageFile);
		// Creates the directory before the file is written into it.
		dir.mkdirs();
		// The name is a yyMMddHHmmss date string plus "_head.jpg".
		File file = new File(dir, SWDateUtil.getFormatDateByOffset("yyMMddHHmmss", 0) + "_head.jpg");
		AppUtil.compressBmpToFile(square, file);
		Intent intent = new Intent();
		intent.putExtra("getSplitImage", file.getPath());
		setResult(RESULT_OK, intent);
		finish();
	}
}
