/*
 * Shows a countdown on a button inside a dialog. onCreate inflates the layout, finds button_text
 * and calls startView. startView shows the current index and plays an 800 ms scale-up; when that
 * ends, it lowers index and starts again while index is still at least 1. setDialogCancel goes
 * through init, which applies the cancelable flag before restarting the chain.
 */
package telmevo.ext.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import telmevo.net.sound.tae.R;

public class LoadingAnimDialog extends Dialog {

	private Button button_text;

	ScaleAnimation myAnimation_Scale;
	boolean isCancel = false;
	/**
	 * Countdown value, starting at 3, so the button shows 3, then 2, then 1; the chain stops at 0
	 * with "1" still displayed.
	 */
	private int index = 3;

	public LoadingAnimDialog(Context context) {
		super(context);
		// isCancel is still false here, so every constructor leaves the dialog non-cancelable.
		setCancelable(isCancel);
	}

	public LoadingAnimDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(isCancel);
	}

	public LoadingAnimDialog(Context context, int theme, String text) {
		super(context, theme);
		setCancelable(isCancel);
	}

	public LoadingAnimDialog(Context context, String text) {
		super(context);
		setCancelable(isCancel);
	}

	/**
	 * Applies the new cancelable flag, then runs startView() again from the current index without
	 * resetting it. Call it only once the dialog is shown, as startView() needs button_text.
	 */
	public void setDialogCancel(boolean b) {
		isCancel = b;
		init();
	}

	void init() {
		setCancelable(isCancel);
		startView();
	}

	void startView() {
		// Grows from 10% to full size on both axes, pivoting on the view's centre (0.5 relative to
		// itself).
		ScaleAnimation myAnimation_Scale = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		button_text.setText(index + "");
		myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
		myAnimation_Scale.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Trace: index 1 drops to 0, the test fails, and no further animation is started.
				index--;
				if (index >= 1) {
					startView();
				}
			}
		});
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(myAnimation_Scale);
		// Setting the duration on the set also sets it on the scale animation inside it.
		animationSet.setDuration(800);
		button_text.startAnimation(animationSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tips_loading);
		button_text = (Button) findViewById(R.id.button_text);
		// Must follow the lookup above, because startView calls setText on button_text.
		startView();
	}
}
