/*
 * Shows a full-screen crop overlay for a given bitmap on top of Constant.activity, lets the user
 * turn the image in 90-degree steps, and on save writes the cropped result as square PNGs, one per
 * entry in mSizes, reporting through the head-icon listener. The constructor reads the display
 * size and calls showWindow, which posts to the UI thread, builds the view tree once through
 * createWindow and adds it to the WindowManager. mBitmap is the shared source image: rotateBitmap
 * replaces it and setMyCropViewBitmap pushes a screen-fitted copy into cropView, and both rotate
 * handlers call them in that order. Every handler that closes the overlay goes through removeView.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoClipWindow {

	/**
	 * Display size in pixels, read once in the constructor; the button margins and the
	 * fit-to-screen scaling keep using these values even if the display later rotates.
	 */
	private float screenWidth;
	private float screenHeight;
    public View mWindow;
    /**
     * Never changed in the shown code, so MyCropView always receives true as its second argument.
     */
    private boolean isMessageImage = false;
    public Activity mActivity = Constant.activity;
    public Bitmap mBitmap;
    /**
     * Each entry is the side length in pixels of one square PNG written by saveBitmap; an empty
     * array writes no files but still reports completion, and a null array throws inside the try
     * and ends in onFailed.
     */
    public int[] mSizes;
    public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
    
    /**
     * Constant.activity must already be set when this runs, because both the display lookup and
     * mActivity read it; the window is shown at once, so no separate show call is needed.
     */
    public PhotoClipWindow(Bitmap bitmap, int[] sizes, XinydInterface.onGetHeadIconListener callback){
    	this.mBitmap = bitmap;
    	this.mSizes = sizes;
    	this.mOnGetHeadIconListener = callback;
		Display display = ((WindowManager) Constant.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	screenWidth = display.getWidth();
    	screenHeight = display.getHeight();
    	showWindow();
    }

    public void showWindow() {
        // Both view creation and addView happen inside the posted Runnable, so the views are built
        // on the UI thread even when the constructor is called from another thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final View window = createWindow();
                    // Default parameters: an application panel covering the whole screen that
                    // keeps the screen on; TRANSLUCENT lets the black background of the layout
                    // decide what is shown.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
                    // For the listed gameID values, and when isHollywood or isLandscapeGame
                    // returns true, the parameters are replaced with a FLAG_FULLSCREEN set and the
                    // view requests immersive sticky mode with hidden navigation.
                    if (Constant.gameID == 134 || Constant.gameID == 136 || XinydUtils.isHollywood() || Constant.gameID == 142 || XinydUtils.isLandscapeGame() || Constant.gameID == 141) {
                        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
                        window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        // Reapplies the same flags whenever system UI visibility changes, so bars
                        // revealed by a swipe are hidden again.
                        window.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                            	window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                            }
                        });
                        // From API 28 the window may extend into the cutout on short edges; for
                        // landscape games and gameID 141 the root view is then padded by the safe
                        // insets so its controls are not placed under the cutout.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            if (XinydUtils.isLandscapeGame() || Constant.gameID == 141) {
                                DisplayCutout displayCutout = Constant.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                                if (displayCutout != null) {
                                    window.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                                }
                            }
                        }
                    }
                    layoutParams.gravity = Gravity.CENTER;
                    // Any exception from building or adding the window is only printed, so no
                    // listener callback fires in that case.
                    mActivity.getWindowManager().addView(window, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private MyCropView cropView;

    public View createWindow() {

		// Cached after the first build, so repeated calls return the same tree; mWindow is also
		// the view that every close handler removes.
		if(mWindow != null){
			return mWindow;
		}

		RelativeLayout toolLayout = new RelativeLayout(mActivity);
		toolLayout.setBackgroundColor(Color.BLACK);

		// cropView must exist before setMyCropViewBitmap, which dereferences it.
		cropView=new MyCropView(mActivity,!isMessageImage);
		RelativeLayout.LayoutParams cropViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		cropView.setLayoutParams(cropViewLp);
		setMyCropViewBitmap();

		toolLayout.addView(cropView);

		//gameID 176 使用图标工具栏
		if (Constant.gameID == 176) {
			// The icon toolbar replaces the three text buttons entirely, so this branch returns
			// before they are created.
			initToolView(toolLayout);
			mWindow = toolLayout;
			return toolLayout;
		}

		//取消按钮
		Button cancel=new Button(mActivity);
		RelativeLayout.LayoutParams cancelLp=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Top margin is 5% of the screen height, for example 96 px on a 1920 px tall screen; the
		// 20 px side margin is in raw pixels.
		cancelLp.setMargins(20,(int)(screenHeight*0.05f),0,0);
		cancel.setLayoutParams(cancelLp);
		cancel.setText(XinydUtils.getMessage("cut_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeView(mWindow);
			}
		});

		//旋转按钮
		Button rotate=new Button(mActivity);
		RelativeLayout.LayoutParams rotateLp=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rotateLp.setMargins(0,(int)(screenHeight*0.05f),0,0);
		rotateLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rotate.setLayoutParams(rotateLp);
		rotate.setText(XinydUtils.getMessage("cut_rotate"));
		rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Order matters: setMyCropViewBitmap reads mBitmap, so calling it first would show
				// the previous orientation.
				rotateBitmap();
				setMyCropViewBitmap();
			}
		});

		//确定按钮
		Button confirm=new Button(mActivity);
		RelativeLayout.LayoutParams confirmLp=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		confirmLp.setMargins(0,(int)(screenHeight*0.05f),20,0);
		confirmLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirm.setLayoutParams(confirmLp);
		confirm.setText(XinydUtils.getMessage("cut_save"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {//得到截图
				// A null crop result is reported as onFailed; on success saveBitmap runs to
				// completion, including its listener call, before removeView is posted, and the
				// window closes in both cases.
				Bitmap bitmap=cropView.getCropedImage();
				if (bitmap != null) {
					saveBitmap(bitmap);
				}else if(mOnGetHeadIconListener != null){
					mOnGetHeadIconListener.onFailed();
				}
				removeView(mWindow);
			}
		});
		
			toolLayout.addView(cancel);
			toolLayout.addView(rotate);
			toolLayout.addView(confirm);

		mWindow = toolLayout;
		return mWindow;
	}

	/**
	 * 底部图标工具栏
	 */
	private void initToolView(RelativeLayout toolLayout) {
		//工具栏
		RelativeLayout toolBarLayout = new RelativeLayout(mActivity);
		// A bar pinned to the bottom of the overlay holding three tappable groups, back on the
		// left, rotate centred and save on the right, each an icon above a label.
		toolBarLayout.setBackgroundColor(Color.parseColor("#1e304e"));
		RelativeLayout.LayoutParams toolBarLayoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				XinydUtils.getPXHeight(mActivity, 180));
		toolBarLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toolBarLayout.setLayoutParams(toolBarLayoutLp);
		toolLayout.addView(toolBarLayout);

		//图标+说明
		LinearLayout iconLayout = new LinearLayout(mActivity);
		iconLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams iconLayoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				XinydUtils.getPXHeight(mActivity, 140));
		iconLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		iconLayout.setLayoutParams(iconLayoutLp);
		iconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		toolBarLayout.addView(iconLayout);
		// The whole group is the click target, running the same rotate-then-refit sequence as the
		// text rotate button.
		iconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotateBitmap();
				setMyCropViewBitmap();
			}
		});

		//图标
		ImageView icon = new ImageView(mActivity);
		icon.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 84), XinydUtils.getPXHeight(mActivity, 84)));
		icon.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pw_photo_clip_rotate"));
		iconLayout.addView(icon);

		//说明
		TextView tip = new TextView(mActivity);
		tip.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		tip.setText(XinydUtils.getMessage("cut_rotate"));
		tip.setTextColor(Color.parseColor("#b7c9dd"));
		tip.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/police_head.otf"));
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 42));
		tip.setIncludeFontPadding(false);
		iconLayout.addView(tip);


		//取消图标+说明
		LinearLayout backLayout = new LinearLayout(mActivity);
		backLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams backLayoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				XinydUtils.getPXHeight(mActivity, 140));
		backLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutLp.setMargins(XinydUtils.getPXHeight(mActivity, 145), 0, 0, 0);
		backLayout.setLayoutParams(backLayoutLp);
		backLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		toolBarLayout.addView(backLayout);
		// Closing here calls neither onComplete nor onFailed on the listener.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(mWindow);
			}
		});

		ImageView backIcon = new ImageView(mActivity);
		backIcon.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 84), XinydUtils.getPXHeight(mActivity, 84)));
		backIcon.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pw_photo_clip_back"));
		backLayout.addView(backIcon);
		TextView backTv = new TextView(mActivity);
		backTv.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		backTv.setText(XinydUtils.getMessage("cut_cancel"));
		backTv.setTextColor(Color.parseColor("#b7c9dd"));
		backTv.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/police_head.otf"));
		backTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 42));
		backTv.setIncludeFontPadding(false);
		backLayout.addView(backTv);

		//保存图标+说明
		LinearLayout saveLayout = new LinearLayout(mActivity);
		saveLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams saveLayoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				XinydUtils.getPXHeight(mActivity, 140));
		saveLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
		saveLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		saveLayoutLp.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 145), 0);
		saveLayout.setLayoutParams(saveLayoutLp);
		saveLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		toolBarLayout.addView(saveLayout);
		// Same crop, save and close sequence as the text confirm button in createWindow.
		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//得到截图
				Bitmap bitmap=cropView.getCropedImage();
				if (bitmap != null) {
					saveBitmap(bitmap);
				}else if(mOnGetHeadIconListener != null){
					mOnGetHeadIconListener.onFailed();
				}
				removeView(mWindow);
			}
		});

		ImageView saveIcon = new ImageView(mActivity);
		saveIcon.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 84), XinydUtils.getPXHeight(mActivity, 84)));
		saveIcon.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "pw_photo_clip_save"));
		saveLayout.addView(saveIcon);
		TextView saveTv = new TextView(mActivity);
		saveTv.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		saveTv.setText(XinydUtils.getMessage("cut_save"));
		saveTv.setTextColor(Color.parseColor("#b7c9dd"));
		saveTv.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/police_head.otf"));
		saveTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 42));
		saveTv.setIncludeFontPadding(false);
		saveLayout.addView(saveTv);
	}

	/**
	 * 压缩图片
	 */
	public Bitmap compressionBitmap(Bitmap bitmap, float width, float height){
		// Scales each axis separately, so the aspect ratio is not kept: a 400x200 source scaled to
		// 100x100 uses factors 0.25 and 0.5; saveBitmap passes square sizes, so a non-square crop
		// is stretched to fit.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(width / w, height / h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 设置cropView的图片，超过最大尺寸的，需要缩小
	 */
	public void setMyCropViewBitmap(){
		// The image is fit inside the screen width and 70% of the screen height, and the smaller
		// ratio keeps both edges inside while keeping the aspect ratio. Example: screen 1080x1920
		// and bitmap 2160x1080 give ratioW 0.5 and ratioH 1344/1080≈1.24, so ratio is 0.5 and the
		// view gets 1080x540. Because the test uses >=, an image exactly at a limit is also
		// rebuilt.
		if(mBitmap.getWidth() >= screenWidth || mBitmap.getHeight() >= screenHeight * 0.7f){
			float ratioW = screenWidth / mBitmap.getWidth();
			float ratioH = screenHeight * 0.7f / mBitmap.getHeight();
			float ratio = ratioW > ratioH ? ratioH : ratioW;
			XinydUtils.logE("width:" + (mBitmap.getWidth() * ratio) + ",height:" + (mBitmap.getHeight() * ratio));
			// Only the displayed copy is scaled; mBitmap keeps its full size, so later rotations
			// and refits start from the original resolution.
			cropView.setBitmap(compressionBitmap(mBitmap, mBitmap.getWidth() * ratio, mBitmap.getHeight() * ratio));
		}else{
			cropView.setBitmap(mBitmap);
		}
	}

	/**
	 * 旋转
	 */
	private void rotateBitmap() {
		if (mBitmap == null) {
			return;
		}
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		Matrix matrix = new Matrix();
		// A positive angle in an Android Matrix turns clockwise, and width and height swap, so a
		// 2160x1080 image becomes 1080x2160; four calls return to the starting orientation.
		matrix.setRotate(90);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix,
				false);
	}

	/**
	 * 保存图片
	 */
	private void saveBitmap(Bitmap bitmap) {
		// Prefers the app's external Pictures directory and falls back to the internal files
		// directory; if both are null the path is empty and the last branch reports onFailed
		// without writing.
		File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File fileDir = mActivity.getFilesDir();
		if(dir == null){
			dir = fileDir;
		}
		String path = dir != null ? dir.getAbsolutePath() : "";
		// Matches in the fallback case, where a Pictures subfolder is created under the internal
		// directory so files land in a folder of that name either way.
		if(fileDir != null && path.equals(fileDir.getAbsolutePath())){
			String tempPath = path + "/Pictures";
			File tempDir = new File(tempPath);
			if(!tempDir.exists()){
				// The mkdirs result is not checked; if the folder cannot be made, opening the file
				// stream throws and the catch reports onFailed.
				tempDir.mkdirs();
			}
			Log.i("TAG", "dir path:" + tempPath);
			try {
				// Each size writes cached_icon_<size>.png, replacing any earlier file, so sizes
				// {64, 128} give cached_icon_64.png and cached_icon_128.png; a repeated size
				// rewrites the same file, and any exception stops the loop, leaving earlier files
				// in place.
				for (int i = 0; i < mSizes.length; i++) {
					int width = mSizes[i];
					float size = width;
					Bitmap bp = compressionBitmap(bitmap, size, size);
					File file = new File(tempPath + "/cached_icon_" + width +".png");
					if(file.exists()){
						file.delete();
					}
					// try-with-resources closes the stream even when compress throws; PNG is
					// lossless, so the quality value 100 has no effect.
					try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
						bp.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
					}
				}
				if(mOnGetHeadIconListener != null){
					// onComplete receives an empty string, so the caller finds the files through
					// the cached_icon_<size>.png names in the chosen directory.
					mOnGetHeadIconListener.onComplete("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(mOnGetHeadIconListener != null){
					mOnGetHeadIconListener.onFailed();
				}
			}
		}else{
			Log.i("TAG", "dir path:" + path);
			if(!TextUtils.isEmpty(path)){
				try {
					// Same per-size loop as the fallback branch, but writing straight into the
					// external Pictures directory.
					for (int i = 0; i < mSizes.length; i++) {
						int width = mSizes[i];
						float size = width;
						Bitmap bp = compressionBitmap(bitmap, size, size);
						File file = new File(path + "/cached_icon_" + width +".png");
						if(file.exists()){
							file.delete();
						}
						try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
							bp.compress(Bitmap.CompressFormat.PNG, 100, bos);
							bos.flush();
						}
					}
					if(mOnGetHeadIconListener != null){
						mOnGetHeadIconListener.onComplete("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mOnGetHeadIconListener != null){
						mOnGetHeadIconListener.onFailed();
					}
				}
				
			}else{
				if(mOnGetHeadIconListener != null){
					mOnGetHeadIconListener.onFailed();
				}
			}
			
		}
	}

	/**
	 * Posts removal to the UI thread and prints any WindowManager exception; a null view or
	 * activity does nothing, and mWindow stays set, so a later createWindow returns the same view.
	 */
	private void removeView(final View view) {
		if (view != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						mActivity.getWindowManager().removeView(view);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
}
