/*
 * Lists CardType bill entries in card_type_list_item rows, each showing the bill type, the date, a
 * balance line and an amount. The cardType given to the constructor stays fixed for the adapter's
 * life and chooses which pair of fields fills the balance and amount texts on every row. getView
 * recycles rows through a tagged holder and passes each item to setColleagueInfos.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.CardType;

import java.util.List;

public class CardTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<CardType> addressBooks;
    /**
     * 0 selects the total and recharge amounts, 1 selects the debt amounts and 2 selects the
     * scores. Any other value leaves the balance and amount texts as the row last had them.
     */
    private int cardType;

    public CardTypeAdapter(Context context, List<CardType> ab, int cardType) {
        super();
        this.mContext = context;
        this.addressBooks = ab;
        this.cardType = cardType;

    }

    private void setColleagueInfos(ColleagueViewHolder holder, final CardType info, int position) {
        // A null item leaves the whole row as it was rather than clearing it.
        if (info != null) {
            holder.nameText.setText(info.getBillType());
            holder.dateText.setText(info.getBillDate());
            if (cardType == 0) {
                // The balance text is the fixed balance label, then a space, then the chosen
                // value. For example, a left total of 120 gives "余额 120".
                holder.leftAccountText.setText("余额 " + info.getLeftTotalAmount());
                holder.contentText.setText(info.getRechargeAmount());
            } else if (cardType == 1) {
                holder.leftAccountText.setText("余额 " + info.getLeftDebtAmount());
                holder.contentText.setText(info.getDebtAmount());
            } else if (cardType == 2) {
                holder.leftAccountText.setText("余额 " + info.getLeftScore());
                holder.contentText.setText(info.getScore());
            }
        }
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.card_type_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.card_type_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.card_type_content);
            holder.leftAccountText = (TextView) convertView.findViewById(R.id.card_left_account);
            holder.dateText = (TextView) convertView.findViewById(R.id.card_bill_date);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueViewHolder) convertView.getTag();
        }

        setColleagueInfos(holder, addressBooks.get(position), position);

        return convertView;
    }

    /**
     * Only the list is replaced, and cardType stays as set in the constructor.
     */
    public void setDataSet(List<CardType> addressBooks1) {
        addressBooks = addressBooks1;
    }


    private class ColleagueViewHolder {

        TextView nameText;
        TextView leftAccountText;
        TextView contentText;
        TextView dateText;

    }
}
