/*
 * Shows a ledger of RunningAccount entries as striped rows with date, type, code, content,
 * customer and amount. getView reuses rows through a ColleagueViewHolder kept in the view tag and
 * passes each non-null entry to setColleagueInfos, which writes every field and attaches new click
 * handlers. Taps on the row body or on the amount go to the RunningAccountListener given to
 * setItemDetailListeners. That listener has to be set before the first tap, because the handlers
 * call it directly. setDataSet only swaps the list reference, so the caller redraws afterwards.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.RunningAccount;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.Utils;

import java.util.List;

public class RunningAccountAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Receives the tapped entry; it stays null until setItemDetailListeners is called.
	 */
	private  RunningAccountListener mRunningAccountListener;
	private List<RunningAccount> runningAccounts;
	private boolean isNeedAlphabet=false;
	

	public RunningAccountAdapter(Context context, List<RunningAccount> RunningAccount, boolean isNeedLetter) {
		mContext = context;
		this.runningAccounts = RunningAccount;
		this.isNeedAlphabet=isNeedLetter;
		
	}
	

	private class ColleagueViewHolder{
			
			// *************************账户信息***********************
			TextView invoicesDateTextView;		//日期
			TextView invoicesTypeNameTextView;	//类型
			TextView invoicesCodeTextView;		//编号
			TextView invoicesContentTextView;	//内容
			TextView customerNameTextView;		//客户等
			TextView amountTextView;			//金额
			LinearLayout mLinearLayout;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView is not asked for any position.
			return runningAccounts != null ? runningAccounts.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return runningAccounts != null ? runningAccounts.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private void setColleagueInfos(ColleagueViewHolder colleagueViewHolder, 
				final RunningAccount account, int positon) {
			// Each field is written when non-empty and cleared otherwise, so a recycled row never
			// keeps the text from the account it showed before. The date is set only when DateUtil
			// returns a non-null result.
			if(!Utils.isEmpty(account.getInvoicesDate()) && !Utils.isEmpty(account.getInvoicesDate()) && 
					DateUtil.getDateFromString(account.getInvoicesDate()) != null){
				//账户日期
				colleagueViewHolder.invoicesDateTextView.setText(DateUtil.getDateFromString(account.getInvoicesDate()));
			}else{
				colleagueViewHolder.invoicesDateTextView.setText("");
			}
			if(!Utils.isEmpty(account.getInvoicesTypeName())){
				//类型
				colleagueViewHolder.invoicesTypeNameTextView.setText(account.getInvoicesTypeName());
			}else{
				colleagueViewHolder.invoicesTypeNameTextView.setText("");
			}
			if(!Utils.isEmpty(account.getInvoicesCode())){
				//编码
				colleagueViewHolder.invoicesCodeTextView.setText(account.getInvoicesCode());
			}else{
				colleagueViewHolder.invoicesCodeTextView.setText("");
			}
			if(!Utils.isEmpty(account.getInvoicesContent())){
				//内容
				colleagueViewHolder.invoicesContentTextView.setText(account.getInvoicesContent());
			}else{
				colleagueViewHolder.invoicesContentTextView.setText("");
			}
			if(!Utils.isEmpty(account.getCustomerName())){
				//客户
				colleagueViewHolder.customerNameTextView.setText(account.getCustomerName());
			}else{
				colleagueViewHolder.customerNameTextView.setText("");
			}
		
			if(!Utils.isEmpty(account.getAmount())){
				//金额
				colleagueViewHolder.amountTextView.setText(account.getAmount());
			}else{
				colleagueViewHolder.amountTextView.setText("");
			}
			
			// New handlers are attached on each bind and capture the final account parameter, so a
			// reused row reports the entry it currently shows. The row layout and the amount text
			// both send that same entry.
			colleagueViewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRunningAccountListener.onItemClick(account);
				}
			});
			colleagueViewHolder.amountTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRunningAccountListener.onItemClick(account);
				}
			});
			
			// Stripes follow the list position, not the entry: even positions such as 0 and 2 are
			// white, and odd ones such as 1 and 3 use items_back_bg.
			if(positon%2 == 0){				
				colleagueViewHolder.mLinearLayout.setBackgroundResource(R.color.white);
			}else{						
				colleagueViewHolder.mLinearLayout.setBackgroundResource(R.color.items_back_bg);			
			}
			
		}	

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ColleagueViewHolder colleagueViewHolder;
			// Views are looked up once per inflated row and cached in the tag; a reused row reads
			// them back with getTag.
			if (convertView == null) {
				
				colleagueViewHolder = new ColleagueViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.running_account_list_item, null);
				
				colleagueViewHolder.invoicesDateTextView = (TextView) convertView.findViewById(R.id.invoicesDate_textView);
				colleagueViewHolder.invoicesTypeNameTextView = (TextView) convertView.findViewById(R.id.invoicesTypeName_textView);
				colleagueViewHolder.invoicesCodeTextView = (TextView) convertView.findViewById(R.id.invoicesCode_textView);
				colleagueViewHolder.invoicesContentTextView = (TextView) convertView.findViewById(R.id.invoicesContent_textView);
				colleagueViewHolder.customerNameTextView = (TextView) convertView.findViewById(R.id.customerName_textView);
				colleagueViewHolder.amountTextView = (TextView) convertView.findViewById(R.id.amount_textView);
				colleagueViewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.running_account_linear);
				
				convertView.setTag(colleagueViewHolder);
			} else {
				colleagueViewHolder = (ColleagueViewHolder) convertView.getTag();
			}
			// A null element skips binding entirely. A reused row then keeps the previous entry's
			// text, stripe and click target, and a newly inflated row stays as the layout defines
			// it.
			if(runningAccounts.get(position) != null){
				setColleagueInfos(colleagueViewHolder, runningAccounts.get(position), position);
			}
			return convertView;
		}

		/**
		 * 更新数据集
		 * @param runningAccounts
		 */
		public void setDataSet(List<RunningAccount> runningAccounts){
			// Replaces the list reference only; nothing is redrawn until the adapter is notified.
			this.runningAccounts = runningAccounts;
		}
		

		/**
		 * Callback for taps on a row. It receives the entry that was bound to that row at the time
		 * of the tap.
		 */
		public  interface RunningAccountListener {
	        public void onItemClick(RunningAccount account); 
		  }
		
		
		public void setItemDetailListeners(RunningAccountListener mRunningAccountListener) {
			 this.mRunningAccountListener = mRunningAccountListener;
		 }
		
}
