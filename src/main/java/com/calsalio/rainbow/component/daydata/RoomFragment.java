/*
 * Shows the rooms of the first house of the first returned entry in a three-column grid and opens
 * a device search for the tapped room. initFragmentView builds the grid around a rooms list shared
 * with RoomAdapter. initFragmentParams checks the network and, when online, shows a dialog and
 * posts a signed request for the room list. handleRooms copies the rooms into the shared list and
 * refreshes the adapter. Success and failure both hide the dialog.
 */
package com.calsalio.rainbow.component.daydata;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.component.activity.DeviceSearchResultActivity;
import com.calsalio.rainbow.component.adapter.RoomAdapter;
import com.calsalio.rainbow.component.base.LoadingFragment;
import com.calsalio.rainbow.mode.RoomModel;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RoomFragment extends LoadingFragment {


    private XRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Created once and given to RoomAdapter; handleRooms refills this instance instead of
     * replacing it.
     */
    private List<RoomModel.HousesEntity.RoomsEntity > rooms = new ArrayList<>();

    private RoomAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_layout;
    }

    @Override
    protected void initFragmentView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
        recyclerView.setHasFixedSize(true);
        // Refresh and load-more are disabled, because the grid is filled only by the single
        // request from initFragmentParams.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 8dp is converted to pixels for the screen density and applied to all four sides of each
        // item. Neighbouring items therefore sit 16dp apart, and outer items sit 8dp from the list
        // edge.
        RoomSpacingDecoration roomSpacingDecoration = new RoomSpacingDecoration(DensityUtils.dip2px(mContext, 8));
        recyclerView.addItemDecoration(roomSpacingDecoration);
        adapter = new RoomAdapter(rooms);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new RoomAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(int position, RoomModel.HousesEntity.RoomsEntity roomsEntity) {
                // Logs the tapped position and room name at error level before opening the search
                // for that room.
                Log.e("onItemClick",position+" "+roomsEntity.getRoomName());
                // 1：按房间搜索
                DeviceSearchResultActivity.startWithSearch(mContext, 1, roomsEntity.getRoomId() + "");
            }
        });
    }

    @Override
    protected void initFragmentParams() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            showDialog();
            bindPresenter();
        } else {
            // Offline, only a toast appears: no dialog opens and no request is sent, so the grid
            // stays empty.
            ToastUtil.showShortToast(mContext, "网络不可用，请检查网络");
        }
    }

    /**
     * 获取房间列表.
     */
    private void bindPresenter() {
        // The TypeToken makes the parsed body a List<RoomModel>, which the cast in success relies
        // on. The params carry an access token, a timestamp and a signature.
        BaseApi.getInstance().post("/v1/user/room/list", new HetParamsMerge().
                setPath("/v1/user/room/list").
                isHttps(true).accessToken(true).
                timeStamp(true).sign(true).
                getParams(), new TypeToken<List<RoomModel>>(){}.getType())
                .subscribe(new BaseSubscriber(mContext) {
                    @Override
                    public void success(Object o1) {
                        List<RoomModel> deviceCategoryModelList = (List<RoomModel>) o1;
                        handleRooms(deviceCategoryModelList);
                    }

                    @Override
                    public void failure(Throwable throwable) {
                        // A failure only logs and hides the dialog; no toast is shown, and the
                        // grid keeps its previous contents.
                        Log.e("getRoomList", "failurefailurefailure");
                        RoomFragment.this.hideDialog();
                    }
                });
    }

    public void handleRooms(List<RoomModel> roomModelList) {
        hideDialog();
        // A null or empty list leaves the grid untouched. The dialog is already hidden in either
        // case.
        if (roomModelList != null && roomModelList.size()>0) {
            rooms.clear();
            // Only the rooms of the first house of the first RoomModel are shown. With no house
            // or no rooms list, the grid is left empty.
            RoomModel first = roomModelList.get(0);
            if (first.getHouses() != null && !first.getHouses().isEmpty()
                    && first.getHouses().get(0).getRooms() != null) {
                rooms.addAll(first.getHouses().get(0).getRooms());
            }
            // The adapter receives the same list instance it was built with, now refilled.
            adapter.setRooms(rooms);
        }
    }

    //继承自RecyclerView.ItemDecoration，每个item四周留出相同间距
    public class RoomSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * A pixel inset applied to every side of every item, whatever its position or column.
         */
        private int spacing;

        public RoomSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }
}
