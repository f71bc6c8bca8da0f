/*
 * Rebuilds the dropdown's adapter after every edit from suggestions(), which splits the text at
 * the first '@' and pairs the name before it with each listed domain that starts with what follows
 * it.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-mail field that offers the common mail domains to complete what is typed before or after
 * the "@".
 */
public class AutoCompleteEmailEdittext extends AutoCompleteTextView {
    static final String[] DOMAINS = {"qq.com", "163.com", "126.com", "gmail.com", "outlook.com", "sina.com", "hotmail.com"};

    public AutoCompleteEmailEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A threshold of 1 lets the dropdown open after a single typed character.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new adapter on each change replaces the previous list, so the dropdown always
                // matches the current text rather than filtering an older one.
                setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions(s.toString())));
            }
        });
    }

    /** "tom" and "tom@g" give "tom@gmail.com" among others; an empty name gives none. */
    static List<String> suggestions(String text) {
        List<String> list = new ArrayList<>();
        int at = text.indexOf('@');
        String name = at < 0 ? text : text.substring(0, at);
        // Without an '@', typed is empty and startsWith("") is true for every domain, so "tom" and
        // "tom@" both offer the whole list.
        String typed = at < 0 ? "" : text.substring(at + 1);
        // An empty name, as in "@x" or an empty field, gives an empty list, so nothing is
        // suggested.
        if (!name.isEmpty()) {
            for (String domain : DOMAINS) {
                if (domain.startsWith(typed)) {
                    list.add(name + "@" + domain);
                }
            }
        }
        return list;
    }
}
