/*
 * Binds a list of RemoteMsg items to list rows, inflating msg_list_item only when no recycled row
 * is supplied and keeping its three text views in a holder stored as the row's tag. Each row shows
 * a fixed label, the message content and the creation date. The label colour depends on whether
 * getIsDeal() is 0. setDataSet swaps the backing list.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.RemoteMsg;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private Context mContext;
	private List<RemoteMsg> remoteMsgs;
	private boolean isNeedAlphabet = false;
	private String key = "app_month";
	private int clickTemp = 0;

	public MsgAdapter(Context mContext, List<RemoteMsg> remoteMsgs,
			boolean isNeedAlphabet) {
		this.mContext = mContext;
		this.remoteMsgs = remoteMsgs;
		this.isNeedAlphabet = isNeedAlphabet;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	public void setStr(String key) {
		this.key = key;
	}

	private void setColleagueInfos(ColleagueViewHolder holder,
			RemoteMsg remoteMsg, int position) {
		// A getIsDeal() of 0 gets the customer_active_num colour and any other value gets dkgray;
		// both branches set a colour so a recycled row never keeps the previous item's colour.
		if (remoteMsg.getIsDeal() == 0) {
			holder.msgType.setTextColor(mContext.getResources().getColor(
					R.color.customer_active_num));
		} else {
			holder.msgType.setTextColor(mContext.getResources().getColor(
					R.color.dkgray));
		}
		holder.msgType.setText("新预约");
		holder.msgContent.setText(remoteMsg.getMsgContent());
		holder.msgCreateDate.setText(remoteMsg.getCreateDate());
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows, so the list view asks getView for nothing.
		return remoteMsgs != null ? remoteMsgs.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return remoteMsgs != null ? remoteMsgs.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup arg2) {
		// 获取item
		final ColleagueViewHolder holder;
		// findViewById runs once per inflated row; later binds read the holder back from the tag.
		if (view == null) {
			holder = new ColleagueViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.msg_list_item, null);
			holder.msgType = (TextView) view.findViewById(R.id.msg_type_name);
			holder.msgContent = (TextView) view.findViewById(R.id.msg_content);
			holder.msgCreateDate = (TextView) view
					.findViewById(R.id.msg_createDate);
			view.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) view.getTag();
		}

		setColleagueInfos(holder, remoteMsgs.get(position), position);
		return view;
	}

	/**
	 * Only the reference is replaced; the adapter does not notify observers here, so callers
	 * refresh the list view themselves.
	 */
	public void setDataSet(List<RemoteMsg> list) {
		this.remoteMsgs = list;
	}

	private class ColleagueViewHolder {
		private TextView msgType;
		private TextView msgContent;
		private TextView msgCreateDate;
	}
}
