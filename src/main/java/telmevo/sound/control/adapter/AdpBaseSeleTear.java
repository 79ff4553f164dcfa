/*
 * Binds a list of entries into rows of the same layout_sele_item used for user entries, but reads
 * every field directly from the row's own entry and hides the recommending-teacher line. The title
 * joins name and author, and the like count follows a label. The avatar loads through the caller's
 * BitmapUtils, with a default icon shown first and kept on failure. Rows are recycled through a
 * ViewPoetryMe holder kept in the row view's tag.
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

public class AdpBaseSeleTear extends BaseAdapter {

	private ViewPoetryMe viewPoetryMe;
	private Context context;
	private ArrayList<PoetryInfo> items;
	/**
	 * Shared with the caller; getView changes its default loading image for all later display
	 * calls on it.
	 */
	private BitmapUtils bitmapUtils;
	
	public AdpBaseSeleTear(Context context, ArrayList<PoetryInfo> items, BitmapUtils bitmapUtils){
		this.context = context;
		this.items = items;
        this.bitmapUtils = bitmapUtils;
	}
	
	@Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId is always 0; rows are read from items by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final PoetryInfo poetry = items.get(position);
        // Inflation and view lookups happen only for new rows; recycled rows reuse the tagged
        // holder and have every field overwritten below.
        if(convertView == null){
        	viewPoetryMe = new ViewPoetryMe();
            convertView = View.inflate(context, R.layout.layout_sele_item, null);
            viewPoetryMe.img_bg = (RoundedImageView) convertView.findViewById(R.id.image_bg);
            viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewPoetryMe.tv_score_num = (TextView) convertView.findViewById(R.id.tv_score_num);
            viewPoetryMe.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
            viewPoetryMe.tv_tearcher_name = (TextView) convertView.findViewById(R.id.tv_tearcher_name);
            // Hidden once when the row is created; no later step shows it again, so the label text
            // set below never appears.
            viewPoetryMe.tv_tearcher_name.setVisibility(View.GONE);
            convertView.setTag(viewPoetryMe);
        }else{
        	viewPoetryMe = (ViewPoetryMe) convertView.getTag();
        }
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),  R.drawable.icon_default);
        // E.g. name "A" and author "B" give "A • B".
        viewPoetryMe.tv_title.setText(poetry.getName() + " • " + poetry.getAuthor());
        viewPoetryMe.tv_score_num.setText("赞：" + poetry.getThumbsUpTimes());
        viewPoetryMe.tv_name.setText(poetry.getUserName());
        viewPoetryMe.tv_school_name.setText(poetry.getUserSchoolName());
        viewPoetryMe.tv_tearcher_name.setText("推荐老师：");
        // Reset to the default first so a recycled row does not briefly show the previous avatar.
        viewPoetryMe.img_bg.setImageBitmap(bitmap);
        if(!AppUtil.isStrNull(poetry.getUserAvatar())) {
        	// the tag lets the callback find the view that still shows this avatar
        	viewPoetryMe.img_bg.setTag(poetry.getUserAvatar());
        	 bitmapUtils.configDefaultLoadingImage(bitmap);
             bitmapUtils.display(viewPoetryMe.img_bg, poetry.getUserAvatar(), new BitmapLoadCallBack<View>() {
                 @Override
                 public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                     // bitmap here is the downloaded image, shadowing the default; the tag lookup
                     // drops the result when no view under the container still carries this URL.
                     RoundedImageView imageView = (RoundedImageView) container.findViewWithTag(uri);
                     if (imageView != null) {
                    	 imageView.setImageBitmap(bitmap);
                     }
                 }

                 @Override
                 public void onLoadFailed(View container, String uri, Drawable drawable) {
                     RoundedImageView imageView = (RoundedImageView) container.findViewWithTag(uri);
                     if (imageView != null) {
                    	 // Falls back to the captured default icon, because the failure callback
                    	 // gives no bitmap.
                    	 imageView.setImageBitmap(bitmap);
                     }
                 }
             });
        }else {
        	viewPoetryMe.img_bg.setImageBitmap(bitmap);
        }
        return convertView;
    }
	
	class ViewPoetryMe{
    	public RoundedImageView img_bg;
    	public TextView tv_title, tv_name, tv_tearcher_name, tv_school_name ,tv_score_num;
    }
}
