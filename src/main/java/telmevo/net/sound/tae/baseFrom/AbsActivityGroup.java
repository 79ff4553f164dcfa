/*
 * Subclasses supply a layout, parallel arrays of button ids, icons and labels, and the activity
 * classes to show. onCreate styles each button, stores its index in the tag, and checks the first
 * button, which fires onCheckedChanged and loads page 0. Each switch starts or reuses the page's
 * activity through LocalActivityManager and puts its window's decor view in the content frame.
 */
package telmevo.net.sound.tae.baseFrom;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import telmevo.net.sound.tae.R;

/**
 * 底部单选按钮切换的页面组：第 i 个按钮选中时，在内容区显示 getClasses()[i]。
 */
public abstract class AbsActivityGroup extends ActivityGroup implements CompoundButton.OnCheckedChangeListener {

	private FrameLayout container;

	protected abstract int getLayoutResourceId();

	protected abstract int[] getRadioButtonIds();

	protected abstract int[] getRadioButtonImageIds();

	protected abstract String[] getRadioButtonTexts();

	public abstract Class<? extends Activity>[] getClasses();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResourceId());
		container = (FrameLayout) findViewById(R.id.activity_group_content);
		// The icon and label arrays use the same index i, so they need at least as many entries as
		// ids, and getClasses needs one class per button.
		int[] ids = getRadioButtonIds();
		int[] images = getRadioButtonImageIds();
		String[] texts = getRadioButtonTexts();
		for (int i = 0; i < ids.length; i++) {
			RadioButton button = (RadioButton) findViewById(ids[i]);
			button.setCompoundDrawablesWithIntrinsicBounds(0, images[i], 0, 0);
			button.setText(texts[i]);
			button.setTag(i);
			button.setOnCheckedChangeListener(this);
		}
		((RadioButton) findViewById(ids[0])).setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous button also calls here; only the newly checked button switches
		// pages.
		if (isChecked) {
			setContainerView((Integer) buttonView.getTag());
		}
	}

	private void setContainerView(int index) {
		Class<? extends Activity> clazz = getClasses()[index];
		Intent intent = new Intent(this, clazz).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using the class name as the activity id means returning to a tab reuses its activity
		// instead of starting a second one.
		Window window = getLocalActivityManager().startActivity(clazz.getName(), intent);
		View view = window.getDecorView();
		container.removeAllViews();
		container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
