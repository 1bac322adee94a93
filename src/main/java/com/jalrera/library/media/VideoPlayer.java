/*
 * Puts a VideoView inside a FrameLayout and switches optional overlay views around playback. The
 * VideoView is added at index 0, so overlays added later draw above it. setVideoPath hides the
 * error overlay and shows the start-load one. The prepared callback hides start-load, the error
 * callback swaps start-load for the error view, and completion is passed on to the caller's
 * listener. The cover's visibility is left to the caller through setCoverVisibility.
 */
package com.jalrera.library.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Inline video on a VideoView, with overlay layouts: a cover (before and after playing), a start-load view
 * (from start until the video is prepared) and an error view (when it fails).
 */
public class VideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
  private final VideoView videoView;
  private View coverView;
  private View errorView;
  private View startLoadView;
  private MediaPlayer.OnCompletionListener completionListener;

  public VideoPlayer(Context context) {
    this(context, null);
  }

  public VideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    videoView = new VideoView(context);
    addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    videoView.setOnPreparedListener(this);
    videoView.setOnErrorListener(this);
    videoView.setOnCompletionListener(this);
  }

  /**
   * Removes the overlay being replaced and inflates the new one against this layout for its layout
   * params without attaching it. It is then added hidden, so every overlay starts GONE and sits
   * above the video.
   */
  private View replaceLayout(View old, int layoutRes) {
    if (old != null) {
      removeView(old);
    }
    View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
    view.setVisibility(GONE);
    addView(view);
    return view;
  }

  public void setCoverLayout(int layoutRes) {
    coverView = replaceLayout(coverView, layoutRes);
  }

  public void setErrorLayout(int layoutRes) {
    errorView = replaceLayout(errorView, layoutRes);
  }

  public void setStartLoadLayout(int layoutRes) {
    startLoadView = replaceLayout(startLoadView, layoutRes);
  }

  public void setCoverVisibility(int visibility) {
    setVisibility(coverView, visibility);
  }

  /**
   * Overlays are optional, so a null view, e.g. a start-load layout never set, is skipped.
   */
  private static void setVisibility(View view, int visibility) {
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    completionListener = listener;
  }

  public void setVideoPath(String path) {
    setVisibility(errorView, GONE);
    setVisibility(startLoadView, VISIBLE);
    videoView.setVideoPath(path);
  }

  public void start() {
    videoView.start();
  }

  public void pause() {
    videoView.pause();
  }

  /** Stops playing and clears the error and start-load views, ready for a new setVideoPath. */
  public void reset() {
    videoView.stopPlayback();
    setVisibility(errorView, GONE);
    setVisibility(startLoadView, GONE);
  }

  /** Stops playing and releases the media player. */
  public void release() {
    videoView.stopPlayback();
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    setVisibility(startLoadView, GONE);
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    setVisibility(startLoadView, GONE);
    setVisibility(errorView, VISIBLE);
    // Returning true marks the error as handled, so the VideoView shows no error dialog of its own
    // and the completion listener is not called for it.
    return true;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    if (completionListener != null) {
      completionListener.onCompletion(mp);
    }
  }
}
