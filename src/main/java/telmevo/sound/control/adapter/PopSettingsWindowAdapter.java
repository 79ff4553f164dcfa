/*
 * A six-row grade picker. The row at seleIndex is marked selected and coloured title_rigth_bg, and
 * the other rows are black.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telmevo.net.sound.tae.R;

/**
 * 年级列表；getItem 返回年级名称的字符串资源 id，当前选中的一行标出颜色。
 */
public class PopSettingsWindowAdapter extends BaseAdapter {

	private Context context;
	private int seleIndex;
	/**
	 * Array order is row order, e.g. seleIndex 2 highlights grade_3. An index outside 0..5
	 * highlights no row.
	 */
	private int[] grades = { R.string.grade_1, R.string.grade_2, R.string.grade_3, R.string.grade_4,
			R.string.grade_5, R.string.grade_6 };

	public PopSettingsWindowAdapter(Context context, int seleIndex) {
		this.context = context;
		this.seleIndex = seleIndex;
	}

	@Override
	public int getCount() {
		return grades.length;
	}

	@Override
	public Object getItem(int position) {
		return grades[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pop_item, null);
		}
		TextView text_title = (TextView) convertView.findViewById(R.id.tx_title);
		text_title.setText(grades[position]);
		// Both the selected state and the colour are set on every call, because a recycled row
		// would otherwise keep the previous row's state.
		text_title.setSelected(position == seleIndex);
		text_title.setTextColor(context.getResources().getColor(
				position == seleIndex ? R.color.title_rigth_bg : android.R.color.black));
		return convertView;
	}
}
