/*
 * Binds a list of entries into rows of layout_tearcher_coll_vod_item showing a cover image, title,
 * user name, school, a fixed teacher label and a chant count. One Cube ImageLoader is created with
 * the adapter and shared by every row's image load. Each image path passes through
 * AppUtil.getSplitServerIP before loading. Rows are recycled through a ViewPoetryMe holder stored
 * in the row view's tag.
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

public class AdpBaseUserItem extends BaseAdapter {

	private ViewPoetryMe viewPoetryMe;
	private Context context;
	private ArrayList<PoetryInfo> items;
	/**
	 * Created once in the constructor and reused for all rows, not per bind.
	 */
	ImageLoader imageLoader;
	
	public AdpBaseUserItem(Context context, ArrayList<PoetryInfo> items){
		this.context = context;
		this.items = items;
		imageLoader = ImageLoaderFactory.create(context);
	}
	
	@Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId is always 0; rows are read by position only.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final PoetryInfo poetry = items.get(position);
        // New rows inflate the layout and look up their views once; recycled rows take the holder
        // from the tag.
        if(convertView == null){
        	viewPoetryMe = new ViewPoetryMe();
            convertView = View.inflate(context, R.layout.layout_tearcher_coll_vod_item, null);
            viewPoetryMe.layout_dyn = (LinearLayout) convertView.findViewById(R.id.layout_dyn);
            viewPoetryMe.layout_coll = (LinearLayout) convertView.findViewById(R.id.layout_coll);
            viewPoetryMe.layout_parent = (LinearLayout) convertView.findViewById(R.id.layout_parent);
            viewPoetryMe.img_bg = (CubeImageView) convertView.findViewById(R.id.image_bg);
            viewPoetryMe.layout_me_image = (RelativeLayout) convertView.findViewById(R.id.layout_me_image);
            viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewPoetryMe.tv_tearch_name = (TextView) convertView.findViewById(R.id.tv_tearcher_name);
            viewPoetryMe.tv_school_name = (TextView) convertView.findViewById(R.id.tv_scholl_name);
            viewPoetryMe.tv_num = (TextView) convertView.findViewById(R.id.tv_name_num);
            convertView.setTag(viewPoetryMe);
        }else{
        	viewPoetryMe = (ViewPoetryMe) convertView.getTag();
        }
        // Made visible on every bind, so a recycled row is shown whatever visibility it held
        // before.
        viewPoetryMe.layout_parent.setVisibility(View.VISIBLE);
        // E.g. name "A" and author "B" give "A-B".
        viewPoetryMe.tv_title.setText(poetry.getName() + "-" + poetry.getAuthor());
        viewPoetryMe.tv_name.setText(poetry.getUserName());
        viewPoetryMe.tv_school_name.setText(poetry.getUserSchoolName());
        viewPoetryMe.tv_tearch_name.setText(context.getString(R.string.poetry_share_tearcher_name));
        // The chant count is appended directly after the resource label text.
        viewPoetryMe.tv_num.setText(context.getString(R.string.poetry_lint_name) + poetry.getChantTimes());
        // Loaded on every bind, so a recycled row's image is replaced with this row's picture.
        viewPoetryMe.img_bg.loadImage(imageLoader, AppUtil.getSplitServerIP(context, poetry.getPic()));
        return convertView;
    }
	
	class ViewPoetryMe{
    	public CubeImageView img_bg ,img_player;
    	public RelativeLayout layout_me_image;
    	public LinearLayout layout_parent;
    	public LinearLayout layout_dyn, layout_coll;
    	public TextView tv_title, tv_name, tv_tearch_name, tv_school_name ,tv_num;
    }
}
