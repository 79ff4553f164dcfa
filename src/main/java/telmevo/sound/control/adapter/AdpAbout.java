/*
 * Adapter showing each string of a given array as one row of about_item, reusing inflated rows
 * through a holder stored in the view tag.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telmevo.net.sound.tae.R;

public class AdpAbout extends BaseAdapter
{
	private Context context;
	public String[] array;

	public AdpAbout(Context context, String[] array)
	{
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount()
	{
		// The array must be non-null; an empty array yields no rows.
		return array.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewText mViewText;
		// Inflate and look up the TextView only for a new row; recycled rows reuse the cached
		// holder, so about_item must contain tx_title.
		if (convertView == null)
		{
			mViewText = new ViewText();
			convertView = View.inflate(context, R.layout.about_item, null);
			mViewText.text_value = (TextView) convertView
					.findViewById(R.id.tx_title);
			convertView.setTag(mViewText);
		} else
		{
			mViewText = (ViewText) convertView.getTag();
		}
		mViewText.text_value.setText(array[position]);
		return convertView;
	}

	class ViewText
	{
		TextView text_value;
	}
}
