/*
 * Shows a screen with the signed-in user's name, school and avatar above a list fed by three tabs,
 * each mapped to its own server path. Tab clicks, pull-to-refresh and load-more all go through
 * ref, which builds a paged GET URL, and its callback rebuilds the adapter and decides whether
 * more pages exist. The list state is shared in seleIndex, httpUrl, page, items and index, and ref
 * reads httpUrl, which only ItemClick sets, so a tab selection has to come first. Images returned
 * to onActivityResult are passed to MainCopy and then to upload, which posts the file and stores
 * the returned avatar in the saved login info.
 */
package telmevo.net.sound.tae.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AlertHelp;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.FileUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.MyApplication;
import telmevo.ext.utils.SWDateUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.RoundedImageView;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.tae.R;
import telmevo.net.sound.tae.baseFrom.BaseActivity;
import telmevo.run.bean.ClassInfo;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;
import telmevo.sound.control.adapter.AdpBaseSele;
import telmevo.sound.control.adapter.AdpBaseSeleTear;
import telmevo.sound.control.adapter.AdpUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdTearchMain extends BaseActivity implements TabPageIndicator.TabOnItemTitleSelectClickLister, XListView.IXListViewListener {


    @ViewInject(value = R.id.aboutTitleBtnRight)
    ImageButton aboutTitleBtnRight;

    @ViewInject(value = R.id.tv_save)
    TextView tv_setting;//设置

    @ViewInject(value = R.id.imageView_icon)
    RoundedImageView imageView_icon;
    @ViewInject(value = R.id.tx_name)
    TextView tx_name;//姓名
    @ViewInject(value = R.id.tx_school_name)
    TextView tx_school_name;//学校名称
    @ViewInject(value = R.id.note_title)
    TextView tx_title;

    /**
     * Tab titles; replaced in findViewById with three string resources before being handed to the
     * tab indicator.
     */
    String[] top_array = new String[3];
    private XListView xListView;
    private TabPageIndicator tabPageIndicator;
    /**
     * Selected tab, 0, 1 or 2; decides which JSON shape ref's callback parses, which adapter it
     * builds and what a row click opens.
     */
    private int seleIndex = 0;
    /**
     * Next page to request, starting at 1; reset to 1 by tab clicks and refresh, and advanced only
     * after a successful page that reports more pages remain.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Rows for tabs 0 and 1; the adapters built in ref receive this same list, and row clicks read
     * it back at position - 1.
     */
    private ArrayList<PoetryInfo> items = new ArrayList<PoetryInfo>();
    private BaseAdapter baseAdapter;
    /**
     * Holds a string resource id, not a URL; its text is a path template with a {userId}
     * placeholder that ref fills in.
     */
    private int httpUrl;
    private BitmapUtils bitmapUtils;
    /**
     * Row the list scrolls to after a reload: 0 for a fresh load, the old row count for load-more,
     * so the view lands on the first new row.
     */
    private int index;

    /**
     * Uses the fields injected in loadViewLayout, so that method has to run first or every
     * injected view is null.
     */
    @Override
    protected void findViewById() {
        tx_title.setText(getString(R.string.poetry_text_top_title3));
        aboutTitleBtnRight.setVisibility(View.INVISIBLE);
        tv_setting.setVisibility(View.VISIBLE);
        tv_setting.setText("设置");
        top_array = new String[]{getString(R.string.poetry_text_space_title1), getString(R.string.poetry_text_space_title2), getString(R.string.poetry_text_space_title3)};
        xListView = (XListView) this.findViewById(R.id.listView_pop);
        xListView.setXListViewListener(this);
        // Load-more stays off until a response reports a later page.
        xListView.setPullLoadEnable(false);//加载更多
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
        tabPageIndicator.init(top_array);
        tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
        tabPageIndicator.initTab();
        tabPageIndicator.setVisibility(View.VISIBLE);
        bitmapUtils = new BitmapUtils(context);
        xListView.setOnItemClickListener(onItemClickListener);
        // Pauses image loading only while the list is flung, not during normal scrolling.
        xListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));

        // Header text is read from the stored login info, which upload later updates with a new
        // avatar.
        TVCodeBean entity = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
        tx_name.setText(entity.getName());
        tx_school_name.setText(entity.getSchoolName());
        // The avatar is loaded only when its path contains jpg or png; otherwise imageView_icon is
        // left as it is.
        if (entity != null && (entity.getAvatar().contains("jpg") || entity.getAvatar().contains("png"))) {
            // A separate loader with the placeholder set for both loading and failure, so the
            // list's loader keeps its own settings.
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_user_image_nor);
            bitmapUtils.configDefaultLoadingImage(R.drawable.icon_user_image_nor);
            bitmapUtils.display(imageView_icon, AppUtil.getSplitServerIP(context, AppUtil.getSplitServerIP(context, entity.getAvatar())));
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.ad_tearch);
        ViewUtils.inject(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdTearchMain.this, AdSettings.class);
                startActivity(intent);
                MyApplication.getInstance().addActivity(AdTearchMain.this);

            }
        });
        imageView_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when there is no network.
                if (AppUtil.isNetWork(context)) AlertHelp.showDialog(AdTearchMain.this);
            }
        });
    }

    @Override
    public void ItemClick(int position) {
        // Example: position 1 selects the second endpoint, and ref(0) then restarts paging at page
        // 1 and replaces the rows.
        seleIndex = position;
        if (position == 0) httpUrl = R.string.telmevo_tearcher_poetry_recommend;
        else if (position == 1) httpUrl = R.string.telmevo_tearcher_poetry_thumbs;
        else httpUrl = R.string.telmevo_tearcher_poetry_school_myclass_list;
        ref(0);
    }

    @Override
    public void onRefresh() {
        ref(1);
    }

    @Override
    public void onLoadMore() {
        ref(2);
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Intent i;
            // Tab 0 passes the row's nested user poem and tab 1 the row itself, each with
            // different flags; tab 2 rows open nothing. position - 1 maps list position 1 to
            // items[0].
            if (seleIndex == 0) {
                i = new Intent(context, AyReaderInfoMp3.class);
                i.putExtra("isReader", false);
                i.putExtra("isUserImage", true);
                i.putExtra("isSort", false);
                i.putExtra("poetryNoteBean", items.get(position - 1).getUserPoetry());
                startActivity(i);
            } else if (seleIndex == 1) {
                i = new Intent(context, AyReaderInfoMp3.class);
                i.putExtra("poetryNoteBean", items.get(position - 1));
                i.putExtra("isSort", true);
                startActivity(i);
            }
        }
    };

    /**
     * typeId 0 (tab change) and 1 (pull-to-refresh) both restart at page 1 and replace the rows; 2
     * (load-more) keeps page, which the previous success already advanced, and appends.
     */
    void ref(int typeId) {
        if (typeId == 0) {
            page = 1;
            index = 0;
        } else if (typeId == 1) {
            index = 0;
            page = 1;
        } else if (typeId == 2) {
            index = items.size();
        }
        // Offline: only the pull animations stop, so page and items keep their old values.
        if (!AppUtil.isNetWork(context)) {
            onLoad();
            return;
        }
        TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
        showDataDialog();

        // Example: on the first load this is the base address, a slash, the tab's path with the
        // user id put in, then ?page=1&size=15.
        String urlString = AppUtil.getStringId(context) + "/" + getString(httpUrl).replace("{userId}", tvCodeBean.getUserId()) + "?page=" + page + "&size=" + pageSize;
        LogUtils.print(1, "urlString" + urlString);
        HttpUtils http = new HttpUtils();
        // 10-second timeout; a repeat GET of the same URL within 2 seconds can be answered from
        // xUtils' cache.
        http.configTimeout(10000);
        http.configCurrentHttpCacheExpiry(2000);
        http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDataDialog();
                try {
                    onLoad();
                    LogUtils.print("responseInfo =" + responseInfo.result);
                    MsgBean entity = JSON.parseObject(responseInfo.result, MsgBean.class);
                    // Any other success value drops the adapter and disables load-more, leaving
                    // the list empty.
                    if (entity.getSuccess().equalsIgnoreCase("true")) {
                        PageBean pageBean = null;
                        // Only load-more keeps earlier rows; every other call replaces them with
                        // the new page.
                        if (typeId != 2) items.clear();
                        if (seleIndex == 0) {
                            pageBean = JSON.parseObject(entity.getResult(), PageBean.class);
                            items.addAll(pageBean.list);
                            baseAdapter = new AdpBaseSele(context, items, bitmapUtils);
                            xListView.setDividerHeight(1);
                            xListView.setDivider(getResources().getDrawable(R.drawable.sc_linebg));
                        } else if (seleIndex == 2) {
                            // Tab 2 returns a plain array, not a page, so pageBean stays null and
                            // the load-more setting is left unchanged.
                            List<ClassInfo> classList = JSON.parseArray(entity.getResult(), ClassInfo.class);
                            baseAdapter = new AdpUser(context, classList);
                            xListView.setDividerHeight(5);
                            xListView.setDivider(null);
                        } else if (seleIndex == 1) {
                            pageBean = JSON.parseObject(entity.getResult(), PageBean.class);
                            items.addAll(pageBean.list);
                            baseAdapter = new AdpBaseSeleTear(context, items, bitmapUtils);
                            xListView.setDividerHeight(1);
                            xListView.setDivider(getResources().getDrawable(R.drawable.sc_linebg));
                        }
                        // A new adapter is set on every response; setSelection(index) restores
                        // position, e.g. after appending page 2 to 15 rows it shows row 15, the
                        // first new one.
                        xListView.setAdapter(baseAdapter);
                        xListView.setSelection(index);
                        if (pageBean != null) {
                            // Example: page 1 of 3 enables load-more and sets page to 2; page 3 of
                            // 3 disables it and leaves page at 3.
                            if (pageBean.getPage() < pageBean.getTotalPage()) {
                                xListView.setPullLoadEnable(true);
                                page += 1;
                            } else xListView.setPullLoadEnable(false);
                        }
                    } else {
                        xListView.setAdapter(null);
                        xListView.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The dialog and the pull animations end here; the shown rows stay.
                closeDataDialog();
                onLoad();
                AppUtil.isNetWork(context);
            }

        });
    }

    /**
     * Request codes: 200 resolves a content Uri and 300 takes AlertHelp's media file, both sent to
     * MainCopy as request 100; 100 and 400 return a path that goes to upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.print(1, "onActivityResult()" + this.getClass().getName());
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    Uri photoUri;
                    try {
                        photoUri = data.getData();
                        // Resolves the content Uri to a file path through the MediaStore DATA
                        // column.
                        Cursor cursor = context.getContentResolver().query(photoUri, null,
                                null, null, null);
                        if (cursor != null) {
                            int column_index = cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String filePath = cursor.getString(column_index);
                            cursor.close();
                            Intent intent = new Intent(context, MainCopy.class);
                            intent.putExtra("filePath", filePath);
                            startActivityForResult(intent, 100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            ContentResolver resolver = context.getContentResolver();
                            Uri originalUri = data.getData();
                            Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                            Bitmap bitmap = AppUtil.ResizeBitmap(bm, 720);
                            // The original is recycled only when resizing returned a different
                            // bitmap, because the returned one is still needed for compression
                            // below.
                            if (!bm.isRecycled() && bm != bitmap) {
                                bm.recycle();
                                System.gc();
                            }
                            File file = new File(FileUtil.noteSdImageFile);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // The file name is the current time formatted with the given pattern
                            // plus .jpg.
                            String filepath = FileUtil.noteSdImageFile + "/" + SWDateUtil.getFormatDateByOffset("yyMMddHHssmm",
                                    0) + ".jpg";
                            File imageFile = new File(filepath);
                            if (!imageFile.exists()) {
                                imageFile.createNewFile();
                            }
                            AppUtil.compressBmpToFile(bitmap, imageFile);
                            long kbSize = imageFile.length() / 1024;
                            LogUtils.print(1, "kbSize=" + kbSize + "KB");
                            Intent intent = new Intent(context, MainCopy.class);
                            intent.putExtra("filePath", filepath);
                            startActivityForResult(intent, 100);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            AlertTools.showTips(context, R.drawable.tips_warning, "请选择拍照功能！选择本地图片失败！");
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            AlertTools.showTips(context, R.drawable.tips_warning, "请选择拍照功能！选择本地图片失败！");
                        }
                    }
                }
                break;
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // MainCopy returns the processed image's path in the getSplitImage extra.
                    String filePath = data.getStringExtra("getSplitImage");
                    upload(filePath);
                }
                break;
            case 300:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result is read from the file held by AlertHelp; data is not
                    // consulted in this case.
                    Uri fileUri = Uri.fromFile(AlertHelp.mediaFile);
                    if (fileUri != null) {
                        String filePath = fileUri.getPath();
                        Intent intent = new Intent(context, MainCopy.class);
                        intent.putExtra("filePath", filePath);
                        startActivityForResult(intent, 100);
                    }
                }
                break;
            case 400:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = data.getStringExtra("path");
                    upload(filePath);
                }
            default:
                break;
        }
    }


    /**
     * An empty path shows a tip and returns; a file name without jpg or png is skipped with no
     * request and no message.
     */
    void upload(String filePath) {
        LogUtils.print(1, "filePath=" + filePath);
        TVCodeBean entity = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
        if (AppUtil.isStrNull(filePath)) {
            AlertTools.showTips(context, R.drawable.tips_warning, "上传路径错误");
            return;
        }
        // Example: /sdcard/x/123.jpg gives 123.jpg, which is also sent as the fileName body field.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        if (fileName.contains("jpg") || fileName.contains("png")) {
            showDataDialog();
            String fileUploadUrl = AppUtil.getStringId(context) + getString(R.string.telmevo_user_uploadImage).replace("{userId}", entity.getUserId());
            RequestParams params = new RequestParams();
            params.addHeader("name", "value");
            params.addQueryStringParameter("name", "value");
            params.addBodyParameter("fileName", fileName);
            params.addBodyParameter("deviceNo", UserShareUtils.getInstance().getTVInfo(context).getDeviceNo());
            params.addBodyParameter("userId", entity.getUserId());

            // The file is shrunk and rewritten in place before it is attached, so the size logged
            // below is the size posted.
            Bitmap bitmap = AppUtil.getSmallBitmap(filePath);
            AppUtil.compressBmpToFile(bitmap, new File(filePath));
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            File file = new File(filePath);
            long kbSize = file.length() / 1024;
            LogUtils.print(1, "kbSize=" + kbSize + "KB");
            params.addBodyParameter("file", file);
            HttpUtils http = new HttpUtils();
            // 30 seconds, three times the list request's timeout, to allow for the file upload.
            http.configTimeout(30000);
            LogUtils.print(1, "url=" + fileUploadUrl);
            http.send(HttpRequest.HttpMethod.POST, fileUploadUrl, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.print(error.getMessage());
                    closeDataDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    LogUtils.print("arg0=" + responseInfo.result);
                    closeDataDialog();
                    MsgBean entity = JSON.parseObject(responseInfo.result, MsgBean.class);
                    // Only the avatar is taken from the response; saving it into the stored login
                    // info lets findViewById show it on the next screen setup as well.
                    if (entity.getSuccess().equals("true")) {
                        TVCodeBean tvCodeBean = (TVCodeBean) AppUtil.getJSONBean(entity.getResult(), TVCodeBean.class);
                        if (tvCodeBean != null) {
                            TVCodeBean tvEntity = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
                            tvEntity.setAvatar(tvCodeBean.getAvatar());
                            UserShareUtils.getInstance().setLoginInfo(context, tvEntity);
                            if (tvEntity.getAvatar().contains("jpg") || tvEntity.getAvatar().contains("png")) {
                                BitmapUtils bitmapUtils = new BitmapUtils(context);
                                bitmapUtils.display(imageView_icon, AppUtil.getSplitServerIP(context, AppUtil.getSplitServerIP(context, tvEntity.getAvatar())));
                            }
                        }
                    }

                }
            });
        }
    }

}
