/*
 * Lets the game pick a picture from the device album and sends it to a chat-picture window or a
 * head-icon clipping window, then writes and reports the chat picture as a JPEG. getImageFromAlbum
 * and getHeadIcon store their listener, and for head icons the sizes, in static fields. They then
 * start the pick on the UI thread under a request code. The host activity must forward its result
 * to onActivityResult, which decodes the picture at a bounded size and opens the window for that
 * code. Every failure on the way goes through reportPickFailed to the listener of that request.
 * Because the listeners are static, a newer pick of the same kind replaces the older caller's
 * listener.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.uploadImgToGM.GameChatImageWindow;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the device's album for the GM chat (GameChatImageWindow) or for a head icon
 * (PhotoClipWindow), and writes and reports the chat picture that the window sends.
 * The pick result comes back through the host activity's onActivityResult, which the facade
 * forwards to {@link #onActivityResult(int, int, Intent)}.
 */
public class LocalPictureHelper {

    /** Request code of the album pick for a chat picture. */
    public static final int REQUEST_CODE_CHAT_IMAGE = 1021;
    /** Request code of the album pick for a head icon. */
    public static final int REQUEST_CODE_HEAD_ICON = 1022;

    /** A decoded picture is sampled down by powers of two until neither side exceeds this. */
    private static final int MAX_DECODE_SIDE = 4096;
    /** JPEG quality of the file written by saveBitmapToLocal. */
    private static final int SAVE_QUALITY = 90;
    /** compressToTargetSize starts at this quality and lowers it by QUALITY_STEP down to MIN_QUALITY. */
    private static final int START_QUALITY = 90;
    private static final int QUALITY_STEP = 10;
    /**
     * With these values compressToTargetSize tries at most nine qualities: 90, 80, 70 and so on
     * down to 10.
     */
    private static final int MIN_QUALITY = 10;

    /**
     * Set by getImageFromAlbum and read whenever a chat result, save or failure is reported, so
     * only the newest chat caller hears back.
     */
    private static XinydInterface.onSelectChatImageListener mOnSelectChatImageListener;
    /**
     * Head-icon listener and sizes, kept from getHeadIcon until the album answers and then handed
     * to PhotoClipWindow.
     */
    private static XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
    private static int[] mHeadIconSizes;

    /**
     * Opens the album for a chat picture. The picked picture is shown in GameChatImageWindow; its
     * send reports to {@code listener}. A pick that cannot start, is cancelled or cannot be decoded
     * reports onFailed.
     */
    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
        // Stored before the pick starts, because openAlbum can already report a failure to it.
        mOnSelectChatImageListener = listener;
        openAlbum(REQUEST_CODE_CHAT_IMAGE);
    }

    /**
     * Opens the album for a head icon. The picked picture is shown in PhotoClipWindow, which saves
     * one square cached_icon_&lt;size&gt;.png per entry of {@code sizes} and reports to
     * {@code listener}. A pick that cannot start, is cancelled or cannot be decoded reports onFailed.
     */
    public static void getHeadIcon(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
        // Both are stored before the null check so that the failure reported below reaches this
        // listener.
        mHeadIconSizes = sizes;
        mOnGetHeadIconListener = listener;
        if (sizes == null) {
            XinydUtils.logD("getHeadIcon: no sizes");
            reportPickFailed(REQUEST_CODE_HEAD_ICON);
            return;
        }
        openAlbum(REQUEST_CODE_HEAD_ICON);
    }

    /**
     * The album's answer, forwarded from the host activity. Returns true when {@code requestCode}
     * is one of this class's picks (then the result is handled here), false otherwise.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other parts of the host activity; returning false lets it
        // handle them.
        if (requestCode != REQUEST_CODE_CHAT_IMAGE && requestCode != REQUEST_CODE_HEAD_ICON) {
            return false;
        }
        // A cancelled pick or an answer without data both give a null uri and end as a failure.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        // Constant.activity can be null here, and that is handled like a missing picture.
        Activity activity = Constant.activity;
        if (uri == null || activity == null) {
            XinydUtils.logD("picture pick ended without a picture, resultCode: " + resultCode);
            reportPickFailed(requestCode);
            return true;
        }
        // Decoded on the calling thread and possibly sampled down, so an 8000x6000 picture arrives
        // as 4000x3000 (see decodeUri).
        Bitmap bitmap = decodeUri(activity.getContentResolver(), uri);
        if (bitmap == null) {
            XinydUtils.logD("picture could not be decoded: " + uri);
            reportPickFailed(requestCode);
            return true;
        }
        XinydUtils.logD("picked picture " + bitmap.getWidth() + "x" + bitmap.getHeight());
        if (requestCode == REQUEST_CODE_CHAT_IMAGE) {
            // The size is read from the provider and not derived from the bitmap, because the
            // bitmap may have been sampled down.
            long size = getFileSize(activity.getContentResolver(), uri);
            new GameChatImageWindow(activity, bitmap, size).showWindow();
        } else {
            // The window shows itself when constructed.
            new PhotoClipWindow(bitmap, mHeadIconSizes, mOnGetHeadIconListener);
        }
        return true;
    }

    /**
     * Writes {@code bitmap} as a JPEG upload_&lt;millis&gt;.jpg into the pictures dir and reports
     * onSuccess(width, height, path) to the chat listener, or onFailed.
     */
    public static void saveBitmapToLocal(Bitmap bitmap) {
        // The name carries the current millis, so successive saves normally write new files
        // instead of replacing earlier ones.
        String path = getUploadPath();
        if (bitmap == null || TextUtils.isEmpty(path)) {
            onFailed();
            return;
        }
        // compressBitmap returns 0 on any failure, so a positive length means a JPEG was written.
        if (compressBitmap(bitmap, path, SAVE_QUALITY) > 0) {
            onSuccess(bitmap, path);
        } else {
            onFailed();
        }
    }

    /**
     * Reports the file at {@code path}, which holds {@code bitmap}, to the chat listener. A missing
     * file is reported as onFailed.
     */
    public static void onSuccess(Bitmap bitmap, String path) {
        // Read once into a local, so the same listener object is checked and called.
        XinydInterface.onSelectChatImageListener listener = mOnSelectChatImageListener;
        // With no listener the result is dropped silently.
        if (listener == null) {
            return;
        }
        // The width and height reported are those of the bitmap passed in, not values read back
        // from the file.
        if (bitmap == null || TextUtils.isEmpty(path) || !new File(path).isFile()) {
            XinydUtils.logD("chat picture file missing: " + path);
            listener.onFailed();
            return;
        }
        XinydUtils.logD("chat picture saved: " + path);
        listener.onSuccess(bitmap.getWidth(), bitmap.getHeight(), path);
    }

    /** Reports onFailed to the chat listener. */
    public static void onFailed() {
        XinydInterface.onSelectChatImageListener listener = mOnSelectChatImageListener;
        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * Writes {@code bitmap} as a JPEG into {@code path}, lowering the quality from 90 in steps of 10
     * until the file is at most {@code maxBytes}. Returns false when it cannot be written or is
     * still larger at quality 10.
     */
    public static boolean compressToTargetSize(Bitmap bitmap, String path, long maxBytes) {
        // Each pass rewrites the same path. For example, with maxBytes 200000 and files of 500000,
        // 320000 and 190000 bytes at 90, 80 and 70, it returns true after three writes.
        for (int quality = START_QUALITY; quality >= MIN_QUALITY; quality -= QUALITY_STEP) {
            long length = compressBitmap(bitmap, path, quality);
            XinydUtils.logD("compressToTargetSize quality=" + quality + ", size=" + length);
            // A failed write stops at once, since a lower quality would not make writing possible.
            if (length <= 0) {
                return false;
            }
            if (length <= maxBytes) {
                return true;
            }
        }
        // Still larger than maxBytes at quality 10; the file at path then holds that last attempt.
        return false;
    }

    /**
     * Writes {@code bitmap} as a JPEG of {@code quality} (0-100) into {@code path}, replacing the
     * file, and returns the file's length in bytes, or 0 when nothing could be written.
     */
    public static long compressBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // Missing parent folders are created; if that fails, opening the FileOutputStream below
        // throws and the method returns 0.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Clamped to the JPEG range: 120 becomes 100 and -5 becomes 0.
        int q = Math.max(0, Math.min(100, quality));
        boolean written;
        // try-with-resources closes the stream even when compress throws.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
            out.flush();
        } catch (Exception e) {
            XinydUtils.logD("compressBitmap failed: " + e.getMessage());
            written = false;
        }
        // A partly written file is deleted, so no caller finds a broken JPEG at this path.
        if (!written) {
            file.delete();
            return 0;
        }
        // Read after the stream is closed, so the length covers every buffered byte.
        return file.length();
    }

    /**
     * Starts the pick; the answer arrives later in onActivityResult under the same requestCode.
     */
    private static void openAlbum(final int requestCode) {
        final Activity activity = Constant.activity;
        if (activity == null) {
            XinydUtils.logD("openAlbum: no activity");
            reportPickFailed(requestCode);
            return;
        }
        // Posted to the UI thread, so a pick can be requested from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent pick = new Intent(Intent.ACTION_PICK);
                // ACTION_PICK on the MediaStore images collection asks a gallery app to choose one
                // picture.
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    activity.startActivityForResult(pick, requestCode);
                } catch (ActivityNotFoundException e) {
                    // No gallery app: fall back to the document picker.
                    Intent content = new Intent(Intent.ACTION_GET_CONTENT);
                    content.setType("image/*");
                    content.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        activity.startActivityForResult(content, requestCode);
                    } catch (Exception e1) {
                        XinydUtils.logD("no picture picker: " + e1.getMessage());
                        // Runs on the UI thread, so in this case the listener hears onFailed
                        // there.
                        reportPickFailed(requestCode);
                    }
                }
            }
        });
    }

    /**
     * Any code other than the chat one is treated as a head-icon pick.
     */
    private static void reportPickFailed(int requestCode) {
        if (requestCode == REQUEST_CODE_CHAT_IMAGE) {
            onFailed();
        } else if (mOnGetHeadIconListener != null) {
            mOnGetHeadIconListener.onFailed();
        }
    }

    /** Decodes the picture, sampled down by powers of two so neither side exceeds MAX_DECODE_SIDE. */
    private static Bitmap decodeUri(ContentResolver resolver, Uri uri) {
        // Any failure, including an OutOfMemoryError (caught as a Throwable), gives null.
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions; the stream is then opened again because
            // the first one has been consumed.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: a 9000x3000 picture still gives 4500 > 4096 at a sample of 2, so
            // inSampleSize becomes 4 and the result is about 2250x750. When the bounds pass fails,
            // the sizes are not positive and the sample stays 1.
            while (bounds.outWidth / options.inSampleSize > MAX_DECODE_SIDE
                    || bounds.outHeight / options.inSampleSize > MAX_DECODE_SIDE) {
                // Doubling keeps inSampleSize a power of two, which is what BitmapFactory works
                // with.
                options.inSampleSize *= 2;
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                // Returns null when BitmapFactory cannot read the data.
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Throwable e) {
            XinydUtils.logD("decodeUri failed: " + e);
            return null;
        }
    }

    /**
     * The picked file's size in bytes: the provider's SIZE column, else the file descriptor's
     * length, else the byte count of its stream; 0 when none is known.
     */
    private static long getFileSize(ContentResolver resolver, Uri uri) {
        // Three sources are tried in turn, and each is used only when it gives a positive number.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (index >= 0 && !cursor.isNull(index) && cursor.getLong(index) > 0) {
                    return cursor.getLong(index);
                }
            }
        } catch (Exception e) {
            XinydUtils.logD("size query failed: " + e.getMessage());
        }
        // Second source: the descriptor's length, which some providers leave unknown (not
        // positive).
        try (AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r")) {
            if (afd != null && afd.getLength() > 0) {
                return afd.getLength();
            }
        } catch (Exception e) {
            XinydUtils.logD("size from descriptor failed: " + e.getMessage());
        }
        // Last resort: read the whole stream and count its bytes, which costs one full read of the
        // picture.
        long total = 0;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    total += n;
                }
            }
        } catch (Exception e) {
            XinydUtils.logD("size from stream failed: " + e.getMessage());
        }
        // 0 when the stream cannot be opened or is empty.
        return total;
    }

    /** &lt;external pictures dir, or files/Pictures&gt;/upload_&lt;millis&gt;.jpg; "" without a dir. */
    private static String getUploadPath() {
        Activity activity = Constant.activity;
        if (activity == null) {
            return "";
        }
        // App-specific external storage; getExternalFilesDir returns null when that storage is
        // unavailable, and then internal files/Pictures is used.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Pictures");
        }
        // A folder that cannot be created gives an empty path, which saveBitmapToLocal reports as
        // onFailed.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return new File(dir, "upload_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
