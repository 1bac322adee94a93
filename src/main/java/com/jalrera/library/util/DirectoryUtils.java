package com.jalrera.library.util;

import java.io.File;

public class DirectoryUtils {

  public static void ensureDir(String path) {
    new File(path).mkdirs();
  }

  /** Makes the folder the file goes in. */
  public static void prepareFile(String path) {
    File parent = new File(path).getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
  }
}
