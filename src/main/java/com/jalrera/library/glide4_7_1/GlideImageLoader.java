package com.jalrera.library.glide4_7_1;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point of image loading: Glide's request manager for an activity or fragment.
 */
public final class GlideImageLoader {
  private GlideImageLoader() {
  }

  public static RequestManager with(Activity activity) {
    return Glide.with(activity);
  }

  public static RequestManager with(Fragment fragment) {
    return Glide.with(fragment);
  }
}
