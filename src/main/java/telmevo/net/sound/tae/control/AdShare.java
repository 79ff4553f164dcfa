/*
 * Share-choice screen that returns the tapped option's numeric tag as "cmdCode" and then closes.
 */
package telmevo.net.sound.tae.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import telmevo.net.sound.tae.R;

public class AdShare extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poetry_share_alert);
	}
	
	public void onLayout(View view){
		Intent intent= new Intent();
		// The tag must be numeric text, or parseInt throws.
		int cmdCode = Integer.parseInt(view.getTag().toString());
		intent.putExtra("cmdCode", cmdCode);
		// Code 5 sets no result before finishing.
		if(cmdCode!=5 ){
			this.setResult(Activity.RESULT_OK,intent);
		}
		finish(); //结束
	}
}
