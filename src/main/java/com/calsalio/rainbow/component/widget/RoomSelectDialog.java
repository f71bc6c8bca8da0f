/*
 * A bottom-anchored dialog lists the rooms of the user's first house and reports the tapped room
 * to a listener. When it is created, it inflates its layout, sizes the window, and wires up the
 * list. It shows any room model cached under "roommodel" right away and also posts a room-list
 * request; a non-empty response replaces the cache and refreshes the list. The adapter and the
 * click handler both read the dialog's shared rooms list, so a clicked position always maps to the
 * row that was drawn. The selected room is matched by id to decide which row shows the check icon.
 */
package com.calsalio.rainbow.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.ACache;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.mode.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class RoomSelectDialog extends Dialog {

    private ListView roomListView;
    private TextView cancelView;

    private Context context;
    private RoomAdapter roomAdapter;
    private List<RoomModel.HousesEntity.RoomsEntity> rooms = new ArrayList<>();
    private OnRoomSelectListener listener;
    private RoomModel.HousesEntity.RoomsEntity selectedRoom;


    /**
     * The context is kept because the layout inflation, window service lookup, cache and network
     * subscriber all need it after construction.
     */
    public RoomSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public RoomSelectDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
    }

    public OnRoomSelectListener getListener() {
        return listener;
    }

    public void setListener(OnRoomSelectListener listener) {
        this.listener = listener;
    }

    /**
     * This runs from onCreate, so views and data are only set up the first time the dialog is
     * shown.
     */
    private void initWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_layout, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clearing the decor view padding lets the content fill the full screen width set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Square dialog as wide as the screen, anchored at the bottom
        lp.width = dm.widthPixels;
        lp.height = lp.width;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        bindViews(view);
    }

    private void bindViews(View view) {
        cancelView = (TextView) view.findViewById(R.id.cancel_tv);
        roomListView = (ListView) view.findViewById(R.id.room_list);
        // The request is started before the adapter exists, and the cached model is shown next, so
        // the list appears without waiting for the network.
        loadRooms();
        roomAdapter = new RoomAdapter();
        roomListView.setAdapter(roomAdapter);
        // On first use nothing may be cached, and showRooms simply ignores a null model.
        RoomModel roomModel = (RoomModel) ACache.get(context).getAsObject("roommodel");
        showRooms(roomModel);

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so the listener gets the room
                // after the dialog has closed.
                dismiss();
                if (listener != null) {
                    listener.onRoomSelected(rooms.get(position));
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only the id and name are stored, and showRooms only picks a default when selectedRoom is
     * null, so a room set here before showing is kept.
     */
    public void setSelectedRoom(String roomName, int roomId) {
        selectedRoom = new RoomModel.HousesEntity.RoomsEntity();
        selectedRoom.setRoomId(roomId);
        selectedRoom.setRoomName(roomName);
    }

    private void loadRooms() {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath("/v1/user/room/list");
        hetParamsMerge.isHttps(true);
        hetParamsMerge.accessToken(true);
        hetParamsMerge.timeStamp(true);
        hetParamsMerge.sign(true);

        // The response is parsed as a list of RoomModel through the TypeToken, so success receives
        // that list as an Object and casts it back.
        BaseApi.getInstance().post("v1/user/room/list", hetParamsMerge.getParams(), new TypeToken<List<RoomModel>>() {
        }.getType())
                .subscribe(new BaseSubscriber(context) {
                    @Override
                    public void success(Object o) {
                        onRoomsLoaded((List<RoomModel>) o);
                    }

                    public void onRoomsLoaded(List<RoomModel> list) {
                        // A null or empty response leaves both the cache and the displayed rooms
                        // unchanged.
                        if (null != list && list.size() > 0) {
                            // Only the first model is cached, under the same key that bindViews
                            // reads.
                            ACache.get(context).put("roommodel", list.get(0));
                            showRooms(list.get(0));
                        }
                    }

                    @Override
                    public void failure(Throwable e) {

                    }
                });
    }

    private void showRooms(RoomModel roomModel) {
        if (null != roomModel && roomModel.getHouses() != null && roomModel.getHouses().size() > 0) {
            // Only the first house's rooms are displayed; any other houses are ignored.
            List<RoomModel.HousesEntity.RoomsEntity> roomsEntities = roomModel.getHouses().get(0).getRooms();
            if (roomsEntities != null && roomsEntities.size() > 0) {
                if (selectedRoom == null) {
                    // If no room was chosen, the first room becomes the selected one. For example,
                    // rooms with ids 5 and 8 mark room 5.
                    selectedRoom = roomsEntities.get(0);
                }
                roomAdapter.setRooms(roomsEntities);
            }
        }
    }


    public interface OnRoomSelectListener {
        void onRoomSelected(RoomModel.HousesEntity.RoomsEntity room);
    }

    public class RoomAdapter extends BaseAdapter {

        public void setRooms(List<RoomModel.HousesEntity.RoomsEntity> roomList) {
            // The adapter writes into the dialog's rooms field, which the item click handler also
            // indexes by position.
            rooms.clear();
            rooms.addAll(roomList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id because rooms have no separate stable row key
            // here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_layout, null);
            TextView room_tv = (TextView) convertView.findViewById(R.id.room_tv);
            ImageView selectIcon = (ImageView) convertView.findViewById(R.id.room_select_iv);
            RoomModel.HousesEntity.RoomsEntity roomsEntity = rooms.get(position);
            // Concatenating with an empty string yields a String even when the room name is null.
            room_tv.setText("" + roomsEntity.getRoomName());
            // Rooms are compared by id rather than by reference, so the entity built in
            // setSelectedRoom matches a list entry with the same id.
            if (null != selectedRoom && selectedRoom.getRoomId() == roomsEntity.getRoomId()) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
