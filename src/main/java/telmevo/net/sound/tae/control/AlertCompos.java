/*
 * Shows a success or failure message with a number as its own activity: onCreate reads the
 * isSuccess and num extras into the two text views, and the cancel button only finishes it.
 */
package telmevo.net.sound.tae.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import telmevo.net.sound.tae.R;

public class AlertCompos extends Activity {

    private boolean isSuccess;
    private int num;

    @ViewInject(value = R.id.tx_alert_success)
    private TextView tx_alert_success;

    @ViewInject(value = R.id.text_info_item_num)
    private TextView text_info_item_num;

    @ViewInject(value = R.id.btn_cancel)
    private Button btn_cancel;


    @OnClick(value = {R.id.btn_cancel})
    public void on_text(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_alert);
        ViewUtils.inject(this);

        num = getIntent().getIntExtra("num", 0);
        // A missing isSuccess extra falls back to the field's initial false, showing the failure
        // text; a missing num shows 0.
        isSuccess = getIntent().getBooleanExtra("isSuccess", isSuccess);
        if (isSuccess) {
            tx_alert_success.setText("推荐成功");
        } else {
            tx_alert_success.setText("推荐失败");
        }

        text_info_item_num.setText("" + num);

    }
}
