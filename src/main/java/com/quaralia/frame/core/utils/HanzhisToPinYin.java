package com.quaralia.frame.core.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * 汉字转拼音（小写、无声调），非汉字原样保留
 */
public class HanzhisToPinYin {

    private static HanyuPinyinOutputFormat format() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        return format;
    }

    /**
     * 全拼，如 "张三" -> "zhangsan"
     */
    public static String hanzi2pinyin(String str) {
        return convert(str, false);
    }

    /**
     * 首字母，如 "张三" -> "zs"
     */
    public static String cn2FirstSpell(String str) {
        return convert(str, true);
    }

    private static String convert(String str, boolean firstOnly) {
        if (str == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = format();
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyins = null;
            if (c > 128) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyins = null;
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(firstOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
            } else {
                sb.append(String.valueOf(c).toLowerCase(Locale.US));
            }
        }
        return sb.toString();
    }
}
