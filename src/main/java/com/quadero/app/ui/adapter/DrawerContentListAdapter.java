/*
 * Adapts a list of StatusPopWindowItem to an AdapterView for drawer content; each row shows a
 * title, an icon and a count badge. getView binds the item's fields directly into a recycled row
 * held by a ViewHolder. It shows the badge only for positive counts and stamps the row view with
 * the item's drawableId.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.ui.view.StatusPopWindowItem;

import java.util.ArrayList;

public class DrawerContentListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<StatusPopWindowItem> mActionItems;
    private LayoutInflater mInflater;

    public DrawerContentListAdapter(Context context, ArrayList<StatusPopWindowItem> actionItems) {
        mContext = context;
        mActionItems = actionItems;
        // The inflater is looked up once here and reused for every row that getView inflates.
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mActionItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mActionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.drawercontent_lisitem, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.drawercontent_title);
            holder.im = (ImageView) convertView.findViewById(R.id.drawercontent_portrait);
            holder.statuscount = (TextView) convertView.findViewById(R.id.drawercontent_statuscount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StatusPopWindowItem item = mActionItems.get(position);

        holder.tv.setText(item.mTitle);
        holder.im.setImageDrawable(item.mDrawable);
        // Visibility is set in both branches because recycled rows may arrive with the badge in
        // either state. For example, count 0 hides the badge and count 3 shows it.
        if (item.count <= 0) {
            holder.statuscount.setVisibility(View.GONE);
        } else {
            holder.statuscount.setVisibility(View.VISIBLE);
        }
        TextView countView = holder.statuscount;
        if (item.count <= 99) {
            String countText = "" + item.count;
            countView.setText(countText);
        }
        // The row view's id becomes the item's drawableId. A caller holding the row view can then
        // tell items apart with getId() rather than by position.
        convertView.setId(item.drawableId);

        return convertView;
    }

    public static class ViewHolder {
        private ImageView im;
        private TextView tv;
        private TextView statuscount;

    }

}
