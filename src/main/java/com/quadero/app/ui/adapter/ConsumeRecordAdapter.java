/*
 * Lists consumption records using the usual holder pattern: a row is inflated once, its four text
 * views are kept in a tag, and a recycled row gets new text on each getView call. The date and
 * remaining-times cells are left blank when the record has no value for them.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.ConsumeHistory;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.Utils;

import java.util.List;

/**
 * 消费记录行：项目或产品名称、消费日期、金额、剩余次数。
 */
public class ConsumeRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<ConsumeHistory> consumeHistories;

	public ConsumeRecordAdapter(Context context, List<ConsumeHistory> list) {
		mContext = context;
		consumeHistories = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list just shows no rows.
		return consumeHistories != null ? consumeHistories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return consumeHistories != null ? consumeHistories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.consume_record_list_item, null);
			mHolder = new HolderView();
			mHolder.name = (TextView) convertView.findViewById(R.id.consume_record_name);
			mHolder.date = (TextView) convertView.findViewById(R.id.consume_record_date);
			mHolder.amount = (TextView) convertView.findViewById(R.id.consume_record_amount);
			mHolder.leftTimes = (TextView) convertView.findViewById(R.id.consume_record_left_times);
			convertView.setTag(mHolder);
		} else {
			// Every field is rewritten below, so a recycled row keeps no text from its earlier
			// record.
			mHolder = (HolderView) convertView.getTag();
		}
		ConsumeHistory bean = consumeHistories.get(position);
		mHolder.name.setText(bean.getItemOrProductName());
		// 没有日期时 billDate 为 0，不显示
		mHolder.date.setText(bean.getBillDate() > 0 ? DateUtil.getTime(DateUtil.DATE_FORMAT, bean.getBillDate()) : "");
		mHolder.amount.setText(bean.getAmount());
		// An empty remaining count shows nothing; "3" shows as "剩余 3 次".
		mHolder.leftTimes.setText(Utils.isEmpty(bean.getLeftTimes()) ? "" : "剩余 " + bean.getLeftTimes() + " 次");
		return convertView;
	}

	private class HolderView {
		TextView name, date, amount, leftTimes;
	}
}
