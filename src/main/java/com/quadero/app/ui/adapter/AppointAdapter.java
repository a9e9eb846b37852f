/*
 * Binds a list of Appoint records to rows of the appoint_list_item layout for an Android ListView,
 * following the BaseAdapter contract. getView inflates a row once, caches its child views in a
 * ColleagueViewHolder kept as the view's tag, and then calls setColleagueInfos to fill in the
 * customer name, the item name, a status colour and icon, and a start-to-end time range. The list
 * is shared with the caller by reference and can be replaced through setDataSet.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Appoint;
import com.quadero.app.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppointAdapter extends BaseAdapter {
    private Context mContext;
    private List<Appoint> addressBooks;
    private String _str = "app_month";
    private int clickTemp = 0;

    public AppointAdapter(Context context, List<Appoint> ab, boolean flag) {
        super();
        this.mContext = context;
        this.addressBooks = ab;

    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    /**
     * Every view in the holder is written on each call, including the empty-string branches,
     * because a recycled row would otherwise keep the previous appointment's text, colour or icon.
     */
    private void setColleagueInfos(ColleagueViewHolder holder, final Appoint info, int position) {
        String coustomName = info.getCoustomName();
        String itemName = info.getItemName();
        if (!Utils.isEmpty(coustomName)) {
            holder.customNameText.setText(coustomName);
        } else {
            holder.customNameText.setText("");
        }

        if (!Utils.isEmpty(itemName)) {
            holder.itemNameText.setText(itemName);
        } else {
            holder.itemNameText.setText("");
        }

        // Only the state string "1" can switch the row to the error colour and the appoint_b icon,
        // and only when an end time is set and is already earlier than the current clock in
        // milliseconds. Every other case uses the normal colour and appoint_a.
        if (info.getBespeakState().equals("1")) {
            Long nowTime = new Date().getTime();
            if (info.getEndTime() != null && nowTime > info.getEndTime()) {
                holder.customNameText.setTextColor(mContext.getResources().getColor(R.color.appoint_error_bg));
                holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.appoint_b));
            } else {
                holder.customNameText.setTextColor(mContext.getResources().getColor(R.color.appoint_right_bg));
                holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.appoint_a));
            }
        } else {
            holder.customNameText.setTextColor(mContext.getResources().getColor(R.color.appoint_right_bg));
            holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.appoint_a));
        }


        Long startTime = info.getStratTime();
        Long endTime = info.getEndTime();
        String mTime = "";
        // Times are formatted as 24-hour HH:mm in the device's default time zone. A start at 09:00
        // and an end at 10:30 give "09:00  -  10:30", an end alone gives "  -  10:30", and with
        // neither the text stays empty.
        final SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        if (startTime != null) {
            Date date = new Date(startTime);
            if (date != null) {
                mTime = sDateFormat.format(date);
            }
        }

        if (endTime != null) {
            Date endDate = new Date(endTime);
            if (endDate != null) {
                String str = sDateFormat.format(endDate);
                mTime = mTime + "  -  " + str;
            }
        }

        // The detail block is hidden only when both names are empty, and the time text is still
        // set below either way.
        if (Utils.isEmpty(coustomName) && Utils.isEmpty(itemName)) {
            holder.detailLayout.setVisibility(View.GONE);
        } else {
            holder.detailLayout.setVisibility(View.VISIBLE);
        }
        holder.timeText.setText(mTime);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView does not ask getView for any position in
        // that case.
        return addressBooks != null ? addressBooks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addressBooks != null ? addressBooks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColleagueViewHolder holder = null;
        // A null convertView means no recycled row is available. The lookups are done once here,
        // and the holder stays on the view's tag so later reuse can skip findViewById.
        if (convertView == null) {
            holder = new ColleagueViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.appoint_list_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.appoint_item_image);
            holder.timeText = (TextView) convertView.findViewById(R.id.appoint_item_time);
            holder.customNameText = (TextView) convertView.findViewById(R.id.appoint_item_co_name);
            holder.itemNameText = (TextView) convertView.findViewById(R.id.appoint_item_names);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.appoint_item_linear);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueViewHolder) convertView.getTag();
        }

        setColleagueInfos(holder, addressBooks.get(position), position);

        return convertView;
    }

    /**
     * Only the list reference is replaced. The ListView shows the new data after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setDataSet(List<Appoint> addressBooks1) {
        addressBooks = addressBooks1;
    }


    private class ColleagueViewHolder {
        ImageView imageView;
        TextView customNameText;
        TextView timeText;
        TextView itemNameText;
        LinearLayout detailLayout;
    }
}
