/*
 * Holds one country of the location list with its states, a top flag and a resource id. getHeader
 * turns the stored pinyin into the section letter the list groups by.
 */
package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A country of the overseas location list (raw het_country) with its states. The list is sorted
 * and sectioned by the first letter of its pinyin.
 */

public class UserCountryBean implements Serializable {
    private String name;
    private String pinyin;
    /**
     * Null until setStates is called.
     */
    private List<String> states;
    /**
     * There is no setter, so top stays false and resId stays 0 unless they are set outside these
     * methods.
     */
    private boolean top;
    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<String> getStates() {
        return states;
    }

    public void setStates(List<String> states) {
        this.states = states;
    }

    public boolean isTop() {
        return top;
    }

    public int getResId() {
        return resId;
    }

    /**
     * The section letter: the first letter of the pinyin in upper case, or "#" when it is no letter.
     */
    public String getHeader() {
        // Character.isLetter also accepts Chinese characters, so a pinyin starting with one
        // returns that character. "zhongguo" gives "Z", and "3x" gives "#".
        if (pinyin == null || pinyin.isEmpty() || !Character.isLetter(pinyin.charAt(0))) {
            return "#";
        }
        return pinyin.substring(0, 1).toUpperCase();
    }

}
