/*
 * Input filter that limits text to maxLength using the weighted count from filter, in which
 * characters matched by CHINESE_REGEX use two units. When an edit would overflow, it keeps the
 * longest prefix of the source that still fits.
 */
package com.calsalio.hetloginuisdk.input;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描 述： 中文字符过滤器，中文字符按两个长度计算
 */
public class ChineseLengthFilter implements InputFilter  {

    String CHINESE_REGEX = "[\\u4e00-\\u9fa5]";
    int maxLength;

    public ChineseLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weight is the length plus one per Chinese char, so "ab中" weighs 3 + 1 = 4. The dest
        // is counted without the range being replaced.
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int realLength = countChineseWeight(kept) + kept.length();
        int newLength = countChineseWeight(source.toString()) + source.toString().length();

        CharSequence result = source;
        if (realLength + newLength > maxLength) {
            // Example: maxLength 6, kept "ab" weighs 2 and source "中文c" weighs 5; rest is 4, both
            // Chinese chars fit and rest hits 0, so "中文" is returned.
            int rest = maxLength - realLength;
            String accepted = "";
            int index = 0;
            while (rest > 0) {
                char c = source.charAt(index);
                if (isChineseChar("" + c)) {
                    // A Chinese char with only one unit left is dropped, and rest going negative
                    // ends the loop.
                    if (rest >= 2) {
                        accepted += c;
                    }
                    rest -= 2;
                } else {
                    accepted += c;
                    rest -= 1;
                }
                index++;
            }
            result = accepted;
        }
        return result;
    }


    private int countChineseWeight(String text) {
        Pattern p = Pattern.compile(CHINESE_REGEX);
        Matcher m = p.matcher(text);
        int count = 0;
        while (m.find()) {
            // CHINESE_REGEX has no capture groups, so groupCount() is 0 and each match adds
            // exactly one.
            for (int i = 0; i <= m.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }


    private boolean isChineseChar(String text) {
        return Pattern.matches(CHINESE_REGEX, text);
    }

}
