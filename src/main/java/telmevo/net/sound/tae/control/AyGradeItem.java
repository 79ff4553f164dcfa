/*
 * Picker activity that returns a chosen list entry to its caller. It opens with the index passed
 * as "seleIndex" (0 if absent); a tap returns RESULT_OK with the tapped position and the resolved
 * grade text, then finishes.
 */
package telmevo.net.sound.tae.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import telmevo.net.sound.tae.R;
import telmevo.sound.control.adapter.PopSettingsWindowAdapter;

public class AyGradeItem extends Activity {

	private ListView listView;
	private PopSettingsWindowAdapter popSettingsWindowAdapter;
	private int  seleIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popview);

		seleIndex = this.getIntent().getIntExtra("seleIndex", 0);
		listView = (ListView) findViewById(R.id.listView1);
		popSettingsWindowAdapter = new PopSettingsWindowAdapter(this,seleIndex);
		listView.setAdapter(popSettingsWindowAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.putExtra("seleIndex", position);
				// Each adapter item's toString must be the decimal form of a string resource id,
				// which getString then resolves; a non-numeric item makes parseInt throw
				// NumberFormatException.
				String  seleGrade = AyGradeItem.this.getString(Integer.parseInt(popSettingsWindowAdapter.getItem(position).toString()));
				intent.putExtra("seleGrade", seleGrade);

				// The result is set before finish so the caller's onActivityResult receives both
				// extras.
				AyGradeItem.this.setResult(RESULT_OK, intent);
				AyGradeItem.this.finish();
			}
		});
	}
}
