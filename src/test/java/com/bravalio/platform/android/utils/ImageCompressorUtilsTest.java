/*
 * Checks how ImageCompressorUtils handles an album photo by comparing its size with two static
 * byte thresholds. A photo at or under mCompressorSize is copied unchanged. One between that and
 * mSelectedMaxSize is scaled down into the external Pictures folder. One reaching the limit gets
 * onExceedsMaxValue. The Album provider serves a 400x300 noise PNG through a content URI, and
 * compress() sets both thresholds as fractions of that file's length before each call.
 */
package com.bravalio.platform.android.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.XinydInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

public class ImageCompressorUtilsTest extends SdkTestCase {

    /** The photo album the player picks from: content://album/<file in the files dir>, with its size and type. */
    public static class Album extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/png"; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_size"});
            cursor.addRow(new Object[]{new File(getContext().getFilesDir(), uri.getLastPathSegment()).length()});
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private String result;
    private File photo;

    /** The game's caller sets the target and limit, then compresses the photo (a 400x300 PNG of noise). */
    private void compress(double target, double limit) throws Exception {
        // The provider and the photo are created on the first call in a test and reused by a
        // second call. The fixed seed gives the same noise, and so the same file length, on every
        // run.
        if (photo == null) {
            Robolectric.setupContentProvider(Album.class, "album");
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            Random random = new Random(1);
            for (int i = 0; i < 400 * 300; i++) {
                image.setRGB(i % 400, i / 400, random.nextInt());
            }
            photo = new File(activity.getFilesDir(), "photo.png");
            ImageIO.write(image, "png", photo);
        }
        // Thresholds are in bytes, as fractions of the photo's length. For a file of 360000 bytes,
        // target 0.3 and limit 2 would give 108000 and 720000.
        ImageCompressorUtils.mCompressorSize = (long) (photo.length() * target);
        ImageCompressorUtils.mSelectedMaxSize = (long) (photo.length() * limit);
        // The tests read result straight after this call, so the listener has been called by the
        // time compressImage returns.
        ImageCompressorUtils.compressImage(activity, Uri.parse("content://album/photo.png"), new XinydInterface.onCompressorImageFromAlbumListener() {
            public void onSuccess(int width, int height, String path) { result = width + " " + height + " " + path; }
            public void onFailed(String msg) { result = "failed " + msg; }
            public void onExceedsMaxValue() { result = "too big"; }
        });
    }

    @Test
    public void aPhotoBetweenTheTargetAndTheLimitIsScaledDownIntoThePicturesFolder() throws Exception {
        compress(0.3, 2);
        String[] parts = result.split(" ", 3);
        assertTrue(result, !result.startsWith("f") && Integer.parseInt(parts[0]) < 400 && Integer.parseInt(parts[1]) < 300);
        File out = new File(parts[2]);
        assertEquals(activity.getExternalFilesDir("Pictures"), out.getParentFile());
        assertTrue(out.length() > 0 && out.length() < photo.length());
    }

    @Test
    public void aPhotoUnderTheTargetIsCopiedAsItIsAndOneOverTheLimitRefused() throws Exception {
        // Target 1 makes the threshold exactly the file's length, and that photo is copied byte
        // for byte. Its path starts after the 8 characters of "400 300 ". Limit 1 makes the limit
        // exactly the length, and a photo of that size is refused.
        compress(1, 2);
        assertTrue(result, result.startsWith("400 300 "));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(result.substring(8)).toPath()));
        compress(0.3, 1);
        assertEquals("too big", result);
    }
}
