/*
 * Shows Clients in client_list_item rows with a name, a code, a sex icon, a card name and a check
 * mark, and reports taps to two listeners supplied by the caller. The check mark follows each
 * item's isChecked flag. The adapter only reads that flag, so a ClientsItemListener that toggles
 * it has to refresh the list for the change to show. Taps on the detail area go to a separate
 * ClientsDetailListener. Both listeners are set through their setters and are read when a tap
 * happens, not when a row is bound.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Clients;
import com.quadero.app.util.Utils;

import java.util.List;

public class ClientsAdapter extends BaseAdapter {
    private Context mContext;
    private List<Clients> addressBooks;
    private ClientsItemListener mClientsItemListener = null;
    private ClientsDetailListener mClientsDetailListener = null;

    public ClientsAdapter(Context context, List<Clients> ab) {
        super();
        this.mContext = context;
        this.addressBooks = ab;

    }

    /**
     * info and position are final so the click handlers created below can capture them. New
     * handlers are attached on every bind, so a recycled row reports its current item and not the
     * one it first showed.
     */
    private void setColleagueInfos(ColleagueViewHolder holder, final Clients info, final int position) {
        if (!Utils.isEmpty(info.getDisplayName())) {
            holder.nameText.setText(info.getDisplayName());
        } else {
            holder.nameText.setText("");
        }

        if (!Utils.isEmpty(info.getCode())) {
            holder.codeText.setText(info.getCode());
        } else {
            holder.codeText.setText("");
        }
        // Only the exact string "男" selects the male icon. Any other value, including an empty
        // one, shows the female icon.
        if (info.getSex().equals("男")) {
            holder.sexImage.setImageResource(R.drawable.client_men);
        } else {
            holder.sexImage.setImageResource(R.drawable.client_women);
        }

        // This text view shows the card name. It is cleared when the name is empty so a recycled
        // row does not keep an old card name.
        if (Utils.isEmpty(info.getCardName())) {
            holder.sexText.setText("");
        } else {
            holder.sexText.setText(info.getCardName());
        }
        // The check state is drawn as the portrait view's background, so showing a toggle needs
        // only a rebind of this row.
        if (info.isChecked()) {
            holder.portraitImage.setBackgroundResource(R.drawable.common_btn_tick_down_new);
        } else {
            holder.portraitImage.setBackgroundResource(R.drawable.common_btn_tick_normal);
        }
        holder.portraitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i("ClientsAdapter", "ClientsAdapter==" + position);
                // The listener field is read at tap time, so a listener registered after the row
                // was bound still receives the tap.
                mClientsItemListener.onItemClick(info, position);
            }
        });

        // Taps on the detail area go to the separate detail listener with the same item and
        // position.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClientsDetailListener.onItemClick(info, position);
            }
        });
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            holder = new ColleagueViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.client_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.client_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.client_item_code);
            holder.sexText = (TextView) convertView.findViewById(R.id.client_item_sex);
            holder.tickImage = (ImageView) convertView.findViewById(R.id.client_tick_img);
            holder.portraitImage = (ImageView) convertView.findViewById(R.id.portrait);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.client_detail_linear);
            holder.sexImage = (ImageView) convertView.findViewById(R.id.client_sex_image);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueViewHolder) convertView.getTag();
        }

        setColleagueInfos(holder, addressBooks.get(position), position);

        return convertView;
    }

    /**
     * Only the list reference is replaced. Both listeners stay registered across data swaps.
     */
    public void setDataSet(List<Clients> addressBooks1) {
        addressBooks = addressBooks1;
    }


    public void setItemStrsAndListeners(ClientsItemListener onItemClickListener) {
        mClientsItemListener = onItemClickListener;
    }

    public void setItemsDetailsListeners(ClientsDetailListener onItemClickListener) {
        mClientsDetailListener = onItemClickListener;
    }


    private class ColleagueViewHolder {
        TextView nameText;
        TextView codeText;
        TextView sexText;
        ImageView tickImage;
        ImageView portraitImage;
        LinearLayout detailLayout;
        ImageView sexImage;
    }

    public interface ClientsItemListener {
        public void onItemClick(Clients clients, int position);
    }

    public interface ClientsDetailListener {
        public void onItemClick(Clients clients, int position);
    }
}
