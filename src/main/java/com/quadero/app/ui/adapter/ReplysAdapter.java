/*
 * Shows a list of Replys as single text rows, each holding the reply content, optionally prefixed
 * with the replier's name. getView recycles rows through a one-field holder stored as the row's
 * tag, and setColleagueInfos builds the text for each position.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Replys;
import com.quadero.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReplysAdapter extends BaseAdapter {

	private Context mContext;
	private List<Replys> replys;

	public ReplysAdapter(Context context, ArrayList<Replys> list) {
		super();
		mContext = context;
		replys = list;
	}

	@SuppressWarnings("static-access")
	private void setColleagueInfos(ColleagueViewHolder holder,
			Replys reply, int position) {
		if (
				reply != null) {
			Log.i("-----------------------------", "" + reply.getReplyName());
			String temp = "";
			// The name is used as a prefix only when Utils.isEmpty reports it non-empty. For
			// example, name A with content ok gives "A回复:ok"; otherwise only the content is shown.
			if (! Utils.isEmpty(reply.getReplyName())) {
				temp = reply.getReplyName() + "回复:";
			}
			holder.replyContent.setText(temp + reply.getReplyContent());
		}
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not called with it.
		return replys != null ? replys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return replys != null ? replys.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder holder;
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater
					.from(mContext)
					.inflate(
							R.layout.customer_reply_list_item,
							null);
			holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
			convertView.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}
		Log.i("-----------------------------","" + replys.get(position));
		setColleagueInfos(holder, replys.get(position), position);
		return convertView;
	}

	/**
	 * Replaces the list reference without notifying; the caller must call notifyDataSetChanged.
	 */
	public void setDataSet(List<Replys> list) {
		replys = list;
	}

	private class ColleagueViewHolder {
		TextView replyContent;
	}
}
