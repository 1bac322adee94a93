/*
 * Holds one process-wide SharedPreferences file and one Editor that every put reuses. init must
 * run before any get or put, because both fields stay null until then. Only the first init call
 * takes effect, so a later call with a different name is ignored. Each put commits at once.
 */
package com.jalrera.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于持久化存储轻量级的数据
 */
public class PreferenceStore {

  private static final PreferenceStore instance = new PreferenceStore();

  private SharedPreferences preferences;
  private SharedPreferences.Editor editor;

  private PreferenceStore() {
  }

  public static PreferenceStore getInstance() {
    return instance;
  }

  @SuppressLint("CommitPrefEdits")
  public void init(Context context, String name) {
    if (preferences == null) {
      preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
      // One editor is created here and shared by all puts; the lint warning is suppressed because
      // the commit happens in commit().
      editor = preferences.edit();
    }
  }

  public String getString(String key, String defValue) {
    return preferences.getString(key, defValue);
  }

  public Boolean getBoolean(String key, Boolean defValue) {
    return preferences.getBoolean(key, defValue);
  }

  public Integer getInt(String key, Integer defValue) {
    return preferences.getInt(key, defValue);
  }

  public void putInt(String key, Integer value) {
    editor.putInt(key, value);
    commit(editor);
  }

  public void putString(String key, String value) {
    editor.putString(key, value);
    commit(editor);
  }

  public void putBoolean(String key, Boolean value) {
    editor.putBoolean(key, value);
    commit(editor);
  }

  /**
   * commit writes to disk synchronously on the calling thread.
   */
  public static void commit(SharedPreferences.Editor editor) {
    editor.commit();
  }
}
