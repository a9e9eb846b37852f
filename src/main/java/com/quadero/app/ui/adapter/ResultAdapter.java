/*
 * Binds a list of Results records to rows of range_list_item, each showing a name, a formatted
 * total, an icon chosen by the record id, and three percentages: value against the target, against
 * the yoy number and against the qoq number. getView inflates or reuses a row and caches its views
 * in a ColleagueViewHolder tag, then setColleagueInfos fills every field. Which of the three
 * percentage blocks is visible is shared state in clickTemp, applied to all rows at once.
 * setSeclection and setDataSet only store values and do not redraw, so the caller refreshes the
 * list afterwards.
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
import com.quadero.app.domain.Results;
import com.quadero.app.util.Utils;

import java.util.List;

public class ResultAdapter extends BaseAdapter {

	private Context mContext;
	private List<Results> addressBooks;
	private boolean isNeedAlphabet=false;
	private String _str="app_month";

	private static final String TAG = "ResultAdapter";
	
	public ResultAdapter(Context context, List<Results> addressBook, boolean isNeedLetter) {
		mContext = context;
		this.addressBooks = addressBook;
		this.isNeedAlphabet=isNeedLetter;
	}

	/**
	 * Index of the percentage block shown in every row: 0 shows item3Layout, 1 item4Layout and 2
	 * item5Layout; any other value leaves each row's visibility as it was last set.
	 */
	private int clickTemp = 0;
	public void setSeclection(int position) {
		clickTemp = position;
	}
	   public void setStr(String str){
		   _str=str;
	   }

	private class ColleagueViewHolder{
		TextView nameText;//项目名称
		TextView valueText;//总值
		TextView aimRateText;	//达到率
		TextView yoyRateText;//同比
		TextView qoqRateText;//环比
		ImageView titleImage;//标题图片
		LinearLayout item3Layout;
		LinearLayout item4Layout;
		LinearLayout item5Layout;
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list means getView, which reads addressBooks without a check, is
		// never asked for a row.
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
	
	/**
	 * Fills a cached row from one record. Every text field is written on each call, with "--" or
	 * an empty string when data is missing, so a reused row does not keep the previous record's
	 * text.
	 */
	private void setColleagueInfos(ColleagueViewHolder colleagueViewHolder, 
			Results addressBook, int positon) {
		String str0 = addressBook.getId();
		String str1 = addressBook.getMarkName();//项目名称
		String str2 = addressBook.getValue();	//总值
		String str3 = addressBook.getComplete();	//完成率
		String str4 = addressBook.getIncrease();	//增减率
		String str5 = addressBook.getChain();	//环比
		String str6 = addressBook.getAimNum();	//目标值
		String str7 = addressBook.getYoyNum();//同比
		String str8 = addressBook.getQoqNum();//环比

		// The icon depends only on the id. Ten ids have a drawable, and for any other id the image
		// view keeps whatever it showed before.
		if(Utils.isEquals(str0,"labour")){
			Log.i(TAG, "------------"+colleagueViewHolder.titleImage);
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_1);
		}
		if(Utils.isEquals(str0,"cash")){
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_2);
		}
		if(Utils.isEquals(str0,"courseTotal")){
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_3);
		}
		if(Utils.isEquals(str0,"customerCount")){
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_4);
		}
		if(Utils.isEquals(str0,"labourCustomerAverage")){
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_5);
		}
		if(Utils.isEquals(str0,"cashCustomerAverage")){
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_6);
		}
		if(Utils.isEquals(str0,"transactCardRate")){
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_7);
		}
		if(Utils.isEquals(str0,"rechargeCardRate")){
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_8);
		}
		if(Utils.isEquals(str0,"singlePointRate")){
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_9);
		}
		if(Utils.isEquals(str0,"hotDyeRate")){
			colleagueViewHolder.titleImage.setImageResource(R.drawable.result_image_12);
		}

		if(!Utils.isEmpty(str1)){
			colleagueViewHolder.nameText.setText(str1);
		}else{
			colleagueViewHolder.nameText.setText("");
		}
		if(!Utils.isEmpty(str2)){
			// These four ids are rates, so their total goes through fmtMicrometerNew3 and gets a
			// trailing percent sign; all other totals go through fmtMicrometerNew with no suffix.
			if(Utils.isEquals(str0,"transactCardRate")||Utils.isEquals(str0,"rechargeCardRate")||Utils.isEquals(str0,"singlePointRate")||Utils.isEquals(str0,"hotDyeRate")){
				colleagueViewHolder.valueText.setText(Utils.fmtMicrometerNew3(str2)+"%");
			}else {
				colleagueViewHolder.valueText.setText(Utils.fmtMicrometerNew(str2));
			}
		}else{
			colleagueViewHolder.valueText.setText("--");
		}
		// Target rate is value / target * 100, shown only when both strings are non-empty and the
		// target is not zero; value 80 and target 100 give 80.0, which is formatted and followed
		// by %. Both strings must be numeric, because Double.parseDouble throws
		// NumberFormatException otherwise.
		if(!Utils.isEmpty(str6)){
			if(!Utils.isEmpty(str2)){
				Log.i(TAG, "str1==" + str2+"--str5=="+str6);
				Double d1 =Double.parseDouble(str6);
				Double d2 =Double.parseDouble(str2);
				if(!(d1==0)&&!(d1==0)){
					Double d3 = d2/d1 * 100;
					colleagueViewHolder.aimRateText.setText(Utils.fmtMicrometerNew3(d3 + "")+"%");
				}else{
					colleagueViewHolder.aimRateText.setText("--");
				}
			}else{
				colleagueViewHolder.aimRateText.setText("--");
			}

		}else{
			colleagueViewHolder.aimRateText.setText("--");
		}
		// The yoy rate is (value - yoy) / yoy * 100: value 120 against 100 gives 20.0, and value
		// 90 gives -10.0. A zero base shows "--" instead of dividing. The yoy string is parsed
		// before value is checked, so it must be numeric even when value is empty.
		if(!Utils.isEmpty(str7)){
			Log.i(TAG, "同比==" + str7);
			Double d4 =Double.valueOf(str7);
			if(!Utils.isEmpty(str2)){
				Double d5 =Double.valueOf(str2);
				if(!(d4==0)&&!(d4==0)){
					Double d6 = (d5-d4)/d4 * 100;
					colleagueViewHolder.yoyRateText.setText(Utils.fmtMicrometerNew3(d6 + "")+"%");
				}else{
					colleagueViewHolder.yoyRateText.setText("--");
				}
			}else{
				colleagueViewHolder.yoyRateText.setText("--");
			}

		}else{
			colleagueViewHolder.yoyRateText.setText("--");
		}
		// The same formula with the qoq number as the base: value 150 against 200 gives -25.0.
		if(!Utils.isEmpty(str8)){
			Log.i(TAG, "环比==" + str8);
			Double d7 =Double.valueOf(str8);
			if(!Utils.isEmpty(str2)){
				Double d8 =Double.valueOf(str2);
				if(!(d7==0)&&!(d7==0)){
					Double d9 = (d8-d7)/d7 * 100;
					colleagueViewHolder.qoqRateText.setText(Utils.fmtMicrometerNew3(d9 + "")+"%");
				}else{
					colleagueViewHolder.qoqRateText.setText("--");
				}
			}else{
				colleagueViewHolder.qoqRateText.setText("--");
			}

		}else{
			colleagueViewHolder.qoqRateText.setText("--");
		}

		// One of the three blocks becomes visible for 0, 1 or 2. Because the choice follows
		// clickTemp rather than the record, every row switches together.
		if(clickTemp==0){
			colleagueViewHolder.item3Layout.setVisibility(View.VISIBLE);
			colleagueViewHolder.item4Layout.setVisibility(View.GONE);
			colleagueViewHolder.item5Layout.setVisibility(View.GONE);
		}
		if(clickTemp==1){
			colleagueViewHolder.item3Layout.setVisibility(View.GONE);
			colleagueViewHolder.item4Layout.setVisibility(View.VISIBLE);
			colleagueViewHolder.item5Layout.setVisibility(View.GONE);
		}
		if(clickTemp==2){
			colleagueViewHolder.item3Layout.setVisibility(View.GONE);
			colleagueViewHolder.item4Layout.setVisibility(View.GONE);
			colleagueViewHolder.item5Layout.setVisibility(View.VISIBLE);
		}
		
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ColleagueViewHolder colleagueViewHolder;
		// A fresh row is inflated and its views are looked up once. The holder is then stored as
		// the view's tag, so later reuses skip findViewById.
		if (convertView == null) {
			colleagueViewHolder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.range_list_item, null);
			/*
			 * 设置名称
			 */
			colleagueViewHolder.nameText = (TextView) convertView.findViewById(R.id.result_item_1);

			colleagueViewHolder.valueText = (TextView) convertView.findViewById(R.id.result_item_2);

			colleagueViewHolder.aimRateText = (TextView) convertView.findViewById(R.id.result_item_3);

			colleagueViewHolder.yoyRateText = (TextView) convertView.findViewById(R.id.result_item_4);

			colleagueViewHolder.qoqRateText = (TextView) convertView.findViewById(R.id.result_item_5);
			colleagueViewHolder.titleImage = (ImageView) convertView.findViewById(R.id.result_title_img);
			colleagueViewHolder.item3Layout= (LinearLayout) convertView.findViewById(R.id.result_item_3_linear);
			colleagueViewHolder.item4Layout= (LinearLayout) convertView.findViewById(R.id.result_item_4_linear);
			colleagueViewHolder.item5Layout= (LinearLayout) convertView.findViewById(R.id.result_item_5_linear);

			
			convertView.setTag(colleagueViewHolder);
		} else {
			colleagueViewHolder = (ColleagueViewHolder) convertView.getTag();
		}
		Results addressBook = addressBooks.get(position);
		setColleagueInfos(colleagueViewHolder, addressBook, position);
		return convertView;
	}

	/**
	 * 更新数据集
	 * @param addressBookList
	 */
	public void setDataSet(List<Results> addressBookList){
		// Replaces the list reference without redrawing; a null list makes getCount report zero
		// rows.
		this.addressBooks = addressBookList;
	}
	
}
