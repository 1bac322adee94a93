/*
 * Adds loading, failed and retry overlays to HttpLoadLayout and switches among them as a task run
 * reports onStart, onFailure and onSuccess. The overlays are inflated and added hidden in the
 * constructor; any other child counts as content and is hidden while an overlay shows, unless
 * autoHideContent is false. As a RetryHandler it forwards the remaining-task and retry decisions
 * to the Callback, answering false when none is set. It also stores the TaskClient and tasks from
 * setRetryAction so a tap on the retry view runs them again.
 */
package com.belrarel.app.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qianlai.miaotao.R;
import com.jalrera.library.HttpLoadLayout;
import com.jalrera.library.task.RetryHandler;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.TaskKey;
import com.jalrera.library.task.TaskNode;

import java.util.ArrayList;
import java.util.List;

public class MyHttpLoadLayout extends HttpLoadLayout implements RetryHandler {
    private View loadingView;
    private View failedView;
    private View retryView;
    /**
     * When true, content children are hidden whenever an overlay shows and made visible again on
     * success.
     */
    private boolean autoHideContent = true;
    private HttpLoadLayout.Callback loadCallback;
    private TaskClient retryManager;
    private List<? extends TaskNode> retryTasks;
    private TaskKey retryTag;

    public MyHttpLoadLayout(Context context) {
        super(context);
        init(context);
    }

    public MyHttpLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyHttpLoadLayout(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.load_view, this, false);
        ImageView loadingImage = loadingView.findViewById(R.id.loading_image);
        loadingImage.setImageResource(R.drawable.loading_animation);
        final AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        // The loading animation starts once here and keeps running; only the view's visibility
        // changes after that.
        animationDrawable.start();
        addView(loadingView);

        failedView = inflater.inflate(R.layout.my_load_failed_view, this, false);
        addView(failedView);

        retryView = inflater.inflate(R.layout.load_retry_view, this, false);
        addView(retryView);

        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryManager != null && retryTasks != null) {
                    // Runs the stored tasks again with this layout as handler, so the overlays
                    // follow the retry; nothing happens before setRetryAction has supplied both
                    // values.
                    retryManager.executeTasks(retryTasks, MyHttpLoadLayout.this);
                }
            }
        });
    }

    public void setAutoHideContent(boolean autoHide) {
        this.autoHideContent = autoHide;
    }

    public void setCallback(HttpLoadLayout.Callback callback) {
        this.loadCallback = callback;
    }

    /**
     * A null target hides all three overlays and shows the content again.
     */
    private void showOnlyView(View target) {
        loadingView.setVisibility(target == loadingView ? View.VISIBLE : View.GONE);
        failedView.setVisibility(target == failedView ? View.VISIBLE : View.GONE);
        retryView.setVisibility(target == retryView ? View.VISIBLE : View.GONE);

        // Content children are collected on every call, so children added after the constructor,
        // such as those from XML, are included.
        List<View> contentViews = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null &&
                    child != loadingView &&
                    child != failedView && child != retryView)
                contentViews.add(child);
        }

        if (target != null) {
            // The overlays were added before any XML children, so the target is moved to the end
            // of the child order to draw above the content.
            bringChildToFront(target);
            if (autoHideContent) {
                setChildrenVisibility(contentViews, GONE);
            }

            // Below KitKat, the reorder is followed by an explicit relayout and redraw.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                requestLayout();
                invalidate();
            }
        } else if (autoHideContent) {
            setChildrenVisibility(contentViews, VISIBLE);
        }
    }

    private void setChildrenVisibility(List<View> views, int visibility) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    @Override
    public void onStart() {
        showOnlyView(loadingView);
    }

    @Override
    public void onFailure() {
        showOnlyView(failedView);
    }

    @Override
    public void onSuccess() {
        showOnlyView(null);
    }

    @Override
    public boolean hasRemaining(List<? extends TaskNode> remaining) {
        // With no callback, both decisions answer false.
        if (loadCallback != null) {
            return loadCallback.hasRemaining(remaining);
        }
        return false;
    }

    @Override
    public boolean shouldRetry(List<? extends TaskNode> failedTasks) {
        if (loadCallback != null) {
            return loadCallback.shouldRetry(failedTasks);
        }

        return false;
    }

    @Override
    public void setRetryAction(TaskClient manager, List<? extends TaskNode> retryTasks) {
        this.retryManager = manager;
        this.retryTasks = retryTasks;
    }

    /**
     * 获取重试任务tag
     */
    public TaskKey getRetryTaskTag() {
        return retryTag;
    }

    /**
     * 设置failedview的点击事件
     *
     * @param listener 回调监听
     */
    public void setFailedViewCallback(OnClickListener listener) {
        // The failed view has no click handling of its own; any tap behavior comes only from this
        // listener.
        failedView.setOnClickListener(listener);
    }

}
