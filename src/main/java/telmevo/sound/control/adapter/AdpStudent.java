/*
 * Binds student records into rows of layout_poetry_class_item, each with the student's name as the
 * title and an avatar. Rows without an avatar URL show a fixed default drawable. Other rows pass
 * the URL through AppUtil.getSplitServerIP into the adapter's loader. Rows are recycled through a
 * ViewPoetry holder in the row view's tag.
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

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

/**
 * list adapter for students showing name and avatar; avatars load through the image loader created
 * once per adapter (the CubeImageView drops any image its own loader did not set when laid out)
 */
public class AdpStudent extends BaseAdapter {

	/**
	 * Holder of the row being bound; replaced on each getView call.
	 */
	private ViewPoetry proView;
	private Context context;
	private ArrayList<StuBean> items;
	ImageLoader downImageLoader;

	public AdpStudent(Context context, ArrayList<StuBean> items){
		this.context = context;
		this.items = items;
		this.downImageLoader = ImageLoaderFactory.create(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId is always 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StuBean entity = items.get(position);
		if (null == convertView) {
			proView = new ViewPoetry();
			convertView = View.inflate(context, R.layout.layout_poetry_class_item, null);
			proView.img_bg = (CubeImageView) convertView.findViewById(R.id.imageView_bg);
			proView.tv_title = (TextView) convertView.findViewById(R.id.textView_title);
			convertView.setTag(proView);
		}else {
			proView = (ViewPoetry) convertView.getTag();
		}
		proView.tv_title.setText(entity.getName());
		String imageUrl = entity.getAvatar();
		// Both branches set the image, so a recycled row never keeps the previous student's
		// avatar; AppUtil.isStrNull decides which case applies.
		if (AppUtil.isStrNull(imageUrl)) {
			// 没有图片显示默认图片
			proView.img_bg.setImageResource(R.drawable.icon_user_image_nor);
		}else {
			proView.img_bg.loadImage(downImageLoader, AppUtil.getSplitServerIP(context, imageUrl));
		}
		return convertView;
	}

	class ViewPoetry{
		public CubeImageView img_bg;
		public TextView tv_name, tv_title;
	}
}
