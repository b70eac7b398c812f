/*
 * Previews a picked bitmap in a panel added directly to the activity's WindowManager. On send, it
 * passes either the full image or a copy scaled to 720 px wide to LocalPictureHelper. The
 * constructor does all sizing up front through initData, so the preview bitmap, the size label and
 * the 2 MB flag exist before showWindow builds the view. showWindow and removeWindow post their
 * work to the UI thread, and createWindow builds the view tree once and caches it in mWindow. Game
 * IDs 127, 140 and 172 take a file-based path that writes a JPEG to targetPath and compresses it
 * toward 4 MB; other IDs save through saveBitmapToLocal or stop with a size toast.
 */
package com.bravalio.platform.android.uploadImgToGM;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBackButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBottomLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageCheckBox;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageMainLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageNavBar;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageShowImageView;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageTitleTextView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

/**
 * Each instance serves one picked image. The bitmap, its preview copy and the chosen options live
 * in fields that the send handler reads when tapped.
 */
public class GameChatImageWindow {

    /**
     * 4,194,304 bytes. For IDs 127, 140 and 172 it is both the limit under which the original is
     * sent as is and the target passed to compressToTargetSize.
     */
    private static final long MAX_SIZE = 1024 * 1024 * 4; // 4M
    private static final int FIXED_WIDTH = 720; // 720 最大固定宽度
    private GameImageNavBar navigationBar;
    /**
     * Preview copy that initData sizes to fit the screen width and 60% of its height; it is only
     * displayed, never sent.
     */
    private Bitmap showBitmap;
    /**
     * The full picked bitmap; every send path starts from it.
     */
    private Bitmap mBitmap;
    /**
     * Cached root view, set on the first createWindow and never cleared, so removeWindow followed
     * by showWindow re-adds the same view.
     */
    private View mWindow;
    private Activity mActivity;
    /**
     * Stays empty unless the game ID is 127, 140 or 172, in which case initData fills it with a
     * new file path.
     */
    private String targetPath="";
    /**
     * Only initData's file-based branch sets this; in every other case it stays 0.
     */
    private long originSize = 0;


    /**
     * Mirrors the checkbox. Because it starts false, a send without touching the box takes the
     * scaled path.
     */
    private boolean useOriImage = false;
    private String showImageSize = ""; //显示默认的大小
    private boolean isUpMaxImage = false; //超过2M，发送原图时的提示

    /**
     * All measuring and scaling happens here, so a large bitmap pays for its resize work even if
     * the window is never shown.
     */
    public GameChatImageWindow(Activity mActivity, Bitmap mBitmap, long imageSize) {
        this.mActivity = mActivity;
        this.mBitmap = mBitmap;
        initData(mBitmap, imageSize);
    }

    /**
     * The view work runs on the UI thread. Any exception while building or adding the view is
     * printed, and the panel simply does not appear.
     */
    public void showWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    View window = createWindow();
                    // The default parameters fill the screen with an application panel over the
                    // activity and keep the screen on while it is visible.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT);

                    // 部分游戏自适应屏幕尺寸横竖屏适配
                    if (Constant.gameID == 134 || Constant.gameID == 136 || XinydUtils.isHollywood() ||
                            Constant.gameID == 142 || XinydUtils.isLandscapeGame() || Constant.gameID==141 ||
                            Constant.gameID == 176) {
                        // For the listed game IDs the parameters are rebuilt with FLAG_FULLSCREEN
                        // in place of FLAG_LAYOUT_IN_SCREEN, and the system bars are hidden on the
                        // view itself.
                        layoutParams = new WindowManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                PixelFormat.TRANSLUCENT
                        );

                        // 设置沉浸式 UI Flags，隐藏状态栏和导航栏
                        window.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide nav bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);    // hide status bar

                        // 确保沉浸式模式持久
                        window.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // When the user swipes the bars back in, this listener fires and
                                // applies the same hide flags again, so the panel returns to
                                // immersive mode.
                                window.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide nav bar
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN);    // hide status bar
                            }
                        });

                        // 针对刘海屏和挖孔屏设备的适配
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9.0 及以上版本
                            // SHORT_EDGES lets the panel extend into a notch or hole on the
                            // screen's short edges, which is why the safe insets below are read.
                            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

                            if (XinydUtils.isLandscapeGame() || Constant.gameID == 176) {
                                // The cutout is read from the game activity's decor view, not from
                                // this panel. Its top safe inset becomes the nav bar's top margin,
                                // and its left, right and bottom insets become padding on the
                                // panel. Top padding stays 0 because the nav bar already absorbs
                                // that inset.
                                DisplayCutout displayCutout = Constant.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                                if (displayCutout != null) {
                                    // 使用 getSafeInsetTop() 来获取安全区域的高度
                                    marginTop = displayCutout.getSafeInsetTop();
                                    // createWindow has just set navigationBar, so initView lays
                                    // the bar out again with the new margin; a zero inset leaves
                                    // the bar as built.
                                    if (marginTop != 0) {
                                        if(navigationBar!=null) {
                                            navigationBar.marginTop = marginTop;
                                            navigationBar.initView();
                                        }
                                    }
                                    // 调整 window 的 padding，避免遮挡
                                    window.setPadding(displayCutout.getSafeInsetLeft(), 0, displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                                }
                            }
                        }
                    }

                    layoutParams.gravity = Gravity.CENTER;

                    mActivity.getWindowManager().addView(window, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Written only in showWindow's cutout branch and copied onto the nav bar; 0 means no extra top
     * spacing.
     */
    private int marginTop = 0;

    private View createWindow() {
        // Repeated calls return the same tree, so the widgets and their listeners are built once
        // per instance.
        if (mWindow != null) {
            return mWindow;
        }

        // 主布局
        RelativeLayout mainLayout = new GameImageMainLayout(mActivity);

        /* 导航栏 */
        navigationBar = new GameImageNavBar(mActivity);

        // 类似返回 按钮
        ImageButton backButton = new GameImageBackButton(mActivity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
            }
        });

        // 标题
        GameImageTitleTextView title = new GameImageTitleTextView(mActivity);
        // The title text is looked up by key through XinydUtils.getMessage, as are all labels and
        // toasts here.
        title.setText(XinydUtils.getMessage("upload_image"));
        // For these game IDs, tapping the title closes the panel just as the back button does.
        if(Constant.gameID == 144 || Constant.gameID==168 || Constant.gameID == 173 || Constant.gameID == 174){
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeWindow();
                }
            });
        }


        // 需要展示的 居中 图片
        ImageView showImage = new GameImageShowImageView(mActivity);
        // The preview uses showBitmap, so what the user sees may be smaller than what gets sent.
        showImage.setImageBitmap(showBitmap);

        // 底部布局
        RelativeLayout bottomLayout = new GameImageBottomLayout(mActivity);

        // 底部 选中原图
        CheckBox originalImage = new GameImageCheckBox(mActivity);
        // These two IDs show the checkbox label without the size text that initData computed.
        if(Constant.gameID == 136 || Constant.gameID == 142){
            originalImage.setText("\t" + XinydUtils.getMessage("original_image"));
        } else {
            originalImage.setText("\t" + XinydUtils.getMessage("original_image") + "  (" + showImageSize + ")");
        }

        originalImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useOriImage = isChecked;
            }
        });

        // 发送按钮
        Button imageSendBnt = new GameImageSendButton(mActivity);
        // For IDs 127, 140 and 172 the label is left as the send button widget sets it.
        if(Constant.gameID != 127 && Constant.gameID != 140 && Constant.gameID != 172) {
            imageSendBnt.setText(XinydUtils.getMessage("send_image"));
        }
        imageSendBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There are two send flows. This branch serves all IDs except 127, 140 and 172,
                // and the else branch serves those three.
                if(Constant.gameID != 127 && Constant.gameID != 140 && Constant.gameID != 172) {
                    // With "original" checked, an image flagged as larger than 2 MB is not sent. A
                    // toast is shown and the panel stays open.
                    if (useOriImage) {
                        if (isUpMaxImage) {
                            if(Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172){
                                if(Constant.isPhotoWall){
                                    XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("grand_upload_msg_to_photo_wall"));
                                }else{
                                    XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("grand_upload_msg"));
                                }
                            } else if (Constant.gameID == 97 || Constant.gameID == 93 || Constant.gameID == 169) {
                                XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("upload_msg"));
                            }else {
                                XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("upload_image_size_limit"));
                            }
                        } else {
                            // Below the 2 MB flag, the full-size bitmap is saved unchanged before
                            // the panel closes.
                            LocalPictureHelper.saveBitmapToLocal(mBitmap);
                            removeWindow();
                        }
                    } else {
                        // Without "original", an image wider than 720 px is scaled down to 720 px
                        // wide before saving.
                        changeImageSize(mBitmap);
                        removeWindow();
                    }
                } else {
                    // Here the outcome depends on originSize, taken from the file that initData
                    // wrote, rather than on the imageSize passed to the constructor.
                    if (useOriImage) {
                        // Example: an originSize of 3,500,000 is at most 4,194,304, so the
                        // untouched bitmap and its path go to onSuccess; 5,000,000 would be scaled
                        // and recompressed below.
                        if (originSize <= MAX_SIZE) {
                            LocalPictureHelper.onSuccess(mBitmap, targetPath);
                        } else {
                            // The oversized original is first cut to 720 px wide and then
                            // compressed toward 4 MB at targetPath. On success, a dialog whose
                            // message depends on Constant.isPhotoWall is also shown; if
                            // compression fails, onFailed is reported.
                            Bitmap resizedBitmap = getFixedWidthBitmap(mBitmap);
                            if(LocalPictureHelper.compressToTargetSize(resizedBitmap, targetPath, MAX_SIZE)){
                                LocalPictureHelper.onSuccess(resizedBitmap, targetPath);
                                if(Constant.isPhotoWall){
                                    XinydToastUtil.showDialog(Constant.activity,XinydUtils.getMessage("grand_upload_msg_to_photo_wall"));
                                } else {
                                    XinydToastUtil.showDialog(Constant.activity,XinydUtils.getMessage("grand_upload_msg"));
                                }
                            }else{
                                LocalPictureHelper.onFailed();
                            }
                        }
                    } else {
                        // Without "original", these IDs always scale to 720 px wide and compress
                        // toward 4 MB, even when the file is already small.
                        Bitmap resizedBitmap = getFixedWidthBitmap(mBitmap);
                        if(LocalPictureHelper.compressToTargetSize(resizedBitmap, targetPath, MAX_SIZE)){
                            LocalPictureHelper.onSuccess(resizedBitmap, targetPath);
                        }else{
                            LocalPictureHelper.onFailed();
                        }
                    }
                    // In this flow the panel closes on every outcome, including failure.
                    removeWindow();
                }


            }
        });

        // IDs 136 and 142 move the back button into the bottom bar beside the checkbox and send
        // button. All other IDs keep it in the nav bar ahead of the title.
        if(Constant.gameID == 136 || Constant.gameID==142) {
            navigationBar.addView(title);

            bottomLayout.addView(backButton);
            bottomLayout.addView(originalImage);
            bottomLayout.addView(imageSendBnt);

            mainLayout.addView(navigationBar);
            mainLayout.addView(showImage);
            mainLayout.addView(bottomLayout);
        }else {
            navigationBar.addView(backButton);
            navigationBar.addView(title);

            bottomLayout.addView(originalImage);
            bottomLayout.addView(imageSendBnt);

            mainLayout.addView(navigationBar);
            mainLayout.addView(showImage);
            mainLayout.addView(bottomLayout);
        }

        mWindow = mainLayout;
        return mainLayout;
    }

    /**
     * 从 Bitmap 里面获取图片的宽高，宽不超过720时 直接返回原图
     * 否则 缩放宽度为 720 高度也乘以一样的系数，保持宽高比
     * 之后再使用文件压缩到 4M
     **/

    private Bitmap getFixedWidthBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: 2160x3840 gives a factor of 1/3 and a 720x1280 copy. A width of 720 or less
        // returns the same bitmap object.
        if (width > FIXED_WIDTH) {
            float scaleWidth = ((float) FIXED_WIDTH) / width;
            float bitmapWidth = width * scaleWidth;
            float bitmapHeight = height * scaleWidth;
            bitmap = compressionBitmap(bitmap, bitmapWidth, bitmapHeight);
        }

        return bitmap;
    }

    /**
     * Does nothing when the view was never built. The removal is posted to the UI thread, and a
     * failure such as removing a view that is not attached is printed rather than thrown.
     */
    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.getWindowManager().removeView(mWindow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Save path for IDs outside 127, 140 and 172 when "original" is unchecked. Unlike
     * getFixedWidthBitmap, it saves the result directly instead of returning it.
     */
    private void changeImageSize(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Widths up to 720 are kept. For example, 480x640 stays 480x640, and 1440x1080 becomes
        // 720x540.
        if (bitmapWidth <= FIXED_WIDTH) {
            LocalPictureHelper.saveBitmapToLocal(bitmap);
        } else {
            float scaleWidth = ((float) FIXED_WIDTH) / bitmapWidth;
            float bitmapWidthScale = bitmapWidth * scaleWidth;
            float bitmapHeightScale = bitmapHeight * scaleWidth;
            LocalPictureHelper.saveBitmapToLocal(compressionBitmap(bitmap, bitmapWidthScale, bitmapHeightScale));
        }
    }

    /**
     * 初始化数据
     **/


    private void initData(Bitmap bitmap, long imageSize) {
        // For these IDs the original is encoded to the new targetPath file up front. The long that
        // compressBitmap returns becomes originSize, which drives both the size label and the
        // later 4 MB check.
        if (Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172) {
            targetPath = getTargetPath();
            originSize = LocalPictureHelper.compressBitmap(bitmap, targetPath, 100);
            showImageSize = getImageSize(originSize);
        } else {
            // Other IDs label the size with the caller-supplied imageSize.
            showImageSize = getImageSize(imageSize);

            XinydUtils.logE("getRowBytes: " + bitmap.getRowBytes());
            XinydUtils.logE("memory: " + imageSize);
        }


        // Uses the caller's imageSize for every ID and only counts values strictly above 2,097,152
        // bytes. The flag is read only by the send branch for IDs outside 127, 140 and 172.
        if (imageSize > 2 * 1024 * 1024) {
            isUpMaxImage = true;
        }

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // The preview may take at most 60% of the display height; for example, 2340 becomes 1404.
        screenHeight = (int) (screenHeight * 0.6);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        XinydUtils.logE("imageWidth: " + bitmapWidth);
        XinydUtils.logE("imageHeight: " + bitmapHeight);
        XinydUtils.logE("screenWidth: " + screenWidth);
        XinydUtils.logE("screenHeight: " + screenHeight);

        // An image that already fits both limits is shown as the same bitmap object, with no copy.
        if (bitmapWidth <= screenWidth && bitmapHeight <= screenHeight) {
            showBitmap = bitmap;
        } else {
            // Example: a 3000x4000 image on a 1080-wide screen with a 1404 limit gives factors of
            // 0.36 and 0.351. The smaller, 0.351, is kept so both sides fit, producing about
            // 1053x1404.
            float widthScale = ((float) screenWidth) / bitmapWidth;
            float heightScale = ((float) screenHeight) / bitmapHeight;

            //默认选择最小的
            if (widthScale >= heightScale) {
                widthScale = heightScale;
            }

            float finalBitmapWidth = bitmapWidth * widthScale;
            float finalBitmapHeight = bitmapHeight * widthScale;

            showBitmap = compressionBitmap(bitmap, finalBitmapWidth, finalBitmapHeight);
        }

        XinydUtils.logE("bitmapWidth: " + showBitmap.getWidth());
        XinydUtils.logE("bitmapHeight: " + showBitmap.getHeight());
    }

    /**
     * The target sizes are turned into separate x and y factors against the current size, so
     * proportional targets keep the aspect ratio. createBitmap with filter set to true smooths the
     * scaled pixels.
     */
    private Bitmap compressionBitmap(Bitmap bitmap, float bitmapWidth, float bitmapHeight) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(bitmapWidth / imageWidth, bitmapHeight / imageHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
    }

    /**
     * Formats a byte count for the checkbox label. For example, 3,145,728 gives "3.0M"; 150,000 is
     * about 146.5 K and shows as "146K" with no decimal; 50,000 shows "48.8KB"; 500 shows "500B".
     */
    private String getImageSize(long imageSize) {
        String sizeText = "";
        if (imageSize >= 1024 * 1024) {//超过 1M
            sizeText = String.format("%.1fM", imageSize / 1048576f);
        } else if (imageSize >= 1024) {//超过 1K
            float value = imageSize / 1024f;
            // 判断是否需要保留一位小数
            if (value > 100) {
                sizeText = String.format("%.0fK", value);
            } else {
                sizeText = String.format("%.1fKB", value);
            }
        } else {
            sizeText = String.format("%dB", imageSize);
        }
        return sizeText;
    }

    /**
     * Only the path is built here; the file itself is not created by this method.
     */
    private String getTargetPath() {
        // 获取应用的外部存储图片目录
        File directory = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            // 如果外部存储不可用，使用内部存储
            directory = new File(Constant.activity.getFilesDir().getAbsolutePath(), "Pictures");
        }

        // 确保目录存在
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // 创建文件名：当前时间戳（精确到毫秒）+ .jpg
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Names differ only by the millisecond timestamp, so two calls within the same millisecond
        // yield the same path.
        String fileName = "upload_" + timestamp + ".jpg";
        // 创建文件对象
        File file = new File(directory, fileName);

        XinydUtils.logE("icon --> %@" + file.getAbsolutePath());

        // 返回文件的绝对路径
        return file.getAbsolutePath();

    }



}
