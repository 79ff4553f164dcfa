/*
 * Fills a score list: each PoetryInfo row shows its name, school name, score and an avatar fetched
 * through a BitmapUtils instance supplied by the caller. When isTop is set, rows 0 to 2 get medal
 * backgrounds and later rows show their 1-based rank as text; otherwise the rank view is hidden.
 * Rows are reused via a ViewPoetryMe holder in the view tag, and a default icon covers the avatar
 * while loading, on failure and when no avatar is given.
 */
package telmevo.sound.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import telmevo.ext.utils.AppUtil;
import telmevo.ext.view.RoundedImageView;
import telmevo.net.sound.tae.R;
import telmevo.run.bean.PoetryInfo;

import java.util.ArrayList;

public class AdpBaseScore extends BaseAdapter
{
	private Context context;
	private ArrayList<PoetryInfo> items;

	private BitmapUtils bitmapUtils;

	private ViewPoetryMe viewPoetryMe;// 缓存的view
	private boolean isTop;
	
	
	public AdpBaseScore(Context context, ArrayList<PoetryInfo> items, BitmapUtils bitmapUtils, boolean isTop)
	{
		this.context = context;
		this.items = items;
		this.isTop = isTop;
		this.bitmapUtils = bitmapUtils;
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
		PoetryInfo poetry = items.get(position);
		
		/** 避免每次调用getView都创建新的View,导致一屏显示不下的很多View一起被调用 **/
		if (null == convertView)
		{
			viewPoetryMe = new ViewPoetryMe();
			convertView = View.inflate(context, R.layout.layout_me_coll_score_item, null);/*** 初始化布局 **/
			viewPoetryMe.img_bg = (RoundedImageView) convertView.findViewById(R.id.image_bg);
			viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewPoetryMe.tv_score_num = (TextView) convertView.findViewById(R.id.tv_score_num);
			viewPoetryMe.tv_sort_num = (TextView) convertView.findViewById(R.id.tv_sort_num);
			convertView.setTag(viewPoetryMe);// 存入缓存
		} else
		{
			viewPoetryMe = (ViewPoetryMe) convertView.getTag();
		}

		if (!isTop)
		{
			viewPoetryMe.tv_sort_num.setVisibility(View.GONE);
		} else
		{
			// Clears text a recycled row may carry from the default case, e.g. a row that showed
			// "5" reused at position 0 would otherwise print 5 over the medal.
			viewPoetryMe.tv_sort_num.setText("");
			viewPoetryMe.tv_sort_num.setVisibility(View.VISIBLE);
			switch (position)
			{
			case 0:
				viewPoetryMe.tv_sort_num.setBackgroundResource(R.drawable.icon_top1);
				break;
			case 1:
				viewPoetryMe.tv_sort_num.setBackgroundResource(R.drawable.icon_top2);
				break;
			case 2:
				viewPoetryMe.tv_sort_num.setBackgroundResource(R.drawable.icon_top3);
				break;
			default:
				// Past the top three the rank is text: position 3 gets a transparent background
				// and shows "4" in the A1_Font_top style.
				viewPoetryMe.tv_sort_num.setBackgroundResource(R.drawable.transparent);
				viewPoetryMe.tv_sort_num.setText(position + 1 + "");
				viewPoetryMe.tv_sort_num.setTextAppearance(context, R.style.A1_Font_top);
				break;
			}
		}

		// Decoded on each call and used as placeholder, loading image and failure image for this
		// row.
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default);
		// 给view赋值
		viewPoetryMe.tv_title.setText(poetry.getName());
		viewPoetryMe.tv_score_num.setText("积分数：" + poetry.getScore());
		viewPoetryMe.tv_name.setText(poetry.getSchoolName());
		// Set first so a recycled row does not keep the previous entry's avatar while the new one
		// loads.
		viewPoetryMe.img_bg.setImageBitmap(bitmap);
		if(!AppUtil.isStrNull(poetry.getAvatar())){
			// The tag holds the avatar address; the callbacks look the view up by that address, so
			// if the row has since been rebound to another avatar the lookup returns null and the
			// late bitmap is dropped.
			viewPoetryMe.img_bg.setTag(poetry.getAvatar());
			// This changes the default loading image of the shared BitmapUtils, which affects
			// every later display call on it.
			bitmapUtils.configDefaultLoadingImage(bitmap);
			bitmapUtils.display(viewPoetryMe.img_bg, poetry.getAvatar(), new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					RoundedImageView imageView = ((RoundedImageView) container.findViewWithTag(uri));
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
	
				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					// On failure the default icon captured above is shown instead.
					RoundedImageView imageView = ((RoundedImageView) container.findViewWithTag(uri));
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}else{
			viewPoetryMe.img_bg.setImageBitmap(bitmap);
		}
		return convertView;
	}

	class ViewPoetryMe
	{
		public RoundedImageView img_bg;

		public TextView tv_title;
		public TextView tv_name;

		public TextView tv_score_num;
		public TextView tv_sort_num;
	}

}
