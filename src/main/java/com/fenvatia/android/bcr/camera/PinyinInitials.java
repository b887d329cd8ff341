/*
 * Converts Chinese text to uppercase pinyin through the pinyin4j library. toPinyin turns a whole
 * string into toneless readings joined by a separator. initials maps each character to at most one
 * initial letter via pinyinOf, and join concatenates such an array back into one string.
 */
package com.fenvatia.android.bcr.camera;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinInitials {

    /**
     * 汉字转换拼音
     */
    public static String toPinyin(String s, String split) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE); // 大写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 不带声调
        String str = "";
        try {
            // If pinyin4j rejects the format, str stays empty and an empty string is returned.
            str = PinyinHelper.toHanYuPinyinString(s, format, split, true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return str.toUpperCase();
    }

    /**
     * 把字串数组连接成一个字串
     */
    public static String join(String[] parts) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            buff.append(parts[i]);
            // The text added between parts is empty, so this is plain concatenation: {"Z", "",
            // "C"} gives "ZC".
            if (parts.length != i + 1) {
                buff.append("");
            }
        }
        return buff.toString();
    }

    /**
     * 取得一个字符每个读音拼音的大写首字母。<br>
     * 值不大于128的字符或没有拼音的字符原样返回。
     */
    private static char[] pinyinOf(char c) {
        char initials[];
        // '\200' is octal for 128, so chars up to 128 are returned unchanged.
        if (c <= '\200') {
            initials = (new char[] { c });
            return initials;
        }
        String readings[] = PinyinHelper.toHanyuPinyinStringArray(c);

        if (readings == null) {
            initials = (new char[] { c });
            return initials;
        }
        initials = (new char[readings.length]);
        int j = 0;
        // Each reading yields one initial, so a reading such as "zhong1" gives 'Z'.
        for (int i = 0; i < readings.length; i++) {
            initials[j] = Character.toUpperCase(readings[i].charAt(0));
            j++;
        }
        return initials;
    }

    /**
     * 取得每个汉字的首字母，多音字取第一个读音；<br>
     * 连续的非汉字字符只取第一个字符的大写形式，其余为空串
     */
    public static String[] initials(String s) {
        // result has one entry per input char and every position gets filled. "ab 中c" gives {"A",
        // "", " ", "Z", "C"}, which join turns into "A ZC".
        char[] ch = s.toCharArray();
        String[] result = new String[ch.length];
        boolean e_flag = false;
        int pos = 0;
        char letters[] = null;

        for (char c : ch) {
            if (c >= '\u4e00' && c <= '\u9fbb') {
                letters = PinyinInitials.pinyinOf(c);
                // A character with several readings uses only the first reading's initial.
                result[pos] = new StringBuffer().append(letters[0]).toString();
                pos++;
                e_flag = false;
            } else if (c == 32) {
                result[pos] = " ";
                pos++;
                e_flag = false;
            } else {
                // e_flag is set while inside a run of non-Chinese chars, and a space or a Chinese
                // char ends the run.
                if (e_flag == false) {
                    letters = PinyinInitials.pinyinOf(c);
                    result[pos] = new StringBuffer().append(letters[0]).toString()
                            .toUpperCase();
                    pos++;
                } else {
                    result[pos] = "";
                    pos++;
                }
                e_flag = true;
            }
        }
        return result;
    }

}
