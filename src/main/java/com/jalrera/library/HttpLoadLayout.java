package com.jalrera.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalrera.library.task.RetryHandler;
import com.jalrera.library.task.TaskNode;

import java.util.List;

/**
 * A layout that shows the state of the requests run with it as their RetryHandler over its content;
 * subclasses give the loading, retry and failed views.
 */
public abstract class HttpLoadLayout extends FrameLayout implements RetryHandler {

  /** Decides what a failure shows. */
  public interface Callback {
    boolean shouldRetry(List<? extends TaskNode> failedTasks);

    boolean hasRemaining(List<? extends TaskNode> failedTasks);
  }

  public HttpLoadLayout(Context context) {
    super(context);
  }

  public HttpLoadLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HttpLoadLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void showContent() {
    onSuccess();
  }

  public void showFailed() {
    onFailure();
  }
}
