// Stand-in for xUtils 2 (not served by any registry here): only what the app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Loads images from URIs into views, handing the work on to Universal Image Loader. */
public class BitmapUtils {

	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private int loadingRes;
	private Bitmap loadingBitmap;
	private int failedRes;

	public BitmapUtils(Context context) {
		this.context = context;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public void configDefaultLoadingImage(int resId) {
		loadingRes = resId;
		loadingBitmap = null;
	}

	public void configDefaultLoadingImage(Bitmap bitmap) {
		loadingBitmap = bitmap;
		loadingRes = 0;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedRes = resId;
	}

	/** Shows the image in container (an ImageView), with the loading and failure images configured. */
	public void display(View container, String uri) {
		// A container that is not an ImageView throws ClassCastException here, whereas xUtils sets
		// the image as the background of other views.
		ImageLoader.getInstance().displayImage(uri, (ImageView) container, options());
	}

	/** Loads the image and leaves showing it to callBack. */
	public void display(final View container, final String uri, final BitmapLoadCallBack<View> callBack) {
		final DisplayImageOptions options = options();
		ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The source is always reported as URI, even when the bitmap came from the memory
				// cache, whereas xUtils reports which cache served it.
				callBack.onLoadCompleted(container, uri, loadedImage, config, BitmapLoadFrom.URI);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, uri, options.getImageOnFail(context.getResources()));
			}
		});
	}

	private DisplayImageOptions options() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(failedRes);
		if (loadingBitmap != null) {
			builder.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
		} else {
			builder.showImageOnLoading(loadingRes);
		}
		return builder.build();
	}
}
