/*
 * Drives the picture picker as a player would, under Robolectric with native graphics so that real
 * pixels can be drawn, encoded and read back. Each test starts a request through
 * LocalPictureHelper. pick() then checks the album intent that request launched and hands a file
 * back through Xinyd.onActivityResult, after which the helper opens a window over the game's
 * activity. The tests find and click views in that window with find, findText and click, wait
 * until a listener has appended to answers, and check the written files by decoding them.
 * writePicture puts the source pictures in the activity's cache directory, drawn in known colours
 * or in noise.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBackButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageCheckBox;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.utils.XinydUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game picks a picture for its head icon or for the GM chat, as a player would. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalPictureHelperTest extends SdkTestCase {

    /**
     * One string per listener call, in call order and shared by both listeners, so a test can
     * compare a whole sequence at once, such as "[failed, failed, failed]".
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * A head icon success is recorded as "complete:" followed by the result string, and a failure
     * as "failed".
     */
    private final XinydInterface.onGetHeadIconListener headIconListener = new XinydInterface.onGetHeadIconListener() {
        @Override public void onComplete(String result) { answers.add("complete:" + result); }
        @Override public void onFailed() { answers.add("failed"); }
    };

    /**
     * A chat image success is recorded as "<width>x<height>:<path>". Tests split it on the first
     * colon only, with limit 2, so the path stays whole.
     */
    private final XinydInterface.onSelectChatImageListener chatListener = new XinydInterface.onSelectChatImageListener() {
        @Override public void onSuccess(int width, int height, String path) { answers.add(width + "x" + height + ":" + path); }
        @Override public void onFailed() { answers.add("failed"); }
    };

    /**
     * The 400x300 picture is red for x below 200 and blue from 200 on. After saving, each
     * requested size gets its own square PNG. Sampling an eighth in from each side lands in the
     * red and the blue half: for size 120 that is the pixels (15, 60) and (105, 60). The listener
     * is given an empty result string, so the log reads "complete:".
     */
    @Test
    public void pickedPictureIsCroppedAndSavedAsOneSquareIconPerSize() throws Exception {
        File picture = writePicture("head.png", 400, 300, false);
        LocalPictureHelper.getHeadIcon(new int[]{120, 64}, headIconListener);
        pick(LocalPictureHelper.REQUEST_CODE_HEAD_ICON, Uri.fromFile(picture));

        MyCropView crop = find(MyCropView.class);
        assertNotNull("the picture shows in the crop frame", crop.getCropedImage());
        click(findText("cut_save"));

        waitFor(() -> !answers.isEmpty());
        assertEquals("[complete:]", answers.toString());
        for (int size : new int[]{120, 64}) {
            Bitmap icon = icon(size);
            assertEquals(size, icon.getWidth());
            assertEquals(size, icon.getHeight());
            assertEquals("left half of the picture", Color.RED, icon.getPixel(size / 8, size / 2));
            assertEquals("right half of the picture", Color.BLUE, icon.getPixel(size * 7 / 8, size / 2));
        }
        assertTrue("the window is closed", windows().isEmpty());
    }

    /**
     * Sending without ticking the original box scales the 1000x500 picture to 720 wide and keeps
     * its ratio: 500 * 720 / 1000 = 360. Both the reported size and the decoded bounds of the
     * written file must say 720x360. The box label carries the original_image text and a size
     * ending in "KB)".
     */
    @Test
    public void pickedPictureIsSentScaledTo720Wide() throws Exception {
        File picture = writePicture("chat.jpg", 1000, 500, false);
        LocalPictureHelper.getImageFromAlbum(chatListener);
        pick(LocalPictureHelper.REQUEST_CODE_CHAT_IMAGE, Uri.fromFile(picture));

        CheckBox original = find(GameImageCheckBox.class);
        assertTrue(original.getText().toString(), original.getText().toString().contains(XinydUtils.getMessage("original_image")));
        assertTrue(original.getText().toString(), original.getText().toString().contains("KB)"));
        click(find(GameImageSendButton.class));

        waitFor(() -> !answers.isEmpty());
        String[] answer = answers.get(0).split(":", 2);
        assertEquals("720x360", answer[0]);
        BitmapFactory.Options o = bounds(new File(answer[1]));
        assertEquals(720, o.outWidth);
        assertEquals(360, o.outHeight);
        assertTrue("the window is closed", windows().isEmpty());
    }

    /**
     * Random pixels barely compress, so the 1000x800 noise PNG stays over 2 MB. With the original
     * box ticked, sending it shows the size-limit toast, calls no listener and leaves the window
     * open until the back button closes it.
     */
    @Test
    public void originalOver2MbIsRefusedAndOneUnder2MbIsSentUnscaled() throws Exception {
        File big = writePicture("big.png", 1000, 800, true);
        assertTrue(big.length() > 2 * 1024 * 1024);
        LocalPictureHelper.getImageFromAlbum(chatListener);
        pick(LocalPictureHelper.REQUEST_CODE_CHAT_IMAGE, Uri.fromFile(big));
        click(find(GameImageCheckBox.class));
        click(find(GameImageSendButton.class));
        assertEquals(XinydUtils.getMessage("upload_image_size_limit"), ShadowToast.getTextOfLatestToast());
        assertTrue("nothing is reported", answers.isEmpty());
        assertEquals("the window stays", 1, windows().size());
        click(find(GameImageBackButton.class));
        assertTrue("back closes it", windows().isEmpty());

        // Under 2 MB the original is kept as it is, not scaled to 720 wide.
        LocalPictureHelper.getImageFromAlbum(chatListener);
        // A 300x200 JPEG under 2 MB, sent with the box ticked, comes back at its own size, so the
        // 720-wide scaling is skipped for the original.
        pick(LocalPictureHelper.REQUEST_CODE_CHAT_IMAGE, Uri.fromFile(writePicture("small.jpg", 300, 200, false)));
        click(find(GameImageCheckBox.class));
        click(find(GameImageSendButton.class));
        waitFor(() -> !answers.isEmpty());
        String[] answer = answers.get(0).split(":", 2);
        assertEquals("300x200", answer[0]);
        assertEquals(300, bounds(new File(answer[1])).outWidth);
    }

    /**
     * Three requests each log one "failed", in this order: a head icon pick cancelled with a null
     * intent, a chat pick of a file that holds only text, and a head icon request with null sizes.
     * The cancelled request is answered directly, without going through pick, so its album intent
     * is never checked.
     */
    @Test
    public void cancelledUnreadableOrSizelessPicksReportFailure() throws Exception {
        LocalPictureHelper.getHeadIcon(new int[]{64}, headIconListener);
        Xinyd.onActivityResult(LocalPictureHelper.REQUEST_CODE_HEAD_ICON, Activity.RESULT_CANCELED, null);
        File notAPicture = new File(activity.getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes());
        }
        LocalPictureHelper.getImageFromAlbum(chatListener);
        pick(LocalPictureHelper.REQUEST_CODE_CHAT_IMAGE, Uri.fromFile(notAPicture));
        LocalPictureHelper.getHeadIcon(null, headIconListener);
        assertEquals("[failed, failed, failed]", answers.toString());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void rotateTurnsTheSavedIconAndCancelClosesWithoutAnswer() throws Exception {
        LocalPictureHelper.getHeadIcon(new int[]{64}, headIconListener);
        pick(LocalPictureHelper.REQUEST_CODE_HEAD_ICON, Uri.fromFile(writePicture("head.png", 400, 300, false)));
        // One press of rotate moves the left, red half to the top. In the 64-pixel icon, (32, 8)
        // near the top centre reads red and (32, 56) near the bottom reads blue.
        click(findText("cut_rotate"));
        click(findText("cut_save"));
        waitFor(() -> !answers.isEmpty());
        Bitmap icon = icon(64);
        assertEquals("the left half is now on top", Color.RED, icon.getPixel(32, 8));
        assertEquals(Color.BLUE, icon.getPixel(32, 56));

        answers.clear();
        LocalPictureHelper.getHeadIcon(new int[]{64}, headIconListener);
        pick(LocalPictureHelper.REQUEST_CODE_HEAD_ICON, Uri.fromFile(writePicture("head.png", 200, 200, false)));
        // Cancel closes the window and calls no listener.
        click(findText("cut_cancel"));
        assertTrue(windows().isEmpty());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void game127SendsTheFileWrittenAtOpeningOrA720WideCopy() throws Exception {
        // With this game ID, the ticked original is sent as a 1000x500 file at full width, and the
        // unticked picture as a 720x360 copy. answers is read straight after click with no
        // waitFor, so for this game the listener has been called once click's settle step ends.
        // Constant.gameID is static.
        Constant.gameID = 127;
        LocalPictureHelper.getImageFromAlbum(chatListener);
        pick(LocalPictureHelper.REQUEST_CODE_CHAT_IMAGE, Uri.fromFile(writePicture("chat.jpg", 1000, 500, false)));
        click(find(GameImageCheckBox.class));
        click(find(GameImageSendButton.class));
        String[] original = answers.get(0).split(":", 2);
        assertEquals("1000x500", original[0]);
        assertEquals(1000, bounds(new File(original[1])).outWidth);

        answers.clear();
        LocalPictureHelper.getImageFromAlbum(chatListener);
        pick(LocalPictureHelper.REQUEST_CODE_CHAT_IMAGE, Uri.fromFile(writePicture("chat.jpg", 1000, 500, false)));
        click(find(GameImageSendButton.class));
        String[] scaled = answers.get(0).split(":", 2);
        assertEquals("720x360", scaled[0]);
        assertEquals(720, bounds(new File(scaled[1])).outWidth);
    }

    /** Hands the picture back as the album would, through the game activity's onActivityResult. */
    private void pick(int requestCode, Uri uri) {
        // waitFor with an always-true condition serves as a settle step before reading the started
        // intent and again after delivering the result.
        waitFor(() -> true);
        // getNextStartedActivityForResult removes the intent it returns, so each pick checks the
        // album launch of its own request.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the album was opened", started);
        assertEquals(requestCode, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // Delivered with RESULT_OK and the file URI as the intent data, the way a real album
        // answers an ACTION_PICK.
        Xinyd.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> true);
    }

    private File writePicture(String name, int w, int h, boolean noise) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (noise) {
            // Random(1) fixes the seed, so the noise and the encoded file size repeat on every
            // run. Each pixel is opaque with a random RGB value.
            int[] pixels = new int[w * h];
            Random random = new Random(1);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } else {
            // Left half red, right half blue.
            bitmap.eraseColor(Color.RED);
            // The blue rectangle covers x from w/2 to w. For w = 400 the pixels 0..199 stay red
            // and 200..399 turn blue.
            new Canvas(bitmap).drawRect(w / 2f, 0, w, h, paint(Color.BLUE));
        }
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the file extension. Quality 90 only affects the JPEG; PNG
            // encoding is lossless and ignores it.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The windows added over the game's own. */
    private List<View> windows() {
        // The list is copied first, so removing the decor view leaves the shadow's own list
        // untouched. What remains are only the windows the helper added.
        List<View> views = new ArrayList<>(Shadow.<ShadowWindowManagerImpl>extract(activity.getWindowManager()).getViews());
        views.remove(activity.getWindow().getDecorView());
        return views;
    }

    private <T extends View> T find(Class<T> type) {
        // Waits until a window is open. It then requires exactly one matching view across all
        // windows, and fails with the type's simple name otherwise.
        waitFor(() -> !windows().isEmpty());
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            collect(root, v -> type.isInstance(v), found);
        }
        assertEquals(type.getSimpleName(), 1, found.size());
        return type.cast(found.get(0));
    }

    private View findText(String key) {
        waitFor(() -> !windows().isEmpty());
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            // Matches a TextView whose text equals the localized message for the key, so buttons
            // are found by their displayed label.
            collect(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(XinydUtils.getMessage(key)), found);
        }
        assertEquals(key, 1, found.size());
        return found.get(0);
    }

    /**
     * Depth-first walk that tests the root itself and then each child in index order, collecting
     * every match into found.
     */
    private static void collect(View v, Predicate<View> match, List<View> found) {
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, found);
            }
        }
    }

    private static void click(View v) {
        // The settle step after the click lets the work the click started run before the caller
        // looks again.
        v.performClick();
        waitFor(() -> true);
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** The saved cached_icon_<size>.png, checked to be a PNG. */
    private Bitmap icon(int size) throws Exception {
        // Each size is saved as cached_icon_<size>.png in the app's external Pictures directory.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cached_icon_" + size + ".png");
        assertTrue(file + " exists", file.isFile());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // A PNG file starts with one byte and then the ASCII letters "PNG", so bytes 1 to 3
        // identify the format even though the name already ends in .png.
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static BitmapFactory.Options bounds(File file) throws Exception {
        assertTrue(file + " exists", file.isFile());
        byte[] bytes = Files.readAllBytes(file.toPath());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without building a bitmap. A file that
        // decodes as no image leaves them at -1.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        return o;
    }
}
