/*
 * Renders Results entries as result_list rows, each with an icon, a fixed label and a value chosen
 * by the entry's id key. setColleagueInfos maps a set of eleven id strings, such as "labour" or
 * "cash", to an icon drawable and a label. It prints the value through Utils.fmtMicrometer and
 * shows "--" when the value is missing. getView recycles rows through a holder kept on the view's
 * tag and passes each item, with its position, to setColleagueInfos.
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
import com.quadero.app.domain.Results;
import com.quadero.app.util.Utils;

import java.util.List;

public class ColleagueAdapter extends BaseAdapter {
    private Context mContext;
    private List<Results> addressBooks;
    private boolean isNeedAlphabet = false;
    private String _str = "app_month";
    private int clickTemp = 0;

    public ColleagueAdapter(Context context, List<Results> ab, boolean flag) {
        super();
        this.mContext = context;
        this.addressBooks = ab;
        this.isNeedAlphabet = flag;

    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    public void setStr(String str) {
        this._str = str;

    }

    /**
     * holder.id is refreshed from the item's id field on every bind, so a recycled row does not
     * keep a previous item's id.
     */
    private void setColleagueInfos(ColleagueViewHolder holder, final Results info, int position) {
        holder.id = info.id;
        String dispalyName = info.getId();
        String value = info.getValues();
        // A null value becomes "--" directly and is never formatted. A non-null value goes through
        // Utils.fmtMicrometer before it is displayed.
        if (value == null) {
            value = "--";
        } else {
            value = Utils.fmtMicrometer(value);
        }
        // Each branch tests == first and then falls back to equals, so the match is by content.
        // The branches are checked in order, and the first match sets the icon, label and value
        // together. A key that matches none of the eleven leaves all three unchanged.
        if (dispalyName == "labour" || dispalyName.equals("labour")) {
            holder.result_icon.setImageResource(R.drawable.result_laodong);
            holder.labelText.setText("实销");
            holder.valueText.setText(value);
        } else if (dispalyName == "cash" || dispalyName.equals("cash")) {
            holder.result_icon.setImageResource(R.drawable.result_xianjin);
            holder.labelText.setText("现金");
            holder.valueText.setText(value);
        } else if (dispalyName == "takeoutProduct" || dispalyName.equals("takeoutProduct")) {
            holder.result_icon.setImageResource(R.drawable.result_waimai);
            holder.labelText.setText("产品");
            holder.valueText.setText(value);
        } else if (dispalyName == "customerCount" || dispalyName.equals("customerCount")) {
            holder.result_icon.setImageResource(R.drawable.result_keshu);
            holder.labelText.setText("客数");
            holder.valueText.setText(value);
        } else if (dispalyName == "singlePointCount" || dispalyName.equals("singlePointCount")) {
            holder.result_icon.setImageResource(R.drawable.result_dandian);
            holder.labelText.setText("单点数");
            holder.valueText.setText(value);
        } else if (dispalyName == "newCustomerCount" || dispalyName.equals("newCustomerCount")) {
            holder.result_icon.setImageResource(R.drawable.result_xinke);
            holder.labelText.setText("新客数");
            holder.valueText.setText(value);
        } else if (dispalyName == "femaleCustomerCount" || dispalyName.equals("femaleCustomerCount")) {
            holder.result_icon.setImageResource(R.drawable.result_nvke);
            holder.labelText.setText("女客数");
            holder.valueText.setText(value);
        } else if (dispalyName == "femaleCustomerPerf" || dispalyName.equals("femaleCustomerPerf")) {
            holder.result_icon.setImageResource(R.drawable.result_nvke_yeji);
            holder.labelText.setText("女客业绩");
            holder.valueText.setText(value);
        } else if (dispalyName == "transactCardCount" || dispalyName.equals("transactCardCount")) {
            holder.result_icon.setImageResource(R.drawable.result_banka_count);
            holder.labelText.setText("办卡数");
            holder.valueText.setText(value);
        } else if (dispalyName == "transactCardPerf" || dispalyName.equals("transactCardPerf")) {
            holder.result_icon.setImageResource(R.drawable.result_banka_yeji);
            holder.labelText.setText("办卡业绩");
            holder.valueText.setText(value);
        } else if (dispalyName == "transactCardRate" || dispalyName.equals("transactCardRate")) {
            holder.result_icon.setImageResource(R.drawable.result_banka);
            holder.labelText.setText("办卡率");
            // "--" is shown here when the raw value is missing or the formatted value is empty.
            if (info.getValues() != null && !Utils.isEmpty(value)) {
                holder.valueText.setText(value + "%");
            } else {
                holder.valueText.setText("--");
            }

        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any rows.
        return addressBooks != null ? addressBooks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addressBooks != null ? addressBooks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColleagueViewHolder holder = null;
        // A row is inflated from result_list only when nothing is recycled, and its child views
        // are cached in the holder so later binds skip the lookups.
        if (convertView == null) {
            holder = new ColleagueViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.result_list, null);
            holder.valueText = (TextView) convertView.findViewById(R.id.jine);
            holder.portrait_icon = (ImageView) convertView.findViewById(R.id.portrait_icon);
            holder.labelText = (TextView) convertView.findViewById(R.id.marked_name);
            holder.result_icon = (ImageView) convertView.findViewById(R.id.result_title_img);
            holder.open_icon = (ImageView) convertView.findViewById(R.id.range_open_visible);
            holder.openLayout = (LinearLayout) convertView.findViewById(R.id.open_left);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueViewHolder) convertView.getTag();
        }

        setColleagueInfos(holder, addressBooks.get(position), position);

        return convertView;
    }

    /**
     * Only the list reference is replaced. Call notifyDataSetChanged so the ListView rebinds its
     * rows.
     */
    public void setDataSet(List<Results> addressBooks1) {
        addressBooks = addressBooks1;
    }


    /**
     * There is one holder for each inflated row, attached as its tag. Besides the views, it also
     * keeps the bound item's id.
     */
    private class ColleagueViewHolder {
        TextView colleagueName;
        TextView valueText;
        LinearLayout linearLayout;
        TextView labelText;
        ImageView result_icon;
        ImageView portrait_icon;
        ImageView open_icon;
        LinearLayout openLayout;
        String id;

    }
}
