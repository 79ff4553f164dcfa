/*
 * An adapter for the notice list. It keeps the given StuBean list by reference, so changes to it
 * show after notifyDataSetChanged. getView reuses a row's ViewMsg holder from the row's tag, so
 * findViewById runs only when a row is first inflated.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.tae.R;
import telmevo.run.bean.StuBean;

import java.util.ArrayList;

/**
 * 班级公告列表：公告内容、发布人、发布时间。
 */
public class AdpMsgToast extends BaseAdapter {

	/**
	 * This field is overwritten on every getView call and carries nothing from one row to the
	 * next.
	 */
	private ViewMsg viewMsg;
	private Context context;
	private ArrayList<StuBean> items;

	public AdpMsgToast(Context context, ArrayList<StuBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StuBean entity = items.get(position);
		if (convertView == null) {
			viewMsg = new ViewMsg();
			// Inflated without a parent, so the list supplies the row's layout params when the row
			// is added.
			convertView = View.inflate(context, R.layout.layout_msg_item, null);
			viewMsg.tx_notice = (TextView) convertView.findViewById(R.id.tx_notice);
			viewMsg.tx_name = (TextView) convertView.findViewById(R.id.tx_name);
			viewMsg.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(viewMsg);
		} else {
			// A recycled row keeps its holder in the tag, so its TextViews are found again without
			// searching.
			viewMsg = (ViewMsg) convertView.getTag();
		}
		viewMsg.tx_notice.setText(entity.getContent());
		viewMsg.tx_name.setText(entity.getName());
		viewMsg.tv_info.setText(AppUtil.getPoetryTime(entity.getCreateTime()));
		return convertView;
	}

	class ViewMsg {
		public TextView tx_notice, tx_name, tv_info;
	}
}
