/*
 * Renders a scripted chat list in which each ChatMsgEntity becomes one of six row layouts: plain
 * left-aligned text, a tappable date answer, a tappable area answer, a group of selectable answer
 * tags, a divider or a tip. getItemViewType classifies each entity from its tip and divide flags,
 * its message type and its question and reply type id strings. getView then either inflates the
 * layout and builds a holder, or reuses the holder stored in a recycled view's tag. Answer rows
 * write back to the shared entity through setIsOperated and addSelectedIndex, so a later bind of
 * the same position shows it locked. Tag selections also go to the OnAnswerSelectedListener, and
 * every date dialog uses the year, month and day lists built once in the constructor.
 */
package com.calsalio.selftest.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.selftest.R;
import com.calsalio.selftest.model.ChatMsgEntity;
import com.calsalio.selftest.model.SleepQuestion;
import com.calsalio.selftest.api.SleepTestApi;
import com.calsalio.selftest.widget.AnswerSelectDialog;
import com.calsalio.selftest.widget.WheelDateDialog;
import com.calsalio.selftest.widget.flowtag.FlowTagLayout;
import com.calsalio.selftest.widget.flowtag.FlowTagSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    public static final String LOG_TAG = "chatMsg";
    private Context context;
    /**
     * The entity list is held by reference, so getCount and getItem reflect the caller's list; as
     * with any BaseAdapter, the caller must call notifyDataSetChanged after changing it.
     */
    private List<ChatMsgEntity> messages;
    private LayoutInflater inflater;
    /**
     * Handed unchanged to each date and area dialog; the adapter never posts to it itself.
     */
    private Handler handler;

    /**
     * The date lists are filled once per adapter here, so every dialog opened later shares them
     * without rebuilding.
     */
    public ChatAdapter(Context context, List<ChatMsgEntity> messages, Handler handler) {
        this.messages = messages;
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        initDateData();
    }


    // ViewType个数
    private static final int VIEW_TYPE_COUNT = 6;
    /**
     * Optional; only TYPE_QA rows notify it, and a null listener just skips the callback.
     */
    private OnAnswerSelectedListener listener;

    public OnAnswerSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnAnswerSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Values run 0 to 5 without gaps, because ListView requires each view type to lie in [0,
     * getViewTypeCount()); adding a type means raising VIEW_TYPE_COUNT too.
     */
    public interface ViewType {
        int TYPE_TEXT_LEFT = 0;
        int TYPE_TIME_RIGHT = 1;
        int TYPE_AREA_RIGHT = 2;
        int TYPE_QA = 3;
        int TYPE_DIVIDE = 4;
        int TYPE_TIP = 5;
    }

    /**
     * Receives the Answer behind the tapped tag, after the entity has already been marked operated
     * and the index recorded.
     */
    public interface OnAnswerSelectedListener {
        void onAnswerSelected(SleepQuestion.Answer answer);
    }

    /**
     * Display strings for the date wheels, filled by initDateData and passed by reference to each
     * WheelDateDialog.
     */
    List<String> years = new ArrayList<>();
    List<String> months = new ArrayList<>();
    List<String> days = new ArrayList<>();

    /**
     * 初始化日期数据： 年、月、日
     */
    private void initDateData() {
        // The upper bound follows the device clock: for current year Y the list runs from 1970 to
        // Y + 10 and holds Y - 1959 entries.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = 1970; year <= currentYear + 10; year++) {
            years.add(String.valueOf(year));

        }

        // Months are zero-padded to two digits, so 3 becomes "03" and 12 stays "12".
        for (int month = 1; month < 13; month++) {
            if (month < 10) {
                months.add("0" + month);
            } else {
                months.add(String.valueOf(month));
            }
        }

        // Days run 01 to 31 for every month, padded the same way as months.
        for (int day = 1; day < 32; day++) {
            if (day < 10) {
                days.add("0" + day);
            } else {
                days.add(String.valueOf(day));
            }
        }
    }

    @Override
    public int getCount() {
        Log.i(LOG_TAG,"  count = "+messages.size());
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Check order decides ties: tip wins over divide, and both win over the question checks,
        // so an entity flagged both tip and divide renders as a tip.
        ChatMsgEntity entity = messages.get(position);

        // Fallback for anything not matched below, including every entity whose getMsgType is
        // true.
        int qtype = ViewType.TYPE_TEXT_LEFT;

        if (entity.isTip()) {
            qtype = ViewType.TYPE_TIP;
        } else if (entity.isDivide()) {
            qtype = ViewType.TYPE_DIVIDE;
        } else if (!entity.getMsgType()) {

            // Only entities with getMsgType false reach the id checks; question type "3" splits by
            // reply type, with "1" giving the date row and "2" the area row, while any other reply
            // id ends at TYPE_TEXT_LEFT.
            if ("3".equals(entity.getQuestionsTypeId())) {
                if ("1".equals(entity.getReplyTypeId())) {
                    return ViewType.TYPE_TIME_RIGHT;
                } else if ("2".equals(entity.getReplyTypeId())) {
                    return ViewType.TYPE_AREA_RIGHT;
                }
            } else if ("4".equals(entity.getQuestionsTypeId())) {
                // Question types "4" and "1" both render as the tag answer row.
                return ViewType.TYPE_QA;
            } else if ("1".equals(entity.getQuestionsTypeId())) {
                return ViewType.TYPE_QA;
            }
        }

        return qtype;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of ViewType constants so that ListView keeps a separate recycle
        // pool per type.
        return VIEW_TYPE_COUNT;
    }

    /**
     * Each holder caches the child views found at inflation and is stored as the row's tag, so the
     * recycle branch can cast getTag back to the matching holder class.
     */
    static class TextViewHolder {

        TextView text;
    }


    static class TimeViewHolder {

        TextView text;
        RelativeLayout container;
        SimpleDraweeView avatar;
    }

    static class AreaViewHolder {

        TextView text;
        RelativeLayout container;
        SimpleDraweeView avatar;
    }

    static class TagViewHolder {

        FlowTagLayout flowTagLayout;
        SimpleDraweeView avatar;
    }

    static class MultiTextHolder {
        public TextView firstText;
        public TextView secondText;
        public TextView thirdText;
        public TextView fourthText;
        public boolean enabled = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycle branch depends on ListView only passing back a convertView of the same view
        // type, so the getTag cast matches the type computed here.
        int type = getItemViewType(position);

        // Final so that the click and tag listeners below can capture it and write answer state
        // back into this entity after binding.
        final ChatMsgEntity entity = messages.get(position);
        boolean isComMsg = entity.getMsgType();

        // A null convertView means a fresh row: inflate the layout for the type, build and tag its
        // holder, then bind; otherwise the else branch rebinds the existing holder.
        if (convertView == null) {
            switch (type) {
                case ViewType.TYPE_TEXT_LEFT:
                    Log.i(LOG_TAG, "---------   NULL   IMsgViewType.IMVT_COM_MSG--------");
                    final TextViewHolder viewHolder = new TextViewHolder();
                    convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
                    viewHolder.text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    viewHolder.text.setText(entity.getMessage());

                    convertView.setTag(viewHolder);
                    break;
                case ViewType.TYPE_TIME_RIGHT:

                    Log.i(LOG_TAG, "---------  NULL  IMsgViewType.IMVT_OPTION_TIME--------");
                    final TimeViewHolder timeHolder = new TimeViewHolder();
                    // Inflating against parent with attachToRoot false keeps the layout's own
                    // LayoutParams and leaves attaching to ListView.
                    convertView = inflater.inflate(R.layout.chatting_item_msg_time_right, parent, false);
                    timeHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_answer_time);
                    timeHolder.text = (TextView) convertView.findViewById(R.id.tv_answer_time);
                    timeHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_head);

                    // An operated entity already has an answer, so the click listener is removed
                    // and the row stays read-only.
                    if (entity.isOperated()) {
                        timeHolder.container.setOnClickListener(null);
                    } else {
                        timeHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new dialog is built on every tap from the shared date lists,
                                // the handler and this row's text view.
                                WheelDateDialog dateDialog = new WheelDateDialog(years, months, days, handler, timeHolder.text, context);
                                dateDialog.setDateSelectListener(new WheelDateDialog.DateSelectCallback() {
                                    @Override
                                    public void onDateSelected(boolean isSelected) {
                                        // The callback flag becomes the entity's operated state,
                                        // so when it is true the next bind of this row drops the
                                        // click listener.
                                        entity.setIsOperated(isSelected);
                                    }
                                });

                                dateDialog.show();
                            }
                        });
                    }

                    // The avatar is loaded again on every bind, reading the current user info each
                    // time.
                    loadAvatar(timeHolder.avatar);
                    convertView.setTag(timeHolder);
                    break;
                case ViewType.TYPE_AREA_RIGHT:

                    final AreaViewHolder areaHolder = new AreaViewHolder();
                    convertView = inflater.inflate(R.layout.chatting_item_msg_area_right, parent, false);
                    areaHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_answer_area);
                    areaHolder.text = (TextView) convertView.findViewById(R.id.tv_answer_area);
                    areaHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_head);

                    if (entity.isOperated()) {
                        areaHolder.container.setOnClickListener(null);
                    } else {
                        areaHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Province names are fetched from SleepTestApi with arguments 0
                                // and 1 each time the row is tapped, not cached by the adapter.
                                AnswerSelectDialog answerDialog = new AnswerSelectDialog(SleepTestApi.getProvinceNames(0, context),
                                        SleepTestApi.getProvinceNames(1, context), handler, areaHolder.text, context);
                                answerDialog.setOperateListener(new AnswerSelectDialog.OnOperateListener() {
                                    @Override
                                    public void onOperate(boolean isOperated) {
                                        // Same write-back as the date row: the reported flag
                                        // decides whether later binds keep the row clickable.
                                        entity.setIsOperated(isOperated);
                                    }
                                });

                                answerDialog.show();
                            }
                        });
                    }
                    loadAvatar(areaHolder.avatar);
                    convertView.setTag(areaHolder);
                    break;
                case ViewType.TYPE_QA:

                    Log.i(LOG_TAG, "---------  NULL  IMsgViewType.IMVT_QA--------");
                    final TagViewHolder TagViewHolder = new TagViewHolder();
                    convertView = inflater.inflate(R.layout.chatting_item_msg_qa, parent, false);
                    TagViewHolder.flowTagLayout = (FlowTagLayout) convertView.findViewById(R.id.flow_tag);
                    TagViewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_head);

                    TagViewHolder.flowTagLayout.setTagCheckedMode(1);

                    // Every bind gets a new TagAdapter filled with this entity's answers, so tag
                    // positions equal indexes into getAnswersList.
                    TagAdapter tagAdapter = new TagAdapter(context);
                    TagViewHolder.flowTagLayout.setAdapter(tagAdapter);

                    tagAdapter.addItems(entity.getAnswersList());

                    // The entity's operated state is passed to the layout before the select
                    // listener is attached.
                    TagViewHolder.flowTagLayout.setFlag(entity.isOperated());

                    TagViewHolder.flowTagLayout.setOnTagSelectListener(new FlowTagSelectListener() {

                        @Override
                        public void onTagsSelected(FlowTagLayout layout, List<Integer> selectedList) {
                            // Null or empty selections are ignored, and only the first reported
                            // index is used even if several arrive.
                            if (selectedList != null && selectedList.size() > 0) {
                                // The answer is recorded both on the entity and on the layout
                                // flag, so the data and the current view agree.
                                entity.setIsOperated(true);
                                TagViewHolder.flowTagLayout.setFlag(true);

                                int curSelected = selectedList.get(0);

                                // The index is appended to the entity so that a later rebind of
                                // this row can highlight it again.
                                entity.addSelectedIndex(curSelected);

                                // The index maps back through the layout's adapter to its Answer;
                                // selecting index 2 yields the third entry of getAnswersList.
                                SleepQuestion.Answer answer = (SleepQuestion.Answer) layout.getAdapter().getItem(curSelected);

                                Toast.makeText(context, "您选中了:" + answer.getAnswerContent(), Toast.LENGTH_SHORT);

                                if (listener != null) {
                                    listener.onAnswerSelected(answer);
                                }
                            }
                        }
                    });

                    loadAvatar(TagViewHolder.avatar);
                    convertView.setTag(TagViewHolder);
                    break;
                case ViewType.TYPE_DIVIDE:
                    // Divider and tip rows get no holder and no data binding; their layouts are
                    // shown as inflated.
                    convertView = inflater.inflate(R.layout.chatting_item_msg_divide, null);
                    break;
                case ViewType.TYPE_TIP:
                    convertView = inflater.inflate(R.layout.chatting_item_msg_tip, null);
                    break;
            }
        } else {

            // Recycled rows keep their holder, and only the entity-dependent parts are bound
            // again.
            switch (type) {

                case ViewType.TYPE_TEXT_LEFT:
                    Log.i(LOG_TAG, "---------IMsgViewType.IMVT_COM_MSG--------");
                    final TextViewHolder viewHolder = (TextViewHolder) convertView.getTag();
                    // Only the text changes on rebind; the holder keeps its view references.
                    viewHolder.text.setText(entity.getMessage());

                    break;
                case ViewType.TYPE_TIME_RIGHT:

                    Log.i(LOG_TAG, "---------IMsgViewType.IMVT_OPTION_TIME--------");

                    final TimeViewHolder timeHolder = (TimeViewHolder) convertView.getTag();

                    // The click listener is set or cleared on every rebind because the recycled
                    // row may have shown another entity with a different operated state.
                    if (entity.isOperated()) {
                        timeHolder.container.setOnClickListener(null);
                    } else {
                        timeHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final WheelDateDialog dateDialog = new WheelDateDialog(years, months, days, handler, timeHolder.text, context);
                                dateDialog.setDateSelectListener(new WheelDateDialog.DateSelectCallback() {
                                    @Override
                                    public void onDateSelected(boolean isSelected) {
                                        entity.setIsOperated(isSelected);
                                    }
                                });
                                dateDialog.show();
                            }
                        });
                    }
                    loadAvatar(timeHolder.avatar);

                    break;

                case ViewType.TYPE_AREA_RIGHT:
                    final AreaViewHolder areaHolder = (AreaViewHolder) convertView.getTag();

                    if (entity.isOperated()) {
                        areaHolder.container.setOnClickListener(null);
                    } else {
                        areaHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AnswerSelectDialog answerDialog = new AnswerSelectDialog(SleepTestApi.getProvinceNames(0, context),
                                        SleepTestApi.getProvinceNames(1, context), handler, areaHolder.text, context);

                                answerDialog.setOperateListener(new AnswerSelectDialog.OnOperateListener() {
                                    @Override
                                    public void onOperate(boolean isOperated) {
                                        entity.setIsOperated(isOperated);
                                    }
                                });

                                answerDialog.show();
                            }
                        });
                    }
                    loadAvatar(areaHolder.avatar);
                    break;
                case ViewType.TYPE_QA:

                    Log.i(LOG_TAG, "---------IMsgViewType.IMVT_QA--------");

                    final TagViewHolder TagViewHolder = (TagViewHolder) convertView.getTag();

                    TagViewHolder.flowTagLayout.setTagCheckedMode(1);

                    // A new adapter replaces the previous one, so the answers of the entity this
                    // view showed before do not remain.
                    TagAdapter tagAdapter = new TagAdapter(context);
                    TagViewHolder.flowTagLayout.setAdapter(tagAdapter);

                    tagAdapter.addItems(entity.getAnswersList());

                    TagViewHolder.flowTagLayout.setFlag(entity.isOperated());

                    TagViewHolder.flowTagLayout.setOnTagSelectListener(new FlowTagSelectListener() {

                        @Override
                        public void onTagsSelected(FlowTagLayout layout, List<Integer> selectedList) {
                            if (selectedList != null && selectedList.size() > 0) {
                                TagViewHolder.flowTagLayout.setFlag(true);

                                entity.setIsOperated(true);

                                int curSelected = selectedList.get(0);

                                entity.addSelectedIndex(curSelected);

                                SleepQuestion.Answer answer = (SleepQuestion.Answer) layout.getAdapter().getItem(curSelected);

                                Toast.makeText(context, "您选中了:" + answer.getAnswerContent(), Toast.LENGTH_SHORT);
                                if (listener != null) {
                                    listener.onAnswerSelected(answer);
                                }
                            }
                        }
                    });

                    // Stored indexes are highlighted again, skipping any index at or beyond the
                    // child count; for example, a stored 4 with only 3 tags shown is ignored.
                    if (entity.getSelectedList().size() > 0) {
                        for (int selected : entity.getSelectedList()) {
                            if (selected < TagViewHolder.flowTagLayout.getChildCount()) {
                                TagViewHolder.flowTagLayout.getChildAt(selected).setSelected(true);
                            }
                        }
                    }
                    loadAvatar(TagViewHolder.avatar);
                    break;
            }
        }

        return convertView;
    }

    /**
     * Chooses the avatar URI: the user's avatar URL if it is non-empty, otherwise a sex icon for
     * sex "2" or "1", and a default drawable when there is no user info at all; any other sex
     * value with an empty URL leaves the URI null.
     */
    private void loadAvatar(SimpleDraweeView avatar) {

        HetUserInfoBean userInfo = UserManager.getInstance().getUserInfo();

        Uri uri = null;

        if (userInfo != null) {
            String url = userInfo.getAvatar();
            if (TextUtils.isEmpty(url)) {
                if ("2".equals(userInfo.getSex())) {
                    uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.sex_icon_woman);
                } else if ("1".equals(userInfo.getSex())) {
                    uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.sex_icon_men);
                }
            } else {
                uri = Uri.parse(url);
            }
        } else {
            uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.pic_39xhdpi);
        }
        // setAutoPlayAnimations(true) starts animated images as soon as they load.
        avatar.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());

    }
}
