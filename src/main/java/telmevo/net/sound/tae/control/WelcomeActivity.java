/*
 * Shows a help screen titled by the "Title" extra, with one drawable from the "images" extra. The
 * back button closes it. The layout is injected before findViewById fills the fields.
 */
package telmevo.net.sound.tae.control;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;

/**
 * 帮助页：标题为 "Title"，显示 "images" 里的帮助图片。
 */
public class WelcomeActivity extends BaseActivity {

	@ViewInject(R.id.aboutTitleBtnLeft)
	ImageButton aboutTitleBtnLeft;
	@ViewInject(R.id.aboutTitleBtnRight)
	ImageButton aboutTitleBtnRight;
	@ViewInject(R.id.note_title)
	TextView note_title;
	@ViewInject(R.id.img_help)
	ImageView img_help;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_welcome);
		// Injection looks its ids up in the layout just set, so it must follow setContentView.
		ViewUtils.inject(this);
	}

	@Override
	protected void findViewById() {
		note_title.setText(getIntent().getStringExtra("Title"));
		aboutTitleBtnRight.setVisibility(View.INVISIBLE);
		aboutTitleBtnLeft.setImageResource(R.drawable.img_back);
		int[] images = getIntent().getIntArrayExtra("images");
		// Only the first id is shown. A missing or empty array leaves the image the layout gives
		// it.
		if (images != null && images.length > 0) {
			img_help.setImageResource(images[0]);
		}
	}

	@Override
	protected void setListener() {
		aboutTitleBtnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void processLogic() {
	}
}
