/*
 * Shows a two-item dialog and starts either the camera or the gallery picker for a result. For the
 * camera, it first builds a target file under FileUtil.noteSdImageFile and keeps it in the static
 * mediaFile, so the handler for request 300 can find the photo.
 */
package telmevo.ext.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择头像来源：拍照（请求码 300，照片存到 mediaFile）或从相册选择（请求码 200）。
 */
public class AlertHelp {

	public static File mediaFile;

	public static void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("设置头像")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							File dir = new File(FileUtil.noteSdImageFile);
							dir.mkdirs();
							// The name is the current time down to the second, from SWDateUtil
							// with offset 0, so two shots in the same second get the same name.
							mediaFile = new File(dir, SWDateUtil.getFormatDateByOffset("yyMMddHHmmss", 0) + ".jpg");
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
							activity.startActivityForResult(intent, 300);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							activity.startActivityForResult(intent, 200);
						}
					}
				}).show();
	}
}
