/*
 * Accepts only 11-digit strings starting with 13, 14, 15, 17 or 18.
 */
package com.jalrera.library.util;

import java.util.regex.Pattern;

public class PhoneValidator {

  /**
   * 验证手机号格式是否正确
   */
  public static boolean isValidPhone(String phoneNumber) {
    return Pattern.matches("^(1[34578])\\d{9}$", phoneNumber);
  }
}
