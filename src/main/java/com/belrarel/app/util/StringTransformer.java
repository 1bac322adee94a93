/*
 * Converts a string to lowercase, toneless pinyin one character at a time. Each Chinese character
 * is replaced by its first pinyin reading, and every other character is copied unchanged. For
 * example, "中文A" becomes "zhongwenA".
 */
package com.belrarel.app.util;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringTransformer {

    public static String toPinyin(String chinese) {
        //分开操作
        char[] chinesearr = chinese.trim().toCharArray();

        //汉语拼音格式输出类
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat hanYuPinOutputFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        //输出设置
        hanYuPinOutputFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        hanYuPinOutputFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, the letter ü is written as v.
        hanYuPinOutputFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
        String pinyinString = "";
        try {
            for (int i = 0; i < chinesearr.length; i++) {
                // Tests a single character against the basic CJK Unified Ideographs range.
                // Characters outside that range, including extension-block ideographs, go to the
                // else branch.
                if (Character.toString(chinesearr[i]).matches("[\\u4E00-\\u9FA5]+")) {//匹配中文
                    String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chinesearr[i], hanYuPinOutputFormat);//转换
                    // For characters with several readings, only the first is kept. If there is no
                    // reading, the character itself is kept.
                    pinyinString += pinyin == null ? Character.toString(chinesearr[i]) : pinyin[0];
                } else//如果不匹配,非中文
                {
                    pinyinString += Character.toString(chinesearr[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // If the format combination is rejected, the text converted so far is returned.
            e.printStackTrace();
        }
        return pinyinString;
    }

}
