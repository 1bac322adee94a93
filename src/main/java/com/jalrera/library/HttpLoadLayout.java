package com.jalrera.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrera.library.task.RetryHandler;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.TaskNode;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the state of the requests run with it as their RetryHandler over its content: loading while they run,
 * a retry view when one fails (a click runs them again), a failed view when they fail without retry,
 * the content when they succeed.
 */
public class HttpLoadLayout extends FrameLayout implements RetryHandler {

  /** Decides what a failure shows; without one, a failure offers retry. */
  public interface Callback {
    boolean shouldRetry(List<? extends TaskNode> failedTasks);

    boolean hasRemaining(List<? extends TaskNode> failedTasks);
  }

  private static final int LOADING = 0, RETRY = 1, FAILED = 2, CONTENT = -1;
  private View[] stateViews;    // loading, retry, failed
  private Callback callback;
  private TaskClient retryClient;
  private List<? extends TaskNode> retryTasks;

  public HttpLoadLayout(Context context) {
    super(context);
  }

  public HttpLoadLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HttpLoadLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void showContent() {
    onSuccess();
  }

  public void showFailed() {
    onFailure();
  }

  // The state views are made on first use, so that subclasses with their own never get them.
  private void showOnly(int state) {
    if (stateViews == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      stateViews = new View[]{inflater.inflate(R.layout.http_load_loading, this, false),
          inflater.inflate(R.layout.http_load_retry, this, false),
          inflater.inflate(R.layout.http_load_failed, this, false)};
      stateViews[RETRY].setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (retryClient != null && retryTasks != null) {
            retryClient.executeTasks(retryTasks, HttpLoadLayout.this);
          }
        }
      });
      for (View view : stateViews) {
        addView(view);
      }
    }
    View target = state == CONTENT ? null : stateViews[state];
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      boolean isState = Arrays.asList(stateViews).contains(child);
      child.setVisibility((isState ? child == target : target == null) ? VISIBLE : GONE);
    }
  }

  @Override
  public void onStart() {
    showOnly(LOADING);
  }

  @Override
  public boolean shouldRetry(List<? extends TaskNode> tasks) {
    return callback == null || callback.shouldRetry(tasks);
  }

  @Override
  public void setRetryAction(TaskClient client, List<? extends TaskNode> tasks) {
    retryClient = client;
    retryTasks = tasks;
    showOnly(RETRY);
  }

  @Override
  public boolean hasRemaining(List<? extends TaskNode> tasks) {
    return callback == null || callback.hasRemaining(tasks);
  }

  @Override
  public void onFailure() {
    showOnly(FAILED);
  }

  @Override
  public void onSuccess() {
    showOnly(CONTENT);
  }
}
