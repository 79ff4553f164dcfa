/*
 * Feedback screen: the user types into one text field and taps submit. A TextWatcher rolls back
 * any insertion of three or more characters that fails a character pattern. Submit checks the
 * trimmed text, then POSTs it with device info to a URL built for the current user. The watcher's
 * two callbacks share cursorPos, tmp and resetText: beforeTextChanged saves the text and the
 * cursor position, and onTextChanged checks the inserted chunk against them. When the server
 * reports success the screen closes; other replies show the server's message or a failure tip.
 */
package telmevo.net.sound.tae.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.EmojiFilter;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 意见反馈
 */
public class AppFeed extends BaseActivity {

	private EditText edit_text;
	private Button btn_submit;
	//表情过滤
	private int cursorPos;
    /**
     * Saved copy of the text before the latest user edit; the watcher puts it back when it rejects
     * an insertion.
     */
    private String tmp;
    private final String reg  = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]){3,}" +
            "|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?"+
            "|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";

    private Pattern pattern = Pattern.compile(reg);
    /**
     * Set just before the rollback setText so that the watcher calls setText makes itself skip
     * both the snapshot and the check; the nested onTextChanged clears it again.
     */
    private boolean resetText;

	@Override
	protected void findViewById() {
		edit_text = (EditText) findViewById(R.id.ed_content);
		edit_text.addTextChangedListener(watcher);
		ImageButton aboutTitleBtnLeft = (ImageButton) findViewById(R.id.aboutTitleBtnLeft);
		ImageButton aboutTitleBtnRight = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
		aboutTitleBtnRight.setVisibility(View.GONE);
		aboutTitleBtnLeft.setVisibility(View.VISIBLE);
		aboutTitleBtnLeft.setBackgroundResource(R.drawable.transparent);
		aboutTitleBtnLeft.setImageResource(R.drawable.img_back);
		TextView tv_title = (TextView) findViewById(R.id.note_title);
		tv_title.setText(getString(R.string.app_feekbook));
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

		 @Override
		 public void onClick(View v) {
		  AppFeed.this.finish();
		 }
		});

		btn_submit= (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 提交反馈信息
	 */
	 void submit() {
		 // Trimmed, so whitespace-only input counts as empty, and leading or trailing spaces do
		 // not count toward the minimum length.
		 String content=edit_text.getText().toString().trim();

		  if (AppUtil.isStrNull(content)) {
		   AlertTools.showTips(context, R.drawable.tips_warning,
		     "反馈信息不能为空！");
		   return;
		  }
		  // Length is counted after trimming: "hello" (5 chars) is rejected and "hello!" (6)
		  // passes.
		  if (content.length()<6){
			  AlertTools.showTips(context, R.drawable.tips_warning,
					     "反馈信息太少！");
					   return;

		  }
		  // Without network nothing is sent and no tip is shown.
		  if (AppUtil.isNetWork(context)) {
		   showDataDialog();
		   LogUtils.print("content="+content);
		   LogUtils.print("filterEmoji="+EmojiFilter.filterEmoji(content));
		   HttpUtils http = new HttpUtils();
		   http.configTimeout(15000);
		   RequestParams requestParams = new RequestParams();
		   // Base address plus the feed path, whose {userId} placeholder is filled from the stored
		   // login info below.
		   String methodUrl = AppUtil.getStringId(context)
		     + getString(R.string.telmevo_user_feed_url);
		   TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils
				     .getInstance().getLoginInfo(context);
		   methodUrl=methodUrl.replace("{userId}",tvCodeBean.getUserId());
		   AppUtil.getInfo(context);
		   // Stays null when the login info has no app version, and string concatenation then
		   // sends the word null, e.g. "Android_Phone;<model>;null".
		   String versionName = null;
		   if( tvCodeBean.getAppVersion()!=null){
			   versionName= tvCodeBean.getAppVersion()
		     .getAppName();
		   }

		   requestParams.addBodyParameter("deviceInfo", "Android_Phone;"
		     + UserBean.MODEL + ";" + versionName);
		   // Only the filtered text is sent; the raw text above is just logged.
		   content=EmojiFilter.filterEmoji(content);
		   requestParams.addBodyParameter("content",content);
		   LogUtils.print(methodUrl);
		   // Asynchronous POST; each callback runs later and closes the loading dialog opened
		   // above.
		   http.send(HttpRequest.HttpMethod.POST,methodUrl, requestParams,
		     new RequestCallBack<String>() {

		      @Override
		      public void onFailure(HttpException error,
		        String msg) {
		       closeDataDialog();
		       AlertTools.showTips(context, R.drawable.tips_warning,getString(R.string.net_http_error));
		      }

		      @Override
		      public void onSuccess(
		        ResponseInfo<String> responseInfo) {
		       closeDataDialog();
		       LogUtils.print("arg0=" + responseInfo.result);

		       MsgBean entity = (MsgBean) AppUtil
						.getJSONBean(responseInfo.result, MsgBean.class);

		       // A non-null body whose success field is "true" shows a tip and closes the screen;
		       // any other success value shows the server's result text instead.
		       if (responseInfo.result != null) {
			       if (entity.getSuccess().equals(
			     "true")) {
				    AlertTools.showTips(context, R.drawable.tips_warning,
						     "提交成功！");
				    finish();

				   }else{
					   AlertTools.showTips(context, R.drawable.tips_warning,
							     entity.getResult());
				   }


		       }else{
		    	   AlertTools.showTips(context, R.drawable.tips_warning,
					     "服务器连接失败!");
		       }

		      }
		     });
		  }

	}
	  /**
	   * Only insertions of 3 or more characters at once are checked, so ordinary one-key typing
	   * (count 1) passes untouched. The checked chunk starts at the selection start saved before
	   * the change, where a paste over selected text goes too.
	   */
	  private TextWatcher watcher = new TextWatcher() {

		        @Override
		        public void onTextChanged(CharSequence s, int start, int before,
		                int count) {
		            // resetText is true only while the rollback setText below is running; that
		            // nested call just clears the flag.
		            if(!resetText){

		                if(count>=3){ // 只检查一次输入3个及以上字符的情况
		                    // The chunk starts at the saved selection start, not at start. For
		                    // example, typing a 4-char word with the cursor at 10 checks s[10,
		                    // 14).
		                    CharSequence c = s.subSequence(cursorPos, cursorPos+count);
		                    if(!pattern.matcher(c.toString()).matches()){

		                        // Must be set before setText, because setText calls this watcher
		                        // again synchronously.
		                        resetText = true;

		                        //是表情符号就将文本还原为输入表情符号之前的内容
		                        edit_text.setText(tmp);
		                        edit_text.invalidate();
		                          AlertTools.showTips(context, R.drawable.tips_warning,"不支持表情输入");
		                    }
		                }
		            }else{
		                resetText = false;
		            }

		        }

		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count,
		                int after) {
		            if(!resetText){
		                // Taken on each user edit, so tmp holds the text from just before the
		                // change. It is skipped during a rollback so the restored text does not
		                // overwrite the snapshot.
		                cursorPos = edit_text.getSelectionStart();
		                // 这里用s.toString()而不直接用s是因为如果用s，
		                // 那么，tmp和s在内存中指向的是同一个地址，s改变了，tmp也就改变了，那么表情过滤就失败了
		                tmp = s.toString();
		            }
		        }

		        @Override
		        public void afterTextChanged(Editable s) {
		        }

		    };



	@Override
	protected void setListener() {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_help_feed);
	}

	@Override
	protected void processLogic() {

	}

}
