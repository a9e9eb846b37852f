/*
 * Lists Project records as rows with a name, a price prefixed by the ¥ sign and a check box that
 * mirrors the project's check flag. getView inflates item_selectproject once per row and wraps it
 * in a HolderView. The holder's constructor stores itself as the view's tag, so reused rows fetch
 * it back with getTag.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Project;

import java.util.List;

public class SelectProjectAdapter extends BaseAdapter {
	private List<Project> list ;
	private Context mContext;
	public SelectProjectAdapter(Context context, List<Project> list){
		this.list = list;
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selectproject, null);
			mHolder = new HolderView(convertView);
		}else{
			
			mHolder = (HolderView) convertView.getTag();
		}
		
		Project mBean = list.get(position);
		mHolder.itemselectprojectName.setText(mBean.getItemName());
		mHolder.itemselectprojectPrice.setText("¥"+mBean.getPrice());
		// The box only mirrors isCheck(). A change of selection has to be made on the Project and
		// followed by a redraw before it shows here.
		mHolder.itemselectprojectCb.setChecked(mBean.isCheck());
		return convertView;
	}

    @Override
    public int getCount() {
	// A null list reports no rows, which keeps getView, reading the list without a check, from
	// being called.
	return null != this.list ? this.list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
	return null == this.list ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
	
	return position;
    }
	
	private class HolderView{
		TextView  itemselectprojectName, itemselectprojectPrice;
	    CheckBox  itemselectprojectCb;

		public HolderView(View convertView) {
			itemselectprojectName = (TextView) convertView.findViewById(R.id.itemselectproject_name);
			itemselectprojectPrice = (TextView) convertView.findViewById(R.id.itemselectproject_price);
			itemselectprojectCb = (CheckBox) convertView.findViewById(R.id.itemselectproject_cb);
			 // Setting the tag here is what lets the getTag cast in getView's reuse branch find a
			 // holder.
			 convertView.setTag(this);

		}

	}

	
}
