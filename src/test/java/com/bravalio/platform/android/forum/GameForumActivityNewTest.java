/*
 * Opens the forum page the way the game does and checks what comes back to the game. open() calls
 * Xinyd.openMafiaForumActivity, captures the for-result intent the game's activity would start and
 * builds GameForumActivityNew from it with Robolectric. When the page finishes, forwardResult
 * hands its result back through Xinyd.onActivityResult, and the listener records "closed" or "jump
 * <url>" in calls. Views are found by walking the decor view tree, the page's bridge is called off
 * the main thread, and frames() drains the main looper so posted UI work runs.
 */
package com.bravalio.platform.android.forum;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import xyd.platform.android.uianalysis.widget.CustomImageView;
import xyd.platform.android.uianalysis.widget.CustomTextView;
import xyd.platform.android.uianalysis.widget.CustomWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum page as the game opens it: Xinyd.openMafiaForumActivity from the game's activity, the
 * page in GameForumActivityNew (layout 100_webview), its result forwarded back through
 * Xinyd.onActivityResult as the game's activity does.
 */
public class GameForumActivityNewTest extends SdkTestCase {
    /**
     * Listener callbacks append here in order, so a test can assert that exactly one close or one
     * jump reached the game.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Kept from open() so forwardResult passes back the same request code the SDK used when
     * starting the page.
     */
    private ShadowActivity.IntentForResult started;

    /** Frames wait for the clock, which stands still here: the loading animations never end. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private GameForumActivityNew open(String title, String url) {
        Xinyd.openMafiaForumActivity(title, url, new XinydInterface.onCloseMafiaForumActivityListener() {
            @Override
            public void onClosed() {
                calls.add("closed");
            }

            @Override
            public void onJumpTo(String path) {
                calls.add("jump " + path);
            }
        });
        // The SDK call only records the intent. The activity is built from it by hand, so setup()
        // creates, starts and resumes the page with the title and url extras it carries.
        started = shadowOf(activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(GameForumActivityNew.class, started.intent).setup().get();
    }

    /** The game's activity gets the forum's result and forwards it to the SDK. */
    private void forwardResult(GameForumActivityNew forum) {
        // A page that is still open fails here, rather than forwarding a result it never set.
        assertTrue(forum.isFinishing());
        Xinyd.onActivityResult(started.requestCode, shadowOf(forum).getResultCode(), shadowOf(forum).getResultIntent());
    }

    /** Calls the page's "android" bridge on a thread of its own, as the WebView's bridge thread does. */
    private void bridge(GameForumActivityNew forum, Consumer<GameForumActivityNew.JavaScriptinterface> call) throws Exception {
        // The object registered under the name "android" is what the page's JavaScript calls; it
        // is cast to the activity's inner bridge type.
        Object js = shadowOf(the(forum, CustomWebView.class)).getJavascriptInterface("android");
        // Joining the thread means the bridge method has returned before frames() lets the main
        // thread run whatever it posted.
        Thread t = new Thread(() -> call.accept((GameForumActivityNew.JavaScriptinterface) js));
        t.start();
        t.join();
        frames();
    }

    /** Lets the main thread draw a few frames: a posted task waits behind the next frame's barrier. */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends View> T the(GameForumActivityNew forum, Class<T> type) {
        List<View> found = new ArrayList<>();
        collect(forum.getWindow().getDecorView(), v -> type.isInstance(v), found);
        // Exactly one view of the type must exist, and the type's simple name is the failure
        // message, so a layout with none or two fails here naming the type.
        assertEquals(type.getSimpleName(), 1, found.size());
        return type.cast(found.get(0));
    }

    /** The layout's view bound to the activity's listener of that click name. */
    private static View control(GameForumActivityNew forum, String clickName) {
        // The view is matched by identity of its click listener against the activity's own
        // clickListenerMap, so the test does not depend on view ids.
        View.OnClickListener listener = forum.clickListenerMap.get(clickName);
        List<View> found = new ArrayList<>();
        collect(forum.getWindow().getDecorView(), v -> shadowOf(v).getOnClickListener() == listener, found);
        assertEquals(clickName, 1, found.size());
        View v = found.get(0);
        // Beyond being wired, the control must be on screen and show an image, either as a
        // background or as an ImageView drawable.
        assertTrue(clickName + " shows an image", v.isShown() && (v.getBackground() != null
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null));
        return v;
    }

    /**
     * Depth first, testing a parent before its children, so matches come out in tree order.
     */
    private static void collect(View v, Predicate<View> p, List<View> out) {
        if (p.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), p, out);
            }
        }
    }

    @Test
    public void pageClosesAndJumpsToTheUrlItHandsOver() throws Exception {
        GameForumActivityNew forum = open("Forum", "https://forum.platform.test/board");
        assertEquals(Xinyd.REQUEST_CODE_FORUM, started.requestCode);
        assertNull("no action bar over the page", forum.getActionBar());
        assertEquals("https://forum.platform.test/board", shadowOf(the(forum, CustomWebView.class)).getLastLoadedUrl());
        assertEquals("Forum", the(forum, CustomTextView.class).getText().toString());

        // closeAndJumpTo finishes the page. After forwarding, the url reaches the game's onJumpTo
        // and onClosed is not called, so calls holds only the jump.
        bridge(forum, js -> js.closeAndJumpTo("https://game.platform.test/shop"));
        forwardResult(forum);
        assertEquals(List.of("jump https://game.platform.test/shop"), calls);
    }

    @Test
    public void controlsNavigateAndBackWithNoHistoryCloses() {
        GameForumActivityNew forum = open("", "https://forum.platform.test/a");
        CustomWebView web = the(forum, CustomWebView.class);
        ShadowWebView shadowWeb = shadowOf(web);
        // Two history entries let the web view go back, so the first backAction press goes back
        // instead of closing.
        shadowWeb.pushEntryToHistory("https://forum.platform.test/a");
        shadowWeb.pushEntryToHistory("https://forum.platform.test/b");

        control(forum, "prevAction").performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        control(forum, "nextAction").performClick();
        assertEquals(1, shadowWeb.getGoForwardInvocations());
        // Refresh both clears the cache and reloads.
        control(forum, "refreshAction").performClick();
        assertTrue(shadowWeb.wasClearCacheCalled());
        assertEquals(1, shadowWeb.getReloadInvocations());

        // With history left, backAction acts like prevAction: a second goBack, and the page stays
        // open.
        control(forum, "backAction").performClick();
        assertEquals(2, shadowWeb.getGoBackInvocations());
        assertFalse(forum.isFinishing());
        // The earlier goBack moved the shadow to the first entry, so no history remains; this
        // press finishes the page without another goBack.
        control(forum, "backAction").performClick();
        assertEquals(2, shadowWeb.getGoBackInvocations());
        forwardResult(forum);
        // Result code 0 is Activity.RESULT_CANCELED, and the game hears only onClosed.
        assertEquals(0, shadowOf(forum).getResultCode());
        assertEquals(List.of("closed"), calls);
    }

    @Test
    public void bridgeBranchesAndEmptyUrl() throws Exception {
        GameForumActivityNew forum = open("Forum", "https://forum.platform.test/a");
        TextView title = the(forum, CustomTextView.class);
        // An empty title is ignored, while a non-empty one replaces the text.
        bridge(forum, js -> js.changeTitle(""));
        assertEquals("an empty title leaves it", "Forum", title.getText().toString());
        bridge(forum, js -> js.changeTitle("Event"));
        assertEquals("Event", title.getText().toString());

        List<View> images = new ArrayList<>();
        collect(forum.getWindow().getDecorView(), v -> v instanceof CustomImageView, images);
        assertEquals(2, images.size());
        for (View image : images) {
            assertTrue("loading image shows", image.isShown() && image.getBackground() != null);
        }
        // An empty argument still hides both loading images.
        bridge(forum, js -> js.closeLoadingView(""));
        for (View image : images) {
            assertFalse("loading view closed", image.isShown());
        }
        // Each of 15 rounds records both images' scaleX, runs 100 ms of frames and requires the
        // values unchanged, so closing stops the flip animation rather than only hiding it.
        for (int step = 0; step < 15; step++) {
            String scales = images.get(0).getScaleX() + " " + images.get(1).getScaleX();
            frames();
            assertEquals("the flip stops", scales, images.get(0).getScaleX() + " " + images.get(1).getScaleX());
        }
        assertFalse(forum.isFinishing());

        // An empty url shows the "Invalid Url" toast and finishes the page. The earlier page was
        // never forwarded, so calls holds this single close.
        GameForumActivityNew empty = open("", "");
        frames();
        assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
        forwardResult(empty);
        assertEquals(List.of("closed"), calls);
    }
}
