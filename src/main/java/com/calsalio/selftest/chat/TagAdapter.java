/*
 * Shows SleepQuestion.Answer items as tags, using the base list adapter's storage and the shared
 * tag layout but taking each row's text from getAnswerContent; ChatAdapter builds one per answer
 * row.
 */
package com.calsalio.selftest.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.selftest.R;
import com.calsalio.selftest.model.SleepQuestion;

/**
 * 标签adapter
 */
public class TagAdapter extends SimpleListAdapter<SleepQuestion.Answer> {

    public TagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context). inflate(R.layout.chatting_tag_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_tag);
        // Every item here is an Answer, so no type check is needed before reading its content.
        textView.setText(items.get(position).getAnswerContent());
        return convertView;
    }
}
