/*
 * Turns a list of entries into rows of layout_sele_item showing a title, like count, user name,
 * school, recommending teacher and a rounded avatar. getView reads the user-facing fields from
 * each entry's getUserPoetry() object and the teacher line from getTeacherInfo(), so both must be
 * non-null. Avatars load through the caller's BitmapUtils, with a default icon shown first and
 * kept if loading fails. Rows are recycled through a ViewPoetryMe holder kept in the row view's
 * tag.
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

public class AdpBaseSele extends BaseAdapter {

	private ViewPoetryMe viewPoetryMe;
	private Context context;
	private ArrayList<PoetryInfo> items;
	/**
	 * Shared with the caller; getView resets its default loading image, and that setting carries
	 * over to any other display calls made on the same instance.
	 */
	private BitmapUtils bitmapUtils;
	
	public AdpBaseSele(Context context, ArrayList<PoetryInfo> items, BitmapUtils bitmapUtils){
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
        // Always null, and getItemId is always 0; row data is only read from items by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final PoetryInfo poetry = items.get(position);
        // Only new rows inflate the layout and look up views; a recycled row reuses the holder
        // from its tag, so every field below is set again to replace the old row's values.
        if(convertView == null){
        	viewPoetryMe = new ViewPoetryMe();
            convertView = View.inflate(context, R.layout.layout_sele_item, null);
            viewPoetryMe.img_bg = (RoundedImageView) convertView.findViewById(R.id.image_bg);
            viewPoetryMe.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewPoetryMe.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewPoetryMe.tv_score_num = (TextView) convertView.findViewById(R.id.tv_score_num);
            viewPoetryMe.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
            viewPoetryMe.tv_tearcher_name = (TextView) convertView.findViewById(R.id.tv_tearcher_name);
            convertView.setTag(viewPoetryMe);
        }else{
        	viewPoetryMe = (ViewPoetryMe) convertView.getTag();
        }
        // Decoded on each bind; it is the placeholder, the image for a missing avatar and the
        // failure fallback.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),  R.drawable.icon_default);
        final PoetryInfo userInfo = poetry.getUserPoetry();
        PoetryInfo tearcher = poetry.getTeacherInfo();
        
        viewPoetryMe.tv_title.setText(userInfo.getName());
        // E.g. 12 likes gives "赞：12".
        viewPoetryMe.tv_score_num.setText("赞：" + userInfo.getThumbsUpTimes());
        viewPoetryMe.tv_name.setText(userInfo.getUserName());
        viewPoetryMe.tv_school_name.setText(userInfo.getUserSchoolName());
        viewPoetryMe.tv_tearcher_name.setText("推荐老师：" + tearcher.getName());
        // Set before any load starts so a recycled row does not keep showing the previous row's
        // avatar.
        viewPoetryMe.img_bg.setImageBitmap(bitmap);
        if(!AppUtil.isStrNull(userInfo.getUserAvatar())) {
        	// the tag lets the callback find the view that still shows this avatar
        	viewPoetryMe.img_bg.setTag(userInfo.getUserAvatar());
        	 bitmapUtils.configDefaultLoadingImage(bitmap);
             bitmapUtils.display(viewPoetryMe.img_bg, userInfo.getUserAvatar(), new BitmapLoadCallBack<View>() {
                 @Override
                 public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                     // bitmap here is the loaded image passed in, shadowing the default icon; if
                     // no view under the container carries this URL as its tag, the result is
                     // dropped.
                     RoundedImageView imageView = (RoundedImageView) container.findViewWithTag(uri);
                     if (imageView != null) {
                    	 imageView.setImageBitmap(bitmap);
                     }
                 }

                 @Override
                 public void onLoadFailed(View container, String uri, Drawable drawable) {
                     RoundedImageView imageView = (RoundedImageView) container.findViewWithTag(uri);
                     if (imageView != null) {
                    	 // This bitmap is the captured default icon, because the failure callback
                    	 // supplies no bitmap of its own.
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
