/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes each byte as two lowercase hex digits, so
 * the result is always 32 characters long.
 */
package com.jalrera.library.util;

import java.security.MessageDigest;

public class HashUtils {

  /** The MD5 of the text, in hex. */
  public static String hash(String text) {
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
