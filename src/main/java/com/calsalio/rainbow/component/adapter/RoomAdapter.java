/*
 * Shows rooms in a RecyclerView, one text row per room name, and forwards taps to an optional
 * listener. The framework callbacks delegate to createRoomHolder and bindRoomHolder. setRooms
 * swaps the list and rebinds all rows.
 */
package com.calsalio.rainbow.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.mode.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter {
    private List<RoomModel.HousesEntity.RoomsEntity> rooms = new ArrayList<>();
    /**
     * Optional; when it is null, taps are ignored.
     */
    private OnRoomClickListener listener;

    public void setListener(OnRoomClickListener listener) {
        this.listener = listener;
    }

    public RoomAdapter(List<RoomModel.HousesEntity.RoomsEntity> rooms) {
        this.rooms = rooms;
    }

    /**
     * Stores the given reference, not a copy, then rebinds every row.
     */
    public void setRooms(List<RoomModel.HousesEntity.RoomsEntity> rooms){
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    public RoomViewHolder createRoomHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_search_layout, parent, false);
        return new RoomViewHolder(view);
    }

    public void bindRoomHolder(RoomViewHolder holder, final int position) {
        holder.name.setText(rooms.get(position).getRoomName());
        // Only the name text view reacts to taps, not the whole item view.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // The position is the one captured at bind time, while the room is read again
                    // from the current list when tapped.
                    listener.onRoomClick(position, rooms.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRoomHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns RoomViewHolder instances.
        bindRoomHolder((RoomViewHolder) holder, position);
    }

    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public RoomViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.room_tv);
        }
    }

    /**
     * Callback that receives the tapped position and its room.
     */
    public interface OnRoomClickListener {
        void onRoomClick(int position, RoomModel.HousesEntity.RoomsEntity room);
    }
}
