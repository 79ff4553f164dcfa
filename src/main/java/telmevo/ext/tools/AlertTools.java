/*
 * Shows one toast at a time, centered on screen, with an optional icon left of the text. The toast
 * sits in a static field, so showTips can cancel the previous one before showing the next, and
 * closeTips can cancel it from anywhere.
 */
package telmevo.ext.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 屏幕中间的提示：图标加文字。
 */
public class AlertTools {

	private static Toast toast;

	public static void showTips(Context context, int icon, int stringId) {
		showTips(context, icon, context.getString(stringId));
	}

	public static void showTips(Context context, int icon, String text) {
		closeTips();
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		TextView view = new TextView(context.getApplicationContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xCC000000);
		view.setPadding(24, 24, 24, 24);
		view.setCompoundDrawablePadding(12);
		// An icon id of 0 leaves the text without a drawable.
		view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void closeTips() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
