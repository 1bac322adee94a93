package com.belrarel.app.util;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringTransformer {

    public static String toPinyin(String chinese) {
        //分开操作
        char[] chinesearr = chinese.trim().toCharArray();

        //汉语拼音格式输出类
        net.sourceforge.pinyin4j.format.b hanYuPinOutputFormat = new net.sourceforge.pinyin4j.format.b();
        //输出设置
        hanYuPinOutputFormat.a(net.sourceforge.pinyin4j.format.a_2.b);
        hanYuPinOutputFormat.a(net.sourceforge.pinyin4j.format.c.b);
        hanYuPinOutputFormat.a(net.sourceforge.pinyin4j.format.d.b);
        String pinyinString = "";
        try {
            for (int i = 0; i < chinesearr.length; i++) {
                if (Character.toString(chinesearr[i]).matches("[\\u4E00-\\u9FA5]+")) {//匹配中文
                    String[] pinyin = net.sourceforge.pinyin4j.c.a(chinesearr[i], hanYuPinOutputFormat);//转换
                    pinyinString += pinyin[0];
                } else//如果不匹配,非中文
                {
                    pinyinString += Character.toString(chinesearr[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pinyinString;
    }

}
