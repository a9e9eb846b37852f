/*
 * Shows CardLevel names in rows of card_level_list_item and highlights one selected row.
 * setSeclection stores the selected position, which starts at 0, and each bind compares the row's
 * position with it to choose the active or the primary text colour. Rows reuse a holder kept on
 * the view's tag, so the row views are looked up only once.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.CardLevel;

import java.util.List;

public class CardLevelAdapter extends BaseAdapter {
    private Context mContext;
    private List<CardLevel> cardLevels;
    private boolean isNeedAlphabet = false;
    private String _str = "app_month";
    private int clickTemp = 0;

    public CardLevelAdapter(Context context, List<CardLevel> cardLevels1, boolean flag) {
        super();
        this.mContext = context;
        this.cardLevels = cardLevels1;
        this.isNeedAlphabet = flag;

    }

    /**
     * Only the position is recorded, and nothing is redrawn until the adapter is refreshed. For
     * example, after selecting 3, the next getView passes recolour row 3 and restore row 0.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    public void setStr(String str) {
        this._str = str;

    }

    private void setColleagueInfos(ColleagueViewHolder holder, final CardLevel info, int position) {
        holder.cardLevelName.setText(info.getCardLevelName());
        // Both colours are set explicitly because a recycled row may still carry the highlight
        // from another position.
        if (clickTemp == position) {
            holder.cardLevelName.setTextColor(mContext.getResources().getColor(R.color.customer_active_num));
        } else {
            holder.cardLevelName.setTextColor(mContext.getResources().getColor(R.color.common_textcolor_primary));
        }
    }

    @Override
    public int getCount() {
        return cardLevels != null ? cardLevels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cardLevels != null ? cardLevels.get(position) : null;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.card_level_list_item, null);
            holder.cardLevelName = (TextView) convertView.findViewById(R.id.card_level_name);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueViewHolder) convertView.getTag();
        }

        setColleagueInfos(holder, cardLevels.get(position), position);

        return convertView;
    }

    /**
     * Only the list reference is swapped. clickTemp is kept, so the same position stays
     * highlighted in the new list.
     */
    public void setDataSet(List<CardLevel> cardlevels1) {
        cardLevels = cardlevels1;
    }


    private class ColleagueViewHolder {

        TextView cardLevelName;

    }
}
