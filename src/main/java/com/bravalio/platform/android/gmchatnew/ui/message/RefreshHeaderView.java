/*
 * Drives the history load from the top of the message list and shows its state. startRefresh shows
 * the spinner, arms a 10-second timeout, sets the shared headerRefreshStatus to refreshing and
 * asks for older messages. showIdle is reached either when that status returns to idle or when the
 * timeout fires, and it clears the local flag and the pending timeout. The refreshing flag keeps a
 * second pull from starting while one is running.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Row 0 of the message list. Pulling the list down past its top (MsgRecyclerView) or tapping this
 * row loads older messages through ChatMessageUtils.pullHistoryMessage; a spinner shows until
 * MsgListViewModel.headerRefreshStatus goes back to 0 (idle).
 */
public class RefreshHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * Values written to and read from MsgListViewModel.headerRefreshStatus.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_REFRESHING = 1;

    /** A pull that fails leaves the status unchanged, so the header gives up waiting after this. */
    private static final long REFRESH_TIMEOUT_MS = 10000;

    private ProgressBar progressBar;
    private TextView idleTip;
    /**
     * Set only by startRefresh and cleared only by showIdle; it blocks a second pull while one is
     * pending.
     */
    private boolean refreshing = false;
    /**
     * Bound to the main looper, so the timeout updates views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the status already returned to idle and showIdle ran.
            if (refreshing) {
                XinydUtils.logD("RefreshHeaderView: history pull timed out");
                showIdle();
            }
        }
    };

    public RefreshHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(90)));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = ChatSystemUtils.ui2px(50);
        addView(progressBar, new LinearLayout.LayoutParams(size, size));

        idleTip = new TextView(context);
        idleTip.setText("\u00B7\u00B7\u00B7");
        idleTip.setTextColor(Color.GRAY);
        idleTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
        addView(idleTip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
        MsgListViewModel.headerRefreshStatus.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Only an idle (or null) status changes the view here; the refreshing value that
                // startRefresh writes itself is ignored.
                if (status == null || status == STATUS_IDLE) {
                    showIdle();
                }
            }
        });
        showIdle();
    }

    /**
     * Starts loading older messages unless a load is already running.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        // With no messages loaded the pull is skipped and the header stays idle.
        if (MsgListViewModel.msgList.isEmpty()) {
            return;
        }
        refreshing = true;
        progressBar.setVisibility(VISIBLE);
        idleTip.setVisibility(GONE);
        // The old callback is removed before posting, so at most one timeout is pending.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, REFRESH_TIMEOUT_MS);
        MsgListViewModel.headerRefreshStatus.setValue(STATUS_REFRESHING);
        XinydUtils.logD("RefreshHeaderView: pullHistoryMessage");
        ChatMessageUtils.pullHistoryMessage();
    }

    private void showIdle() {
        refreshing = false;
        // Cancels the timeout, so a finished pull cannot be reported as timed out later.
        handler.removeCallbacks(timeoutRunnable);
        progressBar.setVisibility(GONE);
        idleTip.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        startRefresh();
    }
}
