/*
 * Resizes the activity's root content child by hand on every layout pass that changes the visible
 * height. Each instance remembers the last height it acted on and skips passes where it did not
 * change. It compares the visible display frame with the root view's height to decide between an
 * explicit height and MATCH_PARENT.
 */
package com.bravalio.platform.android.forum;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Workaround for Android issue 5497: in a full-screen activity, adjustResize does not shrink the
 * content when the soft keyboard opens, so the keyboard covers web inputs. This watches global
 * layout and sets the content view's child to the height of the visible display frame.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;

    /**
     * The last visible height acted on. It starts at 0, so the first layout pass always sets a
     * height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Must be called after setContentView; before that there is no child, and nothing is
        // attached.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        // The instance is kept alive only by the listener it registers. That listener is never
        // removed, so it lasts as long as the view tree.
        new AndroidBug5497Workaround(content.getChildAt(0));
    }

    private AndroidBug5497Workaround(View childOfContent) {
        mChildOfContent = childOfContent;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // A change of up to a quarter of the root height counts as no keyboard. With a 2000 px
        // root and a 1200 px visible frame, 800 > 500 and the child gets height 1200; with 1900
        // visible, 100 does not, and the child goes back to MATCH_PARENT.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // The keyboard is probably showing: fit the content above it.
            params.height = usableHeightNow;
        } else {
            // The keyboard is probably hidden: the content fills the window again.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
