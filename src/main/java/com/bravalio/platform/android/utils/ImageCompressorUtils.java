/*
 * Turns an image picked by URI into a file in the app's external Pictures directory that fits a
 * byte budget, reporting the result through a listener. compressImage reads the byte size from the
 * provider's MediaStore size column and the MIME type, which sets both the file suffix and the
 * output format. It then chooses one of three branches from the two static limits: copy unchanged,
 * reject as too large, or compress. Compression first downsamples and scales through
 * compressBySize, which sizes each trial scale with estimateBitmapSize, then saves at quality 90.
 * If the file is still over budget, compressByQuality lowers JPEG quality. Both limits must be set
 * before calling.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCompressorUtils {

    /**
     * Target size in bytes, compared with provider sizes and File.length(); files at or below it
     * are copied unchanged, and it is the budget for every scaling and quality step.
     */
    public static long mCompressorSize;
    /**
     * Upper bound in bytes: files at or above it are rejected. If neither limit is set, both are
     * 0, so any non-empty file skips the copy branch and hits onExceedsMaxValue.
     */
    public static long mSelectedMaxSize;

    /**
     * 压缩图片（URI方式）
     */
    public static void compressImage(Context context, Uri uri, final XinydInterface.onCompressorImageFromAlbumListener listener) {
        // Runs on the caller's thread and does all decoding and file I/O there; exactly one
        // listener callback fires on each path that returns normally.
        long originalFileSize = getFileSize(context, uri);
        // Integer division truncates to whole megabytes, e.g. 3,500,000 bytes logs 3.
        XinydUtils.logE("fileSize --> " + originalFileSize / 1024 / 1024);

        // getFileSize returns 0 both for an empty file and when the provider gives no row or the
        // query throws, so all of those end here.
        if (originalFileSize == 0) {
            listener.onFailed("file size is 0");
            return;
        }

        // 获取原始文件类型
        String mimeType = context.getContentResolver().getType(uri);
        XinydUtils.logE("mimeType -> " + mimeType);

        // 根据mimeType确定文件后缀
        String targetPath = generateTargetPath(mimeType);
        if (targetPath.isEmpty()) {
            listener.onFailed("Environment.DIRECTORY_PICTURES is empty");
            return;
        }

        try {
            // 获取原始图片尺寸（不解码）
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth/outHeight without allocating pixels; the stream
            // is closed and compressBySize reopens the URI for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(inputStream, null, options);
            }
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            // === 第一步：判断文件是否小于目标压缩值 ===
            if (originalFileSize <= mCompressorSize) {
                // 文件已经很小了，直接复制到目标路径
                copyUriToFile(context, uri, targetPath, originalWidth, originalHeight, listener);
                return;
            }

            // === 第二步：判断文件是否小于最大限制值 ===
            if (originalFileSize >= mSelectedMaxSize) {
                listener.onExceedsMaxValue();
                return;
            }

            // === 第三步：文件在目标值和最大值之间，需要压缩 ===

            // 首先按尺寸压缩
            Bitmap compressedBitmap = compressBySize(context, uri, mimeType, mCompressorSize, originalWidth, originalHeight);
            if (compressedBitmap == null) {
                listener.onFailed("Failed to compress image by size");
                return;
            }

            int finalWidth = compressedBitmap.getWidth();
            int finalHeight = compressedBitmap.getHeight();

            // 以原格式、质量90保存
            Bitmap.CompressFormat format = getCompressFormat(mimeType);
            try (OutputStream out = new FileOutputStream(targetPath)) {
                compressedBitmap.compress(format, 90, out);
                out.flush();
            }

            // 检查压缩后的大小
            File compressedFile = new File(targetPath);
            if (compressedFile.length() > mCompressorSize) {
                // 第1次压缩后仍然太大，尝试改变文件后缀为.jpg质量压缩
                XinydUtils.logE("Size compression not enough, switching to quality compression and JPG format");

                // 改变目标路径后缀为.jpg
                String jpgPath = targetPath.replaceAll("\\.(png|webp|jpeg|jpg)$", ".jpg");
                if (!jpgPath.equals(targetPath)) {
                    compressedFile.delete();
                }

                if (compressByQuality(compressedBitmap, jpgPath, mCompressorSize)) {
                    listener.onSuccess(finalWidth, finalHeight, jpgPath);
                } else {
                    listener.onFailed("Quality compression failed");
                }
            } else {
                listener.onSuccess(finalWidth, finalHeight, targetPath);
            }

            // Recycling comes after the listener calls, so listeners must not keep the bitmap;
            // this line is skipped when an exception is thrown after the bitmap exists.
            if (!compressedBitmap.isRecycled()) {
                compressedBitmap.recycle();
            }

        } catch (Throwable throwable) {
            try {
                // Wrapped so that an exception thrown by the listener itself is swallowed rather
                // than leaving compressImage.
                listener.onFailed(throwable.getLocalizedMessage());
            }catch (Throwable ignored){}
        }
    }

    /**
     * 按尺寸压缩：先试50%，过大则用25%；
     * 否则再试75%，75%可接受则用75%，不行再用50%
     */
    private static Bitmap compressBySize(Context context, Uri uri, String mimeType, long targetSize, int originalWidth, int originalHeight) {
        // Picks among 25%, 50% and 75% of the sampled image using estimated encoded sizes.
        // Example: a 5000x3000 source samples to 2500x1500; 50% is 1250x750. If that estimate
        // exceeds the target, 625x375 is returned. Otherwise 1875x1125 is tried and returned if it
        // fits, else 50% is rebuilt. It returns null when decoding fails or anything throws.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateInSampleSize(originalWidth, originalHeight);

            // 如果是PNG，不使用RGB_565以保留透明度
            boolean isTransparentFormat = "image/png".equalsIgnoreCase(mimeType);
            if (!isTransparentFormat) {
                // RGB_565 halves pixel memory compared with the default ARGB_8888 but has no
                // alpha, so PNG keeps the default config to preserve transparency.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }

            Bitmap resultBitmap;
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                Bitmap sampledBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (sampledBitmap == null) {
                    return null;
                }

                int currentWidth = sampledBitmap.getWidth();
                int currentHeight = sampledBitmap.getHeight();
                XinydUtils.logE("Original size: " + originalWidth + "x" + originalHeight);
                XinydUtils.logE("After initial sampling: " + currentWidth + "x" + currentHeight);

                int halfWidth = (int)(currentWidth * 0.5f);
                int halfHeight = (int)(currentHeight * 0.5f);
                Bitmap halfBitmap = Bitmap.createScaledBitmap(sampledBitmap, halfWidth, halfHeight, true);
                long halfSize = estimateBitmapSize(halfBitmap, mimeType, 90);
                XinydUtils.logE("50% scale - Size: " + halfSize + ", Dimensions: " + halfWidth + "x" + halfHeight);

                if (halfSize > targetSize) {
                    // 50%仍然太大，使用25%
                    XinydUtils.logE("50% scale is still too large, trying 25%");
                    if (!halfBitmap.isRecycled()) {
                        halfBitmap.recycle();
                    }
                    int quarterWidth = (int)(currentWidth * 0.25f);
                    int quarterHeight = (int)(currentHeight * 0.25f);
                    Bitmap quarterBitmap = Bitmap.createScaledBitmap(sampledBitmap, quarterWidth, quarterHeight, true);
                    XinydUtils.logE("25% scale - Size: " + estimateBitmapSize(quarterBitmap, mimeType, 90) + ", Dimensions: " + quarterWidth + "x" + quarterHeight);
                    if (!sampledBitmap.isRecycled()) {
                        sampledBitmap.recycle();
                    }
                    return quarterBitmap;
                }

                // 50%可接受，尝试75%
                XinydUtils.logE("50% scale is acceptable, trying 75%");
                if (!halfBitmap.isRecycled()) {
                    halfBitmap.recycle();
                }
                int largeWidth = (int)(currentWidth * 0.75f);
                int largeHeight = (int)(currentHeight * 0.75f);
                Bitmap largeBitmap = Bitmap.createScaledBitmap(sampledBitmap, largeWidth, largeHeight, true);
                long largeSize = estimateBitmapSize(largeBitmap, mimeType, 90);
                XinydUtils.logE("75% scale - Size: " + largeSize + ", Dimensions: " + largeWidth + "x" + largeHeight);

                if (largeSize <= targetSize) {
                    XinydUtils.logE("75% scale is acceptable and better than 50%");
                    if (!sampledBitmap.isRecycled()) {
                        sampledBitmap.recycle();
                    }
                    return largeBitmap;
                }

                // 75%太大，重新生成50%
                XinydUtils.logE("75% scale is too large, using 50%");
                if (!largeBitmap.isRecycled()) {
                    largeBitmap.recycle();
                }
                // The first 50% bitmap was already recycled, so it has to be scaled again from the
                // sampled bitmap before that is recycled.
                resultBitmap = Bitmap.createScaledBitmap(sampledBitmap, halfWidth, halfHeight, true);
                if (!sampledBitmap.isRecycled()) {
                    sampledBitmap.recycle();
                }
            }
            return resultBitmap;
        } catch (Throwable e) {
            XinydUtils.logE("Error in compressBySize: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 计算Bitmap压缩后的大小（通过估算）
     */
    private static long estimateBitmapSize(Bitmap bitmap, String mimeType, int quality) {
        // Measures the encoded size by writing the bitmap to a temporary cache file in the format
        // getCompressFormat picks, then deleting it in finally. On any exception it returns 0,
        // which every caller's "<= target" comparison treats as fitting.
        File tempFile = null;
        try {
            tempFile = File.createTempFile("img_estimate_", ".tmp", Constant.activity.getCacheDir());
            Bitmap.CompressFormat format = getCompressFormat(mimeType);
            try (OutputStream out = new FileOutputStream(tempFile)) {
                bitmap.compress(format, quality, out);
                out.flush();
            }
            return tempFile.length();
        } catch (Exception e) {
            XinydUtils.logE("estimateBitmapSize error: " + e.getMessage());
            return 0;
        } finally {
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * 按质量压缩（JPEG）
     */
    private static boolean compressByQuality(Bitmap bitmap, String outputPath, long targetSize) {
        // Writes JPEG at quality 70, then while the file exceeds the target rewrites it at 50, 30
        // and finally 10. The loop stops once quality is 10 or lower, so there are at most four
        // writes. It returns true whenever no exception occurs, even if the final file is still
        // over the target.
        try {
            File outputFile = new File(outputPath);
            int quality = 70; // 从70开始

            try (OutputStream out = new FileOutputStream(outputFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            }

            // 如果超过目标大小，继续降低质量
            while (outputFile.length() > targetSize && quality > 10) {
                XinydUtils.logE("Quality compression: quality=" + quality + ", size=" + outputFile.length());
                quality -= 20;
                try (OutputStream out = new FileOutputStream(outputFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    out.flush();
                }
            }

            XinydUtils.logE("Final quality: " + quality + ", final size: " + outputFile.length());
            return true;
        } catch (Throwable e) {
            XinydUtils.logE("Error in compressByQuality: " + e.getMessage());
            return false;
        }
    }

    /**
     * 根据MIME类型生成目标路径
     */
    private static String generateTargetPath(String mimeType) {
        // Only image/png and image/webp get their own suffix; null, empty and every other type,
        // including image/jpeg, use .jpg, matching getCompressFormat's JPEG default so the suffix
        // and encoder agree.
        String suffixName = ".jpg";
        if (mimeType != null && !mimeType.isEmpty()) {
            switch (mimeType.toLowerCase()) {
                case "image/png" -> suffixName = ".png";
                case "image/webp" -> suffixName = ".webp";
            }
        }
        XinydUtils.logE("suffixName -> " + suffixName);

        File picturesDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir can return null when external storage is unavailable; the empty
        // string tells compressImage to fail.
        if (picturesDir != null) {
            // The millisecond timestamp keeps names distinct between calls, except for two calls
            // in the same millisecond.
            return picturesDir.getAbsolutePath() + "/upload_" + System.currentTimeMillis() + suffixName;
        }
        return "";
    }

    /**
     * 将URI内容复制到文件（用于原始大小已经很小的情况）
     */
    private static void copyUriToFile(Context context, Uri uri, String targetPath, int width, int height, final XinydInterface.onCompressorImageFromAlbumListener listener) {
        // Streams the provider's bytes unchanged through a 1 KB buffer, so the output keeps the
        // original encoding and the width and height from the bounds decode. Any exception goes to
        // onFailed, and both streams are closed in finally.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(targetPath);

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            listener.onSuccess(width, height, targetPath);
        } catch (Exception e) {
            listener.onFailed(e.getLocalizedMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                // 忽略关闭异常
            }
        }
    }

    /**
     * 获取图片文件大小
     */
    private static long getFileSize(Context context, Uri uri) {
        // Uses the first row's MediaStore size column as the byte count; no row, a null cursor or
        // an exception all yield 0, and the cursor is closed on every path.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                return cursor.getLong(sizeIndex);
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 计算inSampleSize参数，用于快速缩放
     */
    private static int calculateInSampleSize(int width, int height) {
        // Returns a power of two for inSampleSize so the decoder halves the image cheaply before
        // exact scaling. Images within 2048 in both dimensions get 1. Otherwise the factor doubles
        // until half of each side divided by it is below 2048. Example: 5000x3000 halves to
        // 2500x1500; 2500/1 ≥ 2048 gives 2, then 1250 and 750 stop, so it returns 2. For a
        // 4096-wide image, 2048/1 meets the bound, so the result is also 2.
        int inSampleSize = 1;

        // 如果原始图片太大，先按2的幂降低采样率
        if (width > 2048 || height > 2048) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;

            while ((halfWidth / inSampleSize) >= 2048 || (halfHeight / inSampleSize) >= 2048) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 根据原始文件类型获取输出格式
     */
    private static Bitmap.CompressFormat getCompressFormat(String mimeType) {
        // The matching is case-insensitive and mirrors generateTargetPath's mapping, so saved
        // files use the encoder that matches their suffix until the JPEG fallback renames them.
        if (mimeType == null) {
            return Bitmap.CompressFormat.JPEG;
        }
        switch (mimeType.toLowerCase()) {
            case "image/png" -> {
                return Bitmap.CompressFormat.PNG;
            }
            case "image/webp" -> {
                return Bitmap.CompressFormat.WEBP;
            }
            default -> {
                return Bitmap.CompressFormat.JPEG;
            }
        }
    }
}
