/*
 * Binds a list of ProjectModel entries into project_list_item rows that show each model's type
 * name, actual value and percent. getView inflates a row or reuses a recycled one, keeping its
 * three TextViews in a holder stored as the view's tag. setColleagueInfos then fills those views.
 * setPercent decides whether the actual value gets a trailing "%", while the percent column always
 * gets one.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.ProjectModel;
import com.quadero.app.util.Utils;

import java.util.List;

public class ProjectManageAdapter extends BaseAdapter {

	private List<ProjectModel> projectModels;

	private Context mContext;

	/**
	 * When true, the actual value is shown with a "%" suffix. It is read at bind time, so a change
	 * only shows on rows bound afterwards.
	 */
	private boolean isPercent;
	private String monthType = "app_month";

	public void setSeclection(int position) {
		clickTemp = position;
	}

	public void setPercent(boolean isPercent) {
		this.isPercent = isPercent;
	}

	private int clickTemp = 0;

	public ProjectManageAdapter(Context c, List<ProjectModel> list) {
		this.mContext = c;
		this.projectModels = list;
	}

	private void setColleagueInfos(ColleagueViewHolder colleague,
			ProjectModel model, int position) {
		// A null model leaves the row's texts untouched, so a recycled view keeps what the
		// previous item showed.
		if (null != model) {
			colleague.type.setText(model.getTypeName());
			if (isPercent) {
				colleague
						.value
						.setText(Utils.fmtMicrometerNew2((model
								.getActualValue())) + "%");
			} else {
				colleague.value.setText(Utils.fmtMicrometerNew2((model
						.getActualValue())));
			}
			String percent = Utils.fmtMicrometerNew2(model.getPercent());
			percent = percent + "%";
			colleague.percent.setText(percent);
		}
	}

	@Override
	public int getCount() {
		// Reporting zero rows for a null list stops getView from being called, since getView
		// indexes the list with no null check.
		return null != projectModels ? projectModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != projectModels ? projectModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ColleagueViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.project_list_item, null);
			viewholder.type = ((TextView) convertView
					.findViewById(R.id.project_item_type));
			viewholder.value = ((TextView) convertView
					.findViewById(R.id.project_item_value));
			viewholder.percent = ((TextView) convertView
					.findViewById(R.id.project_item_percent));
			convertView.setTag(viewholder);
		} else {
			viewholder = (ColleagueViewHolder) convertView.getTag();
		}
		setColleagueInfos(viewholder, this.projectModels.get(position), position);
		return convertView;
	}

	/**
	 * This only swaps the reference, so notifyDataSetChanged is needed for the list to redraw.
	 */
	public void setDataSet(List<ProjectModel> dataSet) {
		this.projectModels = dataSet;
	}

	private class ColleagueViewHolder {
		TextView type, value, percent;
	}
}
