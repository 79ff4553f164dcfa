/*
 * Plays one poem recording from the PoetryInfo passed in the Intent through a VideoView, with a
 * seek bar, a play/pause button, on-screen controls that hide themselves, and a pulsing avatar
 * with its own voice-note player. It also lets the user like the recording, add or cancel a weekly
 * recommendation, and share a link through ShareSDK. loadViewLayout must run before findViewById,
 * because findViewById reads poetryNoteBean and tvLoginBean, which loadViewLayout sets;
 * findViewById then picks the stream URL, asks the server for like and recommend state, and starts
 * playback. mHandler keeps the time display and control visibility up to date, and handler shows
 * the results of ShareSDK callbacks.
 */
package telmevo.net.sound.tae.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.PlayerAmrUtil;
import telmevo.ext.utils.PlayerAmrUtil.onPlayerCompleLister;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.RoundedImageView;
import telmevo.ext.view.VideoView;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnClickListener because voice_btn_share registers this activity as its listener, and
 * PlatformActionListener so that ShareSDK reports share results back here through onComplete,
 * onError and onCancel.
 */
public class AyReaderInfoMp3 extends BaseActivity implements OnClickListener, PlatformActionListener {
    // video view
    VideoView mVideoView;
    // loading layout
    private LinearLayout mLoadingLayout;

    /**
     * Made visible unconditionally in findViewById.
     */
    private LinearLayout linear_redoer;
    // play duration
    private TextView mPlayDuration;
    // play pause button
    private ImageButton mPlayPauseBtn;
    // play seek bar
    private SeekBar mPlaySeekbar;
    // player controler
    private LinearLayout player_controler;
    // current play time
    private TextView mPlayTime;
    /**
     * Share button: opens AdShare for request code 100, and onActivityResult turns the chosen
     * option into a platform name.
     */
    private ImageView player_overlay_fen;
    /**
     * Like button: its icon follows isPoetryUp, and it is hidden when the recording belongs to the
     * logged-in user or in reader mode.
     */
    private ImageView player_overlay_collection;

    /**
     * Seconds counter used as the play position when isRemote is true; updateUIPlayTime adds one
     * on each call and resets it to 0 once it passes the recording's duration.
     */
    private int tv_play_index;

    /**
     * Read from the Intent in loadViewLayout; true plays the getYuanyinVideo URL and hides the
     * like and share overlays and the loading layout.
     */
    private boolean isReader = false;

    // handler message
    private static final int PLAY_TIME = 0x01;
    /**
     * Selects the time source in updateUIPlayTime and the pause handling: true counts seconds
     * locally, false asks the VideoView. findViewById sets it to false before playback starts.
     */
    private boolean isRemote = false;

    /**
     * Stream address: chosen by isReader, then passed through AppUtil.getSplitServerIP before it
     * is handed to the VideoView.
     */
    private String pathUrl;

    private TextView tx_tearcher_name, tx_school_name;

    private TextView voice_btn_share;

    private RelativeLayout relative_play_bg;

    private LinearLayout layout_bg_me;

    private RoundedImageView img_bg;

    ImageLoader imageLoader;

    /**
     * Intent extra that defaults to true; when false the avatar block is hidden and img_bg is
     * never looked up, so the pulse animation must not be started.
     */
    private boolean isUserImage = false;

    private TextView text_school, text_class, tx_user_name;
    private ImageView image_user_player;

    /**
     * True from the first tap on the voice-note button until PlayerAmrUtil reports completion or
     * error; while true, later taps pause or resume instead of starting again.
     */
    private boolean isPlayer = false;

    ScaleAnimation myAnimation_Scale;

    /**
     * Both animation end listeners keep going only while this is above 1; it starts at 3 and
     * nothing in this class changes it, so the shrink and grow steps alternate for as long as the
     * view animates.
     */
    private int index = 3;

    /**
     * Intent extra: true shows the bottom recommend bar and makes the avatar unclickable.
     */
    private boolean isShare = false;

    private LinearLayout layout_bottom_share;

    /**
     * Intent extra; when true the avatar is made unclickable, as with isShare.
     */
    private boolean isPortry;

    /**
     * Liked state from the server (isThumbs); tv_collection sets it again after a successful
     * change, and the like click reads it to refuse a second like.
     */
    boolean isPoetryUp = false;

    /**
     * Remaining weekly recommendations from the server; tv_share_collection changes it locally by
     * one on each successful add or cancel.
     */
    private int recommendNum = 0;

    /**
     * Recommended state; the recommend icon click sends its negation, so each tap asks for the
     * opposite of the current state.
     */
    boolean isBtnShare = false;
    ImageView img_share_status;

    TextView tx_share_status, tx_share_lint;
    /**
     * Status record parsed from the tv_show_coll reply; isPoetryUp, isBtnShare and recommendNum
     * are copied out of it.
     */
    TVCodeBean statusBean;

    boolean isMp3 = true;

    /**
     * Loads the avatar at screen size and starts the pulse only after the image is ready or has
     * failed, so the animation never runs on an empty view. An empty URL skips loading and starts
     * the pulse at once.
     */
    void startImage(String imageUrl) {

        if (AppUtil.isStrNull(imageUrl)) {
            startView();

        } else {
            // Screen width and height in pixels, used as the target decode size, so large avatars
            // are scaled down rather than decoded at full size.
            int[] rects = AppUtil.getRect(AyReaderInfoMp3.this);

            // Cached on disk only, and decoded as RGB_565, which uses 2 bytes per pixel instead of
            // the 4 of ARGB_8888: a 1080x1920 target takes about 4 MB rather than 8 MB.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageSize imageSize = new ImageSize(rects[0], rects[1]);// 宽高
            imageLoader.loadImage(imageUrl, imageSize, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    // Every later callback calls closeDataDialog, so the progress dialog opened
                    // here is dismissed whatever the load result is.
                    showDataDialog();
                    Log.i("test_tag", "onLoadingStarted()");

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1,
                                            FailReason arg2) {
                    Log.i("test_tag", "onLoadingFailed()");
                    closeDataDialog();
                    // On failure the default drawable is shown, and the pulse still starts on it.
                    img_bg.setImageResource(R.drawable.icon_default);
                    startView();
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    closeDataDialog();
                    img_bg.setImageBitmap(arg2);
                    startView();

                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    closeDataDialog();
                    Log.i("test_tag", "onLoadingCancelled()");
                }
            });

        }
    }

    /**
     * First half of the pulse: scales img_bg from 100% down to 70% around its centre over 1500 ms.
     * When it ends it starts start_privotView, which grows the view back, and that in turn calls
     * this again, so the two form a loop.
     */
    void startView() {

        ScaleAnimation myAnimation_Scale = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Scale.setInterpolator(new AccelerateInterpolator());// 设置加速器

        myAnimation_Scale.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Continuing the loop is gated on index; with the value it starts with, the next
                // half always starts.
                if (index > 1) {
                    start_privotView();
                }

            }
        });
        // The true argument makes the set share its interpolator, and the duration set on the set
        // applies to the scale animation it holds.
        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(myAnimation_Scale);
        animationSet.setDuration(1500);// 设置动画时间
        img_bg.startAnimation(animationSet);

    }

    /**
     * Second half of the pulse: scales from 70% back to 100% about the centre over 1500 ms, then
     * hands back to startView.
     */
    void start_privotView() {

        ScaleAnimation myAnimation_Scale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Scale.setInterpolator(new AccelerateInterpolator());// 设置加速器

        myAnimation_Scale.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (index > 1) {
                    startView();
                }

            }
        });

        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(myAnimation_Scale);
        animationSet.setDuration(1500);// 设置动画时间
        img_bg.startAnimation(animationSet);

    }

    /**
     * Builds and wires the screen, then starts playback. It reads poetryNoteBean and tvLoginBean,
     * so loadViewLayout must already have run.
     */
    @Override
    protected void findViewById() {
        // Visibility and click rules below depend on these three extras; isUserImage defaults to
        // true, the others to false.
        isShare = getIntent().getBooleanExtra("isShare", false);
        isPortry = getIntent().getBooleanExtra("isPortry", false);
        isUserImage = getIntent().getBooleanExtra("isUserImage", true);
        mVideoView = (VideoView) findViewById(R.id.player_surface);
        // The loader is a singleton and must be initialised before startImage calls loadImage.
        imageLoader = ImageLoader.getInstance();
        layout_bottom_share = (LinearLayout) findViewById(R.id.layout_bottom_share);
        // 初始化，加载网络图片的初始化
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // 加载显示视图
        ImageView player_back;

        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);

        linear_redoer = (LinearLayout) findViewById(R.id.linear_redoer);
        relative_play_bg = (RelativeLayout) findViewById(R.id.relative_play_bg);
        relative_play_bg.setVisibility(View.VISIBLE);
        mPlaySeekbar = (SeekBar) findViewById(R.id.player_play_seekbar);
        mPlayTime = (TextView) findViewById(R.id.player_play_time);
        mPlayDuration = (TextView) findViewById(R.id.player_duration);
        mPlayPauseBtn = (ImageButton) findViewById(R.id.player_play_pause);
        player_overlay_fen = (ImageView) findViewById(R.id.player_overlay_fen);
        player_overlay_collection = (ImageView) findViewById(R.id.player_overlay_collection);
        player_back = (ImageView) findViewById(R.id.player_back);

        voice_btn_share = (TextView) findViewById(R.id.voice_btn_share);
        player_overlay_fen.setVisibility(View.VISIBLE);
        player_controler = (LinearLayout) this.findViewById(R.id.player_controler);
        player_controler.setVisibility(View.VISIBLE);
        tx_tearcher_name = (TextView) findViewById(R.id.tx_share_tearcher_name);
        tx_school_name = (TextView) findViewById(R.id.tx_share_school_name);

        // Shows a label from resources followed by the logged-in name, and the school name on the
        // next view.
        tx_tearcher_name.setText(new StringBuilder(getString(R.string.poetry_share_tearcher_name)).append("： ").append(tvLoginBean.getName()).toString());
        tx_school_name.setText(tvLoginBean.getSchoolName());
        layout_bg_me = (LinearLayout) findViewById(R.id.layout_bg_me);

        LogUtils.print("poetryNoteBean getUserId=" + poetryNoteBean.getUserId());

        // Avatar block: name, school, class, a voice-note button and a pulsing avatar that opens
        // the user's profile.
        if (isUserImage) {
            layout_bg_me.setVisibility(View.VISIBLE);
            img_bg = (RoundedImageView) findViewById(R.id.img_user_bg);
            text_school = (TextView) findViewById(R.id.tx_school_name);
            text_class = (TextView) findViewById(R.id.tx_class_name);
            tx_user_name = (TextView) findViewById(R.id.tx_user_name);
            tx_user_name.setText(poetryNoteBean.getUserName());
            image_user_player = (ImageView) findViewById(R.id.img_study_play);
            image_user_player.setImageResource(R.drawable.img_pause_play);

            text_school.setText(poetryNoteBean.getUserSchoolName());
            text_class.setText(poetryNoteBean.getUserClassName());
            String imageUrl = poetryNoteBean.getUserAvatar();

            // In shared or portrait mode the avatar ignores taps, because it is both disabled and
            // unclickable.
            if (isShare || isPortry) {
                img_bg.setClickable(false);
                img_bg.setEnabled(false);
                LogUtils.print("不可以点击");
            } else {
                img_bg.setClickable(true);
                img_bg.setEnabled(true);
                LogUtils.print("可以点击");
            }

            startImage(imageUrl);

            // Opens AyPersonalPortry with the same poem record; channel1 and channel2 are
            // forwarded from this Intent, defaulting to 0.
            img_bg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(AyReaderInfoMp3.this, AyPersonalPortry.class);
                    it.putExtra("channel1", getIntent().getIntExtra("channel1", 0));
                    it.putExtra("channel2", getIntent().getIntExtra("channel2", 0));
                    it.putExtra("poetryNoteBean", poetryNoteBean);

                    startActivity(it);
                }
            });

            // Plays the voice-note URL through the shared PlayerAmrUtil, separately from the
            // VideoView. The first tap starts it and registers callbacks that update the icon and
            // clear isPlayer on completion or error.
            image_user_player.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isPlayer) {
                        isPlayer = true;
                        PlayerAmrUtil.getInstance(AyReaderInfoMp3.this).play(poetryNoteBean.getPoetryIdeaUrl(), true);
                        PlayerAmrUtil.getInstance(AyReaderInfoMp3.this).setOnCompleLister(new onPlayerCompleLister() {

                            @Override
                            public void onPre() {
                                image_user_player.setImageResource(R.drawable.img_pause_nor);
                            }

                            @Override
                            public void onError() {
                                image_user_player.setImageResource(R.drawable.img_pause_play);
                                isPlayer = false;
                                AlertTools.showTips(context, R.drawable.tips_error, "播放失败！");

                            }

                            @Override
                            public void onComple() {
                                image_user_player.setImageResource(R.drawable.img_pause_play);
                                isPlayer = false;
                            }
                        });

                    } else {
                        LogUtils.print("pause start()");
                        // The icon is set from the state before pauseOrStart runs: if it is
                        // playing now, the tap will pause it, so the play icon is shown, and the
                        // reverse when it is paused.
                        if (PlayerAmrUtil.getInstance(AyReaderInfoMp3.this).isPlayer()) {
                            image_user_player.setImageResource(R.drawable.img_pause_play);
                        } else {
                            image_user_player.setImageResource(R.drawable.img_pause_nor);
                        }

                        // PlayerAmrUtil is reached through getInstance each time, and onDestroy
                        // stops it through the same call.
                        PlayerAmrUtil.getInstance(AyReaderInfoMp3.this).pauseOrStart();
                    }
                }
            });
        } else {
            layout_bg_me.setVisibility(View.GONE);
        }
        LogUtils.print("isShare = " + isShare);

        voice_btn_share.setOnClickListener(this);

        player_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // The result comes back in onActivityResult under request code 100.
        player_overlay_fen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(AyReaderInfoMp3.this, AdShare.class);
                startActivityForResult(it, 100);
            }
        });
        // This click only ever adds a like; once isPoetryUp is true it shows a warning tip instead
        // of sending a request.
        player_overlay_collection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPoetryUp) {
                    AlertTools.showTips(context, R.drawable.tips_warning, "已点赞！");
                } else {

                    tv_collection(true);
                }

            }
        });
        linear_redoer.setVisibility(View.VISIBLE);

        // Reader mode plays the original-voice URL and hides the like, share and loading views;
        // otherwise the poem URL is played with those overlays and the loading layout shown.
        if (isReader) {
            voice_btn_share.setVisibility(View.VISIBLE);
            pathUrl = poetryNoteBean.getYuanyinVideo();

            player_overlay_collection.setVisibility(View.GONE);
            player_overlay_fen.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
        } else {
            voice_btn_share.setVisibility(View.GONE);
            player_overlay_collection.setVisibility(View.VISIBLE);
            player_overlay_fen.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.VISIBLE);
            pathUrl = poetryNoteBean.getPoetryUrl();
            mVideoView.setVisibility(View.VISIBLE);
        }
        // Fetches like and recommend state in the background; until it answers, the like icon and
        // the recommend bar keep their layout defaults.
        tv_show_coll();
        // The like button is hidden on the user's own recording and in reader mode; INVISIBLE
        // keeps its space in the layout.
        if (tvLoginBean.getUserId().equals(poetryNoteBean.getUserId())) {// 名片
            player_overlay_collection.setVisibility(View.INVISIBLE);
        } else {
            if (isReader)
                player_overlay_collection.setVisibility(View.INVISIBLE);
            else
                player_overlay_collection.setVisibility(View.VISIBLE);
        }

        tx_share_status = (TextView) findViewById(R.id.tx_share_status);
        tx_share_lint = (TextView) findViewById(R.id.tx_share_lint);
        img_share_status = (ImageView) findViewById(R.id.img_share_up_status);

        // Sends the opposite of the current recommend state, so one icon both adds and cancels.
        img_share_status.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_share_collection(!isBtnShare);
            }
        });

        // The recommend bar is shown only when isShare is true.
        if (!isShare) {
            layout_bottom_share.setVisibility(View.GONE);
        } else {
            layout_bottom_share.setVisibility(View.VISIBLE);
        }

        // Playback starts here rather than in onPrepared: start is called right after
        // setVideoPath, and the first PLAY_TIME message begins the one-second refresh cycle in
        // mHandler.
        pathUrl = AppUtil.getSplitServerIP(context, pathUrl);
        isRemote = false;
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(pathUrl);
        mVideoView.start();
        mHandler.sendEmptyMessage(PLAY_TIME);
    }

    /**
     * Logged-in user, loaded in loadViewLayout; its user id is put into request URLs and compared
     * with the recording's owner.
     */
    TVCodeBean tvLoginBean;

    /**
     * Posts the recording id (chantId) to the status URL built for the current user, then applies
     * the reply. A null reply or a success flag other than "true" (any case) changes nothing.
     */
    private void tv_show_coll() {

        RequestVo vo = new RequestVo();
        vo.jsonParser = new MsgPa();
        vo.netUser = NetUser.STB;
        vo.context = context;
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("chantId", poetryNoteBean.getId());

        vo.requesStr = AppUtil.getSplitUser(getString(R.string.telmevo_tearcher_poetry_school_class_status), tvLoginBean.getUserId());
        vo.requestDataMap = map;

        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String paramT, boolean paramBoolean) {
                if (paramT != null) {

                    MsgBean mBean = (MsgBean) AppUtil.getJSONBean(paramT, MsgBean.class);
                    if (mBean.getSuccess().equalsIgnoreCase("true")) {

                        // Boolean.parseBoolean gives true only for "true" in any case, so a
                        // missing or other value reads as not liked or not recommended.
                        statusBean = (TVCodeBean) AppUtil.getJSONBean(mBean.getResult(), TVCodeBean.class);
                        isPoetryUp = Boolean.parseBoolean(statusBean.getIsThumbs());
                        isBtnShare = Boolean.parseBoolean(statusBean.getIsRecommend());
                        recommendNum = statusBean.getRecommendNum();

                        if (isPoetryUp) {
                            player_overlay_collection.setImageResource(R.drawable.ic_collection_selection);
                        } else {
                            player_overlay_collection.setImageResource(R.drawable.ic_collection);
                        }


                        // A remaining count of 0 adds a quota note under the recommend button.
                        if (recommendNum == 0) {
                            tx_share_lint.setText("注：本周已推荐三次！");

                        }

                        // The recommend icon stays enabled in both states, since tapping it is how
                        // the state is reversed.
                        if (isBtnShare) {// 已推荐
                            tx_share_status.setText("已推荐");

                            img_share_status.setImageResource(R.drawable.ic_read_share);
                            img_share_status.setEnabled(true);
                        } else {//未推荐
                            tx_share_status.setText("未推荐");
                            img_share_status.setEnabled(true);
                            img_share_status.setImageResource(R.drawable.ic_read_share_not);
                        }

                    }

                }

            }
        });
    }


    /**
     * Likes (isUp true) or unlikes the recording: picks the up or down URL, puts in the user id
     * for the {userId} placeholder, and posts the recording id.
     */
    private void tv_collection(final boolean isUp) {

        RequestVo vo = new RequestVo();
        vo.jsonParser = new MsgPa();
        vo.netUser = NetUser.STB;
        vo.context = context;
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("chantId", poetryNoteBean.getId());

        String httpUrl;

        if (isUp) {
            httpUrl = getString(R.string.telmevo_sound_poetry_collec_up);

        } else {
            httpUrl = getString(R.string.telmevo_sound_poetry_collec_down);
        }

        vo.requesStr = httpUrl.replace("{userId}", tvLoginBean.getUserId());
        vo.requestDataMap = map;

        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String paramT, boolean paramBoolean) {
                if (paramT != null) {

                    MsgBean mBean = (MsgBean) AppUtil.getJSONBean(paramT, MsgBean.class);
                    if (mBean.getSuccess().equalsIgnoreCase("true")) {

                        // Local state and icon change only after the server confirms; on failure
                        // or a null reply the button keeps its old look.
                        isPoetryUp = isUp;
                        if (isUp) {
                            player_overlay_collection.setImageResource(R.drawable.ic_collection_selection);
                        } else {
                            player_overlay_collection.setImageResource(R.drawable.ic_collection);
                        }

                    }

                }

            }
        });

    }

    /**
     * 个人推荐
     *
     * @param isUp true 加推荐 , false 取消推荐
     */
    private void tv_share_collection(final boolean isUp) {
        showDataDialog();
        RequestVo vo = new RequestVo();
        vo.jsonParser = new MsgPa();
        vo.netUser = NetUser.STB;
        vo.context = context;
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("chantId", poetryNoteBean.getId());

        String httpUrl;

        if (isUp) {
            httpUrl = getString(R.string.telmevo_tearcher_poetry_school_class_add_recomm);

        } else {
            httpUrl = getString(R.string.telmevo_tearcher_poetry_school_class_delete_recomm);
        }

        vo.requesStr = httpUrl.replace("{userId}", tvLoginBean.getUserId());
        vo.requestDataMap = map;

        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String paramT, boolean paramBoolean) {
                closeDataDialog();
                if (paramT != null) {
                    MsgBean mBean = (MsgBean) AppUtil.getJSONBean(paramT, MsgBean.class);

                    if (mBean.getSuccess().equalsIgnoreCase("true")) {

                        // On a successful add, the count goes down before AlertCompos is opened,
                        // so that screen gets the remaining number; for example 3 left becomes 2.
                        if (isUp) {// 加推荐

                            img_share_status.setImageResource(R.drawable.ic_read_share);
                            tx_share_status.setText("已推荐");
                            img_share_status.setEnabled(true);
                            Intent it = new Intent(AyReaderInfoMp3.this, AlertCompos.class);
                            it.putExtra("isSuccess", true);
                            // recommendNum is the remaining weekly recommendation count loaded in
                            // tv_show_coll. It is adjusted locally (-1 on add, +1 on cancel) and
                            // is not reloaded afterwards. The decremented value is what
                            // AlertCompos shows.
                            recommendNum--;
                            it.putExtra("num", recommendNum);
                            startActivity(it);

                            isBtnShare = true;
                        } else {// 取消推荐
                            // On a successful cancel the count goes up by one, and the tip shows
                            // the new figure, such as 2 becoming 3.
                            recommendNum++;
                            img_share_status.setImageResource(R.drawable.ic_read_share_not);
                            tx_share_status.setText("未推荐");
                            img_share_status.setEnabled(true);
                            isBtnShare = false;
                            AlertTools.showTips(context, R.drawable.tips_success, "取消推荐成功 还剩" + recommendNum + "机会");
                        }

                    } else {
                        if (isUp) {// 加推荐
                            img_share_status.setImageResource(R.drawable.ic_read_share_not);
                            tx_share_status.setText("未推荐");
                            img_share_status.setEnabled(true);
                            Intent it = new Intent(AyReaderInfoMp3.this, AlertCompos.class);
                            it.putExtra("isSuccess", false);
                            it.putExtra("num", recommendNum);
                            startActivity(it);
                        }
                    }

                } else {
                    Intent it = new Intent(AyReaderInfoMp3.this, AlertCompos.class);
                    it.putExtra("isSuccess", false);
                    it.putExtra("num", recommendNum);
                    startActivity(it);
                }

            }
        });
    }

    /**
     * Inflates the layout and reads the poem record, reader flag and login info that findViewById
     * needs; ShareSDK is set up here and stopped in onDestroy.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.ad_read_info_mp3);
        poetryNoteBean = (PoetryInfo) getIntent().getSerializableExtra("poetryNoteBean");
        isReader = getIntent().getBooleanExtra("isReader", false);
        tvLoginBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);

        ShareSDK.initSDK(this);
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Attaches touch, button, seek bar and player listeners; these all use views that findViewById
     * looks up.
     */
    @Override
    protected void setListener() {

        // 点击屏幕，进行播放控制
        mVideoView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up, hidden controls are shown; visible controls are hidden only while
                // the video is playing, so a paused player keeps them on screen. Returning true
                // consumes every touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (player_controler.getVisibility() == View.INVISIBLE) {
                        player_controler.setVisibility(View.VISIBLE);
                    } else if (player_controler.getVisibility() == View.VISIBLE) {
                        if (mVideoView.isPlaying()) {
                            player_controler.setVisibility(View.INVISIBLE);
                        } else
                            player_controler.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });

        // 暂停播放
        mPlayPauseBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In remote mode the button only flips isPlay, which stops or resumes the seconds
                // counter in updateUIPlayTime; just after completion it restarts the count
                // instead.
                if (isRemote) {

                    if (isPlayCom) {
                        isPlayCom = false;
                        isPlay = true;
                    } else {
                        isPlay = !isPlay;
                    }
                } else {
                    // After completion (isPlayCom) a tap always starts again; otherwise it toggles
                    // between pause and start.
                    if (isPlayCom) {
                        isPlayCom = false;
                        mVideoView.start();
                    } else {
                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                        } else {
                            mVideoView.start();
                        }
                    }

                }

            }
        });

        // 创建完毕
        mVideoView.setOnPreparedListener(new OnPreparedListener() {

            // Clears the completion flag so the time display refreshes again, hides the loading
            // layout, queues an extra refresh after 700 ms and message 201 after 3 s to hide the
            // controls.
            @Override
            public void onPrepared(MediaPlayer arg0) {
                isPlayCom = false;
                // 播放器加载创建完毕，修改loading状态
                dismissLoadingLayout();
                updateUIPlayState();
                mHandler.sendEmptyMessageDelayed(PLAY_TIME, 700);
                mHandler.sendEmptyMessageDelayed(201, 3000);

            }
        });

        // 播放结束
        mVideoView.setOnCompletionListener(new OnCompletionListener() {

            // updateUIPlayState runs before isPlayCom is set, so the final time update still
            // happens; after that the flag stops updateUIPlayTime from overwriting the 00:00
            // reset. Message 202 shows the controls after 200 ms. start after completion begins
            // again from the start, and the pause right after leaves it paused there.
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 更新 播放暂停状态，播放时间
                updateUIPlayState();
                isPlayCom = true;
                mHandler.sendEmptyMessageDelayed(202, 200);
                mPlayTime.setText("00:00");
                mPlaySeekbar.setProgress(0);
                mVideoView.start();
                mVideoView.pause();

            }
        });

        // 播放过程中的状态信息
        mVideoView.setOnInfoListener(new OnInfoListener() {

            // Buffering and metadata events only refresh the button and time; returning true marks
            // every event as handled.
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {

                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // 缓冲
                        updateUIPlayState();
                        break;

                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // 缓冲结束
                        updateUIPlayState();
                        break;

                    case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        // 元数据更新
                        updateUIPlayState();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // 播放错误监听
        mVideoView.setOnErrorListener(new OnErrorListener() {

            // Stops playback on any error; returning false leaves the error unhandled by this
            // listener.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                mVideoView.stopPlayback();
                return false;
            }
        });

        // 进度条变化
        mPlaySeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // Seeks only when the user lifts the finger, not on every move. Progress is in the
            // units of the max that updateUIPlayTime set, which is milliseconds in local mode.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isPlayCom = false;
                mVideoView.pause();
                mVideoView.seekTo(seekBar.getProgress());
                mVideoView.start();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
    }

    /**
     * INVISIBLE hides the loading layout but keeps its space in the layout.
     */
    protected void dismissLoadingLayout() {

        mLoadingLayout.setVisibility(View.INVISIBLE);

    }

    // 标识已播放过
    boolean mIsPlayed = false;

    /**
     * The first call starts playback and shows the loading layout; later calls only start if the
     * player is not already playing. mIsPlayed records that the first call has happened.
     */
    public void resume() {
        if (!mIsPlayed) {
            mVideoView.start();
            mLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            if (!mVideoView.isPlaying()) {
                mVideoView.start();
            }
        }
        mIsPlayed = true;
    }

    /**
     * Set when playback completes, or when the remote counter passes the duration; while true,
     * updateUIPlayTime does nothing.
     */
    boolean isPlayCom = false;
    /**
     * Used only in remote mode: false stops the seconds counter from advancing.
     */
    boolean isPlay = true;

    /**
     * Moves the seek bar and time labels. Local mode reads milliseconds from the VideoView; remote
     * mode adds one second per call and uses the recording duration. The parameter is not read.
     * Negative values, such as a duration of -1 before the player is prepared, skip the update.
     */
    protected void updateUIPlayTime(int duration) {

        if (!isPlayCom) {
            // 当前播放进度，总长度
            int playTime = 0, allTime = 0;

            if (isRemote) {
                if (!isPlay) {
                    return;
                } else {
                    tv_play_index++;
                    allTime = poetryNoteBean.getDuration();
                    playTime = tv_play_index;
                }

            } else {
                allTime = mVideoView.getDuration();
                playTime = mVideoView.getCurrentPosition();
            }

            if (allTime >= 0 && playTime >= 0) {
                mPlaySeekbar.setMax(allTime);
                mPlaySeekbar.setProgress(playTime);
                String surplusTimer = "";
                String timer = "";

                if (!isRemote) {
                    // Local times are formatted as minutes and seconds: playTime 65000 and allTime
                    // 185000 show "1:05" and "3:05".
                    surplusTimer = millisToString(playTime);
                    timer = millisToString(allTime);

                } else {
                    surplusTimer = AppUtil.intToTime(tv_play_index);
                    timer = AppUtil.intToTime(allTime);
                    // Once the remote counter passes the duration, the PLAY_TIME cycle is
                    // cancelled, the counter and bar go back to 0, and the completion flags are
                    // set; for example, a 30 s duration resets at count 31.
                    if (tv_play_index > allTime) {
                        mHandler.removeMessages(PLAY_TIME);
                        tv_play_index = 0;
                        LogUtils.print("removeMessages()");
                        surplusTimer = AppUtil.intToTime(tv_play_index);
                        mPlaySeekbar.setProgress(tv_play_index);
                        isPlayCom = true;
                        isPlay = false;
                    }
                }

                mPlayTime.setText(surplusTimer);
                mPlayDuration.setText(timer);

            }
        }

    }

    /**
     * Clock-style text such as "1:05" or "1:02:05"; the sign is kept for negative input.
     */
    public static String millisToString(long millis) {
        return millisToString(millis, false);
    }

    /**
     * Short unit text such as "1h02min", "1min" or "5s", showing only the largest units.
     */
    public static String millisToText(long millis) {
        return millisToString(millis, true);
    }

    /**
     * Returns newTime minus oldTime in milliseconds (the Date objects give back the same values)
     * and prints it as days, hours, minutes and seconds; for example 90061000 ms prints 1 day, 1
     * hour, 1 minute and 1 second.
     */
    public static long longToTime(long oldTime, long newTime) {

        Date d1 = new Date(newTime);
        Date d2 = new Date(oldTime);

        // 毫秒ms
        long diff = d1.getTime() - d2.getTime();

        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        System.out.println("" + diffDays + "天" + diffHours + "小时" + diffMinutes + "分" + diffSeconds + "秒");
        return diff;
    }

    /**
     * Returns only the seconds part of a millisecond span, not the total: 125000 ms gives 5.
     */
    public static int longToTimeAdd(long diff) {

        long diffSeconds = diff / 1000 % 60;

        return (int) diffSeconds;
    }

    /**
     * Works on the absolute value, then divides down: after the last division millis holds whole
     * hours, which is why both branches test it. For 3725000 ms this gives sec 5, min 2, hours 1,
     * so "1:02:05" or "1h02min". For 5000 it gives "0:05" or "5s", and for -65000 it gives
     * "-1:05". Locale.US keeps the digits ASCII.
     */
    private static String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;

        String time;
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        if (text) {
            if (millis > 0) {
                time = (negative ? "-" : "") + hours + "h" + format.format(min) + "min";
            } else if (min > 0) {
                time = (negative ? "-" : "") + min + "min";
            } else {
                time = (negative ? "-" : "") + sec + "s";
            }
        } else {
            if (millis > 0) {
                time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
            } else {
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
            }
        }
        return time;
    }

    // 更新 播放暂停状态，播放时间
    protected void updateUIPlayState() {
        if (mVideoView.isPlaying()) {
            mPlayPauseBtn.setBackgroundResource(R.drawable.img_pause_nor);
        } else {
            mPlayPauseBtn.setBackgroundResource(R.drawable.img_pause_play);

        }
        updateUIPlayTime(0);
    }

    /**
     * PLAY_TIME refreshes and queues itself again 1000 ms later, repeating until onDestroy removes
     * it. Java matches case labels by value, not position, so the default placed in the middle
     * still catches only unlisted codes. 201 hides the controls, 202 shows them, and -1 is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_TIME:
                    updateUIPlayState();
                    mHandler.sendEmptyMessageDelayed(PLAY_TIME, 1000);
                    break;
                default:
                    updateUIPlayState();
                    break;
                case 2:
                    updateUIPlayTime(0);
                    break;
                case 201:
                    player_controler.setVisibility(View.INVISIBLE);
                    break;
                case 202:
                    player_controler.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    break;
            }
        }
    };
    String TAG = "AyReaderInfoMp3";

    /**
     * Set from the Intent in loadViewLayout; nearly every method reads it, so it must be present
     * before findViewById runs.
     */
    private PoetryInfo poetryNoteBean;

    /**
     * Only a RESULT_OK reply to request 100 is used, and data must then be non-null, since
     * getIntExtra is called on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // AdShare returns cmdCode 1 to 3, and cmdCode - 1 indexes array_platform. For example, 1 maps
        // to "Wechat" and 3 to "WechatFavorite". A missing extra reads as 0 and gives index -1,
        // which throws.
        switch (requestCode) {
            case 100: {
                if (resultCode == Activity.RESULT_OK) {
                    int cmdCode = data.getIntExtra("cmdCode", 0);
                    int tag = cmdCode - 1;
                    onShareGet(array_platform[tag]);
                }
            }
            break;
        }
    }

    /**
     * Order is tied to AdShare's cmdCode values 1 to 3; reordering these entries changes which
     * platform each choice shares to.
     */
    String[] array_platform = {"Wechat", "WechatMoments", "WechatFavorite"};

    /**
     * Shares a web page link for the recording: the title is built from the reader's name and the
     * poem name, the image is the server-qualified avatar URL or an empty string, and results come
     * back through this activity's PlatformActionListener methods.
     */
    private void onShareGet(String platformName) {
        Platform plat = ShareSDK.getPlatform(platformName);
        Platform.ShareParams sp = new Platform.ShareParams();

        String title = "听 , " + poetryNoteBean.getUserName() + "在读 《" + poetryNoteBean.getName() + "》 ...";
        String imageUrl = AppUtil.getSplitServerIP(context, poetryNoteBean.getUserAvatar());
        if (!AppUtil.isStrNull(imageUrl)) {
            sp.setImageUrl(imageUrl);
        } else {
            sp.setImageUrl("");
            LogUtils.print("用户没有图片!");
        }

        // Keeps the configured base string up to its last "api", then appends the share path and
        // the recording id; if the base has no "api", lastIndexOf gives -1 and subSequence throws.
        String httpUrl = AppUtil.getStringId(context).subSequence(0, AppUtil.getStringId(context).lastIndexOf("api")) + getString(R.string.telmevo_sound_tv_wechat_share) + poetryNoteBean.getId();
        LogUtils.print("title=" + title + "|httpUrl=" + httpUrl);
        sp.setUrl(httpUrl);
        sp.setTitle(title);
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(httpUrl);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * Stops the video, the shared voice-note player and the PLAY_TIME cycle, then ShareSDK;
     * messages already queued under other codes are not removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing first means stopPlayback is only reached from a paused or stopped state.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        mVideoView.stopPlayback();
        PlayerAmrUtil.getInstance(this).stop();
        mHandler.removeMessages(PLAY_TIME);

        ShareSDK.stopSDK(this);
    }

    /**
     * Marks a cancel as 3 in arg1; handler has no case for 3, so a cancelled share shows no tip.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {

        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = arg1;
        msg.obj = arg0;
        handler.sendMessage(msg);

    }

    /**
     * Marks success as 1 in arg1 and forwards the platform and action code to handler.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    /**
     * Marks failure as 2, and passes the Throwable itself so handler can pick the message by
     * exception type.
     */
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {

        arg2.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = arg1;
        // 传递异常，以便按异常类型提示
        msg.obj = arg2;
        handler.sendMessage(msg);
    }

    /**
     * Created as a field on the thread that builds the activity, so ShareSDK callbacks reach the
     * views through its queue. It switches on arg1, not what.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String text = "";
            LogUtils.print("msg.arg1=" + msg.arg1);
            switch (msg.arg1) {
                case 1: {
                    // 成功

                    text = "分享成功";
                    AlertTools.showTips(context, R.drawable.tips_success, text);
                }
                break;
                case 2: {
                    // 失败
                    if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
                        text = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
                    } else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
                        text = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
                    } else {
                        text = "分享失败";
                    }
                    AlertTools.showTips(context, R.drawable.tips_error, text);
                }
                break;
            }

        }

    };
}
