/*
 * Binds PoetryInfo entries to layout_me_coll_vod_item rows in one of several styles picked by
 * constructor flags that stay fixed for the adapter's life, so every row takes the same branch.
 * isColl chooses the collection style, with a like count and name and school lines, over the plain
 * style, with a title-author line, chant info and chant time; inside the collection style
 * isShowSchool and then myPoetry decide what those two lines hold. Rows are inflated once and
 * reused through a ViewPoetryMe holder kept in the view tag, and each bound entry ends with its
 * picture loaded by the adapter's CubeImageView loader.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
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

public class AdpBaseCollItem extends BaseAdapter
{
	private  Context context;
	private  ArrayList<PoetryInfo> items;

	ImageLoader imageLoader;

	/**
	 * Refers only to the holder of the row bound most recently; getView reassigns it on every
	 * call.
	 */
	private ViewPoetryMe viewPoetryMe;// 缓存的view
	
	private  boolean isColl;
	
	private  boolean myPoetry;
	private  boolean isShowSchool;
	/**
	 * The items list is kept by reference, so changes to it show up once the adapter is refreshed.
	 */
	public AdpBaseCollItem(Context context, ArrayList<PoetryInfo> items,boolean isColl,boolean isShowSchool,boolean myPoetry)
	{
		this.context = context;
		this.isColl = isColl;
		this.items = items;
		this.myPoetry=myPoetry;
		this.isShowSchool=isShowSchool;
		imageLoader = ImageLoaderFactory.create(context);
	}

	@Override
	public int getCount()
	{
		// items must be non-null; an empty list gives no rows.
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
		// A null entry is allowed; the binding inside the check below is then skipped.
		PoetryInfo poetry = items.get(position);
		
		/** 避免每次调用getView都创建新的View,导致一屏显示不下的很多View一起被调用 **/
		if (null == convertView)
		{
			viewPoetryMe = new ViewPoetryMe();
			convertView = View.inflate(context, R.layout.layout_me_coll_vod_item, null);/*** 初始化布局 **/
			viewPoetryMe.layout_dyn = (LinearLayout) convertView.findViewById(R.id.layout_dyn);
			viewPoetryMe.tv_right_num = (LinearLayout) convertView.findViewById(R.id.tv_right_num);
			viewPoetryMe.layout_coll = (LinearLayout) convertView.findViewById(R.id.layout_coll);
			viewPoetryMe.layout_parent = (LinearLayout) convertView.findViewById(R.id.layout_parent);

			viewPoetryMe.img_bg = (CubeImageView) convertView.findViewById(R.id.image_bg);
			viewPoetryMe.layout_me_image = (RelativeLayout) convertView.findViewById(R.id.layout_me_image);
			viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

			viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewPoetryMe.imageView_array = (TextView) convertView.findViewById(R.id.imageView_array);
			viewPoetryMe.tv_info = (TextView) convertView.findViewById(R.id.tv_info);

			viewPoetryMe.tv_student_name = (TextView) convertView.findViewById(R.id.tv_student_name);
			viewPoetryMe.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);

			viewPoetryMe.tv_num=(TextView) convertView.findViewById(R.id.tv_name_num);
			convertView.setTag(viewPoetryMe);// 存入缓存
		} else
		{
			viewPoetryMe = (ViewPoetryMe) convertView.getTag();
		}

		// 给view赋值
		viewPoetryMe.imageView_array.setVisibility(View.INVISIBLE);
		if (poetry != null)
		{
			if (isColl)
			{
				viewPoetryMe.tv_right_num.setVisibility(View.VISIBLE);
				viewPoetryMe.layout_coll.setVisibility(View.VISIBLE);
				viewPoetryMe.layout_parent.setVisibility(View.GONE);
				// Prefixes the like count, e.g. 12 likes shows as 赞：12.
				viewPoetryMe.tv_num.setText("赞："+poetry.getThumbsUpTimes());
				if (isShowSchool)
				{
					viewPoetryMe.tv_student_name.setText(poetry.getUserName());
					// Joins name and author with a bullet, e.g. name A and author B gives "A • B".
					viewPoetryMe.tv_title.setText(poetry.getName()+" • "+poetry.getAuthor());
					viewPoetryMe.tv_school_name.setText(poetry.getUserSchoolName());
					viewPoetryMe.imageView_array.setVisibility(View.INVISIBLE);
					// Writes the 1-based rank, e.g. position 0 gives "1", though the view stays
					// invisible.
					viewPoetryMe.imageView_array.setText(position + 1 + "");
				}else
				{
					if (myPoetry)
					{
						viewPoetryMe.tv_student_name.setText(poetry.getDynasty()+" • "+poetry.getAuthor());
						// Chant time goes through AppUtil.getPoetryTime for display.
						viewPoetryMe.tv_school_name.setText(AppUtil.getPoetryTime(poetry.getChantTime()));
					}else
					{
						viewPoetryMe.tv_student_name.setText(poetry.getDynasty() + " • " + poetry.getUserName());
					}
					viewPoetryMe.tv_title.setText(poetry.getName());
				}
			} else
			{
				// Plain style hides the collection parts and shows layout_parent, the reverse of
				// what the collection branch sets.
				viewPoetryMe.tv_right_num.setVisibility(View.GONE);
				viewPoetryMe.layout_coll.setVisibility(View.GONE);
				viewPoetryMe.layout_parent.setVisibility(View.VISIBLE);
				viewPoetryMe.tv_title.setText(poetry.getName() + "-" + poetry.getAuthor());
				viewPoetryMe.tv_num.setVisibility(View.GONE);
				viewPoetryMe.tv_name.setText("诵读："+poetry.getInfo());
				viewPoetryMe.tv_info.setText(AppUtil.getPoetryTime(poetry.getChantTime()));
			}

			// The picture address comes from AppUtil.getSplitServerIP applied to the entry's pic
			// value.
			viewPoetryMe.img_bg.loadImage(imageLoader, AppUtil.getSplitServerIP(context, poetry.getPic()));
		}
		return convertView;
	}

	class ViewPoetryMe
	{
		public LinearLayout layout_dyn;
		public LinearLayout layout_coll;
		public LinearLayout layout_parent;
		public LinearLayout tv_right_num;

		public RelativeLayout layout_me_image;
		public CubeImageView img_bg;
		public CubeImageView img_player;

		public TextView tv_title;
		public TextView tv_info;
		public TextView tv_name;
		public TextView tv_num;
		public TextView imageView_array;

		public TextView tv_student_name;
		public TextView tv_school_name;
	}

}
