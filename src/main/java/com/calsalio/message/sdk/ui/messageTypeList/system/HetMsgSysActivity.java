/*
 * Shows the system-message list in a pull-to-refresh recycler view, ten messages per request, and
 * lets the user open or delete entries. Lifecycle callbacks, list callbacks and the delete dialog
 * call into the presenter. The presenter reports back through showMessages with a result code, or
 * through showStatus. Code 1001 replaces the list, 1003 appends a page and 1005 removes the item
 * at the given position. After each of these, load-more follows the page's hasNextPage flag and
 * the empty layout is swapped in when the adapter holds nothing.
 */
package com.calsalio.message.sdk.ui.messageTypeList.system;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.SystemMessageAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MessageListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MessageListModelImpl;
import com.calsalio.message.sdk.ui.messageTypeList.MessageListPresenterImpl;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.config.RecyclerViewConfigManager;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemLongClickListener;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息SDK
 * 系统消息
 */
public class HetMsgSysActivity extends BaseHetMessageActivity<MessageListPresenterImpl,MessageListModelImpl> implements MessageListContract.MessageListView,
		XRecyclerView.LoadingListener,OnRecyclerItemClickListener, OnRecyclerItemLongClickListener{

	private XRecyclerView recyclerView;
	private SystemMessageAdapter adapter;
	private LinearLayout emptyView;
	/**
	 * Number of messages asked for per request; it is sent as a string on every refresh and
	 * load-more call.
	 */
	private final int pageSize = 10; //每次请求条数
	/**
	 * The delete confirmation currently shown, or null before the first long press; each new
	 * confirmation replaces it.
	 */
	private CommonDialog dialog;

	@Override
	public void onItemLongClick(View targetView, Object data, int position) {
		// The data is cast to MessageBean, so the adapter must only hold MessageBean items.
		confirmDelete(targetView, (MessageBean) data, position);
	}

	@Override
	public void onItemClick(View targetView, Object data, int position) {
		openMessage(targetView, (MessageBean) data, position);
	}

	@Override
	public int getLayoutId() {
		return R.layout.het_message_activity_message_sys;
	}
	
	@Override
	public void initView() {
		super.initView();
		// Set before the adapter is built so that the adapter, Toasts and dialogs all use this
		// activity as their context.
		mContext = this;
		emptyView = findViewById(R.id.ll_nomsg);
		recyclerView = findViewById(R.id.xRecyclerView);
		// A custom header or footer from the shared config is installed only when one is
		// configured; otherwise the recycler view keeps its own, and the configured object must be
		// a RefreshHeader or LoadingMoreFooter for the casts to work.
		if(RecyclerViewConfigManager.getInstance().getRefreshHeader(this)!=null){
			recyclerView.setRefreshHeader((RefreshHeader) RecyclerViewConfigManager.getInstance().getRefreshHeader(this));
		}
		if(RecyclerViewConfigManager.getInstance().getLoadingMoreFooter(this)!=null){
			recyclerView.setLoadingMoreFooter((LoadingMoreFooter) RecyclerViewConfigManager.getInstance().getLoadingMoreFooter(this));
		}

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);

		recyclerView.setPullRefreshEnabled(true);
		// Pull gestures on the list call back into onRefresh and onLoadMore below.
		recyclerView.setLoadingListener(this);
		setTopBarTitle(getString(R.string.common_msg_title_sys));
		showBackButton();

		//设置adapter
		adapter = new SystemMessageAdapter(mContext);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		adapter.setOnItemLongClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first page is fetched again on every resume, including when returning from the web
		// view opened by openMessage; setRefreshing shows the header spinner while the request
		// runs.
		mPresenter.refreshList("", "0", String.valueOf(pageSize));
		recyclerView.setRefreshing(true);
	}

	@Override
	public void showMessages(int requestErrorCode, MessageListByPageBean messagePageBean, int position) {
		//设置列表
		List<MessageBean> list = new ArrayList<>();
		MessagePageBean pageBean = new MessagePageBean();
		if(messagePageBean!=null){
			list = messagePageBean.getList();
			pageBean = messagePageBean.getPage();
		}
		switch (requestErrorCode) {
			case 1001:
				// 更新列表
				adapter.setListAll(list);
				recyclerView.refreshComplete();

				// 是否能加载更多
				if(pageBean.isHasNextPage()){
					recyclerView.setLoadingMoreEnabled(true);
				}else{
					recyclerView.setLoadingMoreEnabled(false);
				}
				updateEmptyView();
				break;
			case 1003:
				// 追加到列表
				adapter.addItemsToLast(list);
				recyclerView.loadMoreComplete();

				// 是否能上拉刷新
				if(pageBean.isHasNextPage()){
					recyclerView.setLoadingMoreEnabled(true);
				}else{
					recyclerView.setLoadingMoreEnabled(false);
				}
				updateEmptyView();
				break;
			case 1005:
				//删除操作
				if(adapter.getItemCount() != 0) {
					MessageBean dataBean = adapter.getData(position);
					adapter.remove(dataBean);
					Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
				}
				// When the last shown message is removed, the first page is requested again so
				// that remaining server messages refill the list.
				if(adapter.getItemCount() == 0){
					mPresenter.refreshList("", "0", String.valueOf(pageSize));
				}
				updateEmptyView();
				break;
			default:
				break;
		}
	}

	@Override
	public void showStatus(int errorCode, String msg) {
		// Code 1002 ends the refresh spinner and 1004 the load-more spinner; msg is never shown
		// and other codes do nothing.
		if(errorCode == 1002){
			recyclerView.refreshComplete();
		}else if(errorCode == 1004){
			recyclerView.loadMoreComplete();
		}
	}

	@Override
	public void onRefresh() {
		mPresenter.refreshList("", "0", String.valueOf(pageSize));
	}

	@Override
	public void onLoadMore() {
		// The id of the last message in the adapter is sent as the starting point of the next
		// page; for example, if the last shown message has id 57, the request passes "57".
		mPresenter.loadList(
				String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()), "0",
				String.valueOf(pageSize));
	}

	/**
	 * Called at the end of each showMessages branch that changes data, so the empty layout matches
	 * the adapter count.
	 */
	private void updateEmptyView(){
		if(adapter.getItemCount()==0){
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除对话框
	 */
	private void showDeleteDialog(final Context context, final String messageId, final int position) {
		// Dismissing the previous dialog before replacing the field keeps repeated long presses
		// from stacking dialogs.
		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new CommonDialog(context);
		dialog.setMessage(getString(R.string.common_msg_is_delete_msg));
		dialog.setConfirmText(getString(R.string.common_msg_sure));
		dialog.setCancelText(getString(R.string.common_msg_cancel));

		dialog.setDialogClickListener(new DialogCallbacks.DialogClickListener() {
			@Override
			public void onCancelClick() {
				dismissDialog();
			}

			@Override
			public void onConfirmClick(String... arg) {
				// Deletion is asynchronous; the position travels through the presenter and returns
				// in showMessages with code 1005.
				mPresenter.deleteMessage(messageId, position);
				dismissDialog();
			}
		});

		dialog.show();
	}

	private void dismissDialog() {
		if(dialog!=null){
			dialog.dismiss();
		}
	}

	/**
	 * 打开消息
	 * @param targetView
	 * @param data
	 * @param position
	 */
	public void openMessage(View targetView, MessageBean data, int position){
		// Only messages whose readonly value equals 1 and that have a non-blank business param
		// react to a tap: the read mark is sent first, then the param goes to MsgWebViewActivity.
		if(data.getReadonly() == 1&& !StringUtils.isBlank(data.getBusinessParam()))
		{
			mPresenter.markAsRead(String.valueOf(data.getMessageId()));
			MsgWebViewActivity.start(mContext, getString(R.string.common_msg_title_sys), data.getBusinessParam());
		}
	}

	/**
	 * 删除消息确认框
	 * @param targetView
	 * @param bean
	 * @param pos
	 */
	public void confirmDelete(View targetView, MessageBean bean, int pos){
		// The presenter's deleteMessage takes the id as text, so it is converted here.
		showDeleteDialog(mContext, String.valueOf(bean.getMessageId()), pos);
	}
}
