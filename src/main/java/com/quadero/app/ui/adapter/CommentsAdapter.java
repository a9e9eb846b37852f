/*
 * Shows a list of Estimate comments and routes clicks to three caller-supplied callbacks. Each row
 * fills its text fields and an embedded ListView of replies. getView hands each row's holder to
 * setColleagueInfos, which wires reply-item clicks, the reply button and the three areas that open
 * the comment. The callbacks are registered through the three setters at the end and must be set
 * before rows are tapped, since the click handlers call them directly. Anonymous comments show
 * asterisks in place of the nickname.
 */
package com.quadero.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.Estimate;
import com.quadero.app.domain.Replys;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends BaseAdapter { 
	
	private Context mContext;
	private List<Estimate> addressBooks;
	private  String monthKey = "app_month";  
	private int clickTemp = 0; 
	private ReplysItemClick mReplysItemListener = null;
	private ReplysBtnClick mReplyBtnListener = null;
	private CommentItemClick mCommentItemClick = null;
	public CommentsAdapter(Context context, List<Estimate> addressBooks) {
		this.mContext = context;
		this.addressBooks = addressBooks;
	}
	


	public void setSeclection(int position) {
		clickTemp = position;
	}

    private void setColleagueInfos(final ColleagueViewHolder holder, final Estimate estimate, final int position) {
    
    	
     if (estimate!=null) {	
    	// A value of 0 shows the nickname; any other value masks it as "***".
    	if(estimate.getIsAnonymous() == 0){
    	  holder.nickname.setText(estimate.getNickname());
    	} else {
    	  holder.nickname.setText("***");
    	}


    	holder.commentTime.setText(estimate.getCommTime());
    	holder.commentType.setText(estimate.getCometType());
    	holder.commentContent.setText(estimate.getCommContent());
    	holder.consumeDate.setText(estimate.getCusTime());
    	holder.consumeItems.setText(estimate.getCusContent());
        
    	
    	// A comment with replies shows them in the nested list and hides the reply button. A
    	// comment with a null or empty reply list shows the button and an empty nested list
    	// instead.
    	if (estimate.getReplyList() != null && estimate.getReplyList().size() > 0) {
    		final List<Replys> replys = estimate.getReplyList();
    		// The nested adapter gets a fresh copy of the replies on each bind. It is attached
    		// while still empty and is notified once the loop has filled it.
    		ArrayList<Replys> mPickNumList = new ArrayList<Replys>();
    		final ReplysAdapter mAdapter = new ReplysAdapter(mContext,mPickNumList);
    		holder.mPullRefreshListView.setAdapter(mAdapter);
    	
    		for (int i = 0; i < replys.size(); i++) {
    		   mPickNumList.add(replys.get(i));		
    		}
    		mAdapter.notifyDataSetChanged();
    				
    		// replyPosition indexes the copy, which holds the replies in the same order, so it
    		// also indexes replys. The outer row position is passed along so the receiver knows
    		// which comment the reply belongs to.
    		holder.mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int replyPosition, long id) {
					Replys r = replys.get(replyPosition);
					if (r != null) {
						mReplysItemListener.onItemClick(r, replyPosition, position);
					}
				}
    			
			});
    		
    		// The button's visibility is set in both branches because rows are recycled and may
    		// still show the state of an earlier comment.
    		holder.replyBtn.setVisibility(View.GONE);
    		
    	} else {
    		holder.replyBtn.setVisibility(View.VISIBLE);
    		// Passes the comment's id, a fixed 0 as the second argument, and the comment's row
    		// position.
    		holder.replyBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mReplyBtnListener.onItemClick(estimate.getId(), 0, position);
				}
    			
    		});

    		// An empty adapter replaces any replies a recycled row still shows from the comment it
    		// held before.
    		ArrayList<Replys> mPickNumList = new ArrayList<Replys>();
    		final ReplysAdapter mAdapter = new ReplysAdapter(mContext,mPickNumList );
    		holder.mPullRefreshListView.setAdapter(mAdapter);
    		mAdapter.notifyDataSetChanged();
    		
    	}
    	 
    	// The header, content and portrait areas all pass the same estimate to the comment-click
    	// callback, so tapping any of them has the same effect.
    	holder.headerlayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCommentItemClick.onItemClick(estimate);
			}
    		
    	});
    	
    	holder.contentLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCommentItemClick.onItemClick(estimate);
			}
    		
    	});
    	
    	holder.customerPortrait.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCommentItemClick.onItemClick(estimate);
			}
    		
    	});

     }
    	
    }

	public int getCount() {
		return addressBooks != null ? addressBooks.size() : 0;
	}

	public Object getItem(int position) {
		return addressBooks != null ? addressBooks.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		 ColleagueViewHolder holder;
		 // A null convertView means a new row is inflated and its child views are cached in the
		 // holder; reused rows take the holder back from the tag.
		 if (convertView == null) {
			 holder = new ColleagueViewHolder();
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.estimate_list_item, null);
			 holder.nickname = (TextView) convertView.findViewById(R.id.client_item_nickname);
			 holder.commentTime = (TextView) convertView.findViewById(R.id.client_item_comment_date);
			 holder.commentType = (TextView) convertView.findViewById(R.id.client_item_comment);
			 holder.commentContent = (TextView) convertView.findViewById(R.id.client_item_contents);
			 holder.consumeDate = (TextView) convertView.findViewById(R.id.client_item_consume_date);
			 holder.consumeItems = (TextView) convertView.findViewById(R.id.client_item_consume_items);
	         holder.mPullRefreshListView = (ListView) convertView.findViewById(R.id.reply_pull_refresh_list);
	         holder.replyBtn = (Button) convertView.findViewById(R.id.reply_btn);
	         holder.headerlayout = (RelativeLayout) convertView.findViewById(R.id.comment_header_layout);
	         holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_content_layout);
	         holder.customerPortrait = (ImageView) convertView.findViewById(R.id.customer_portrait);
			 convertView.setTag(holder);
		 } else {
			 holder = (ColleagueViewHolder) convertView.getTag();
		 }
		 setColleagueInfos(holder, addressBooks.get(position), position);
		return convertView;
	}
	
	/**
	 * Receives the tapped reply, its index in that comment's reply list, and the position of the
	 * comment row that contains it.
	 */
	public interface ReplysItemClick {
		public void onItemClick(Replys replys, int postion, int top);
	}
	
	/**
	 * Called from the reply button with the comment id, 0, and the comment's row position.
	 */
	public interface ReplysBtnClick {
		public void onItemClick(String id, int deleted, int top);
	}
	
	public interface CommentItemClick {
		public void onItemClick(Estimate estimate);
	}
	
	private class ColleagueViewHolder {
		TextView nickname;
		TextView commentTime;
		TextView commentType;
		TextView commentContent;
		TextView consumeDate;
		TextView consumeItems;
		ListView mPullRefreshListView;
		
		Button replyBtn;
		
		RelativeLayout headerlayout;
		RelativeLayout contentLayout;
		
		ImageView customerPortrait;
	}
	
    /**
     * Swaps the backing list without notifying the list; the new data shows when rows are next
     * requested.
     */
    public void setDataSet(List<Estimate> addressBooks) {
    	this.addressBooks = addressBooks;
    }
    
    public void setItemStrsAndListeners(ReplysItemClick itemlistener) {
    	mReplysItemListener = itemlistener;
    }
    
    public void setReplyBtnListeners(ReplysBtnClick btnClick) {
    	mReplyBtnListener = btnClick;
    }
    
    public void setCommentItemListeners(CommentItemClick itemClick) {
    	mCommentItemClick  = itemClick;
    }

}
