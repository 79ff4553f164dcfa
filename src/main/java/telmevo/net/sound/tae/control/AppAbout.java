/*
 * Static screen: loadViewLayout sets the ad_about layout, and findViewById hides the right title
 * button, makes the left one a back button that finishes the activity, and sets the title text.
 */
package telmevo.net.sound.tae.control;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;

public class AppAbout extends BaseActivity {

    @Override
    protected void findViewById() {
        ImageButton aboutTitleBtnLeft = (ImageButton) findViewById(R.id.aboutTitleBtnLeft);
        ImageButton aboutTitleBtnRight = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
        // GONE rather than INVISIBLE, so the hidden button also gives up its space in the title
        // bar.
        aboutTitleBtnRight.setVisibility(View.GONE);
        aboutTitleBtnLeft.setVisibility(View.VISIBLE);
        aboutTitleBtnLeft.setBackgroundResource(R.drawable.img_back);
        final TextView tv_title = (TextView) findViewById(R.id.note_title);
        tv_title.setText(getString(R.string.app_about_sound));
        aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.ad_about);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
    }
}
