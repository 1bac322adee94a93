package com.jalrera.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

  /** Deletes the folder with everything in it; null is nothing to delete. */
  public static void deleteDir(File dir) {
    if (dir == null) {
      return;
    }
    File[] children = dir.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteDir(child);
      }
    }
    dir.delete();
  }

  /** Bytes in the file or folder (its subfolders too when recursive); 0 for null. */
  public static long getSize(File file, boolean recursive) {
    if (file == null) {
      return 0;
    }
    File[] children = file.listFiles();
    if (children == null) {
      return file.length();
    }
    long size = 0;
    for (File child : children) {
      if (child.isFile()) {
        size += child.length();
      } else if (recursive) {
        size += getSize(child, true);
      }
    }
    return size;
  }

  public static void copy(File source, File dest) throws IOException {
    if (!Utility.copyToFile(new FileInputStream(source), dest)) {
      throw new IOException("cannot copy " + source + " to " + dest);
    }
  }
}
