/*
 * Binds each PoetryInfo to a layout_class_new_item row: a name-author title, the user name, a
 * school line and a chant count each prefixed by a string resource, and a picture loaded by a
 * per-adapter CubeImageView loader. Rows are inflated only when no recycled view is given and
 * otherwise reuse the ViewPoetryMe holder kept in the view tag.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.tae.R;
import telmevo.run.bean.PoetryInfo;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

public class AdpBaseNewItem extends BaseAdapter
{
	private Context context;
	private ArrayList<PoetryInfo> items;

	ImageLoader imageLoader;

	private ViewPoetryMe viewPoetryMe;// 缓存的view


	/**
	 * The list is kept by reference and must be non-null, since getCount reads its size.
	 */
	public AdpBaseNewItem(Context context, ArrayList<PoetryInfo> items)
	{
		this.context = context;
		this.items = items;
		imageLoader = ImageLoaderFactory.create(context);
	}

	@Override
	public int getCount()
	{
		return items.size();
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
		// Entries must be non-null; their fields are read below without a check.
		PoetryInfo poetry = items.get(position);
		
		/** 避免每次调用getView都创建新的View,导致一屏显示不下的很多View一起被调用 **/
		if (null == convertView)
		{
			viewPoetryMe = new ViewPoetryMe();
			convertView = View.inflate(context, R.layout.layout_class_new_item, null);/*** 初始化布局 **/
			viewPoetryMe.layout_dyn = (LinearLayout) convertView.findViewById(R.id.layout_dyn);
			viewPoetryMe.layout_coll = (LinearLayout) convertView.findViewById(R.id.layout_coll);
			viewPoetryMe.layout_parent = (LinearLayout) convertView.findViewById(R.id.layout_parent);

			viewPoetryMe.img_bg = (CubeImageView) convertView.findViewById(R.id.image_bg);
			viewPoetryMe.layout_me_image = (RelativeLayout) convertView.findViewById(R.id.layout_me_image);
			viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

			viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// The holder's tv_school_name points at the layout's tv_info view.
			viewPoetryMe.tv_school_name = (TextView) convertView.findViewById(R.id.tv_info);

			viewPoetryMe.tv_num=(TextView) convertView.findViewById(R.id.tv_name_num);
			
			convertView.setTag(viewPoetryMe);// 存入缓存
		} else
		{
			viewPoetryMe = (ViewPoetryMe) convertView.getTag();
		}

		// 给view赋值
		viewPoetryMe.layout_parent.setVisibility(View.VISIBLE);
		// Title is name and author joined by a hyphen, e.g. "A-B".
		viewPoetryMe.tv_title.setText(poetry.getName() + "-" + poetry.getAuthor());
		viewPoetryMe.tv_name.setText(poetry.getUserName());
		Resources res = context.getResources();
		// Prefix from poetry_lint_name followed directly by the school name, with no separator
		// added.
		viewPoetryMe.tv_school_name.setText(res.getString(R.string.poetry_lint_name) + poetry.getUserSchoolName());
		// Chant count follows the poetry_lint_score_num prefix, e.g. a count of 3 gives that
		// prefix then "3".
		viewPoetryMe.tv_num.setText(context.getString(R.string.poetry_lint_score_num)+poetry.getChantTimes());
		viewPoetryMe.img_bg.loadImage(imageLoader, AppUtil.getSplitServerIP(context, poetry.getPic()));
		return convertView;
	}

	class ViewPoetryMe
	{
		public LinearLayout layout_dyn;
		public LinearLayout layout_coll;
		public LinearLayout layout_parent;

		public RelativeLayout layout_me_image;
		public CubeImageView img_bg;
		public CubeImageView img_player;

		public TextView tv_title;
		public TextView tv_name;
		public TextView tv_school_name;
		public TextView tv_num;
	}

}
