/*
 * Adds nothing to the platform VideoView beyond its two constructors, so it plays exactly the same
 * way.
 */
package telmevo.ext.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放朗读视频，即系统的 VideoView。
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
