/*
 * Shows a bottom dialog with two linked lists: a group list and a detail list holding the selected
 * group's entries. A caller uses one of the three setters, and each calls show() before touching
 * any list, because the lists and adapters are only created in onCreate, which the first show()
 * runs. Tapping a group copies that group's details into the shared detail list and refreshes both
 * adapters. Tapping a detail closes the dialog and reports the pick to whichever listeners are
 * set, and the left button only closes it.
 */
package com.quadero.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.quadero.app.R;
import com.quadero.app.domain.Items;
import com.quadero.app.domain.ItemsDetail;
import com.quadero.app.ui.adapter.DialogItemsAdapter;
import com.quadero.app.ui.adapter.DialogItemsDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出Dialog,操作类,只需传入Listener及List&lt;String&gt;或定义好的资源IDsList即可
 *
 */
public class DialogItems extends WMBaseDialog implements View.OnClickListener {
	private static final String TAG = "DialogItems";
	private List<Integer> itemStrIds;
	private List<String> itemStrs;
	/**
	 * Groups shown by the group list; the group adapter holds this same list object, so it is
	 * cleared and refilled in place, never reassigned.
	 */
	private List<Items> ItemsList;
	/**
	 * Details of the selected group, shared in place with the detail adapter and read by position
	 * when a detail is tapped.
	 */
	private List<ItemsDetail> itemDetails;
	private ListView groupListView,detailListView;
	private Button leftButton;
	private DialogItemsAdapter mAdapter;
	private DialogItemsDetailAdapter nAdapter;
	private AsyncHttpClient client;
	/**
	 * Set by initItems; receives only the tapped detail's position.
	 */
	private DialogBottomItemListener mDialogBottomItemListener = null;
	/**
	 * Set by the two other setters; receives the tapped ItemsDetail itself. If both listeners were
	 * set, both fire.
	 */
	private DialogBottomItemStrIDsListener mDialogBottomItemStrIDsListener = null;
	private Context context;
	private Activity activity;

	public DialogItems(Context context)
	{
		super(context);
		this.context=context;
	}

	public DialogItems(Context context,int theme,Activity activity)
	{
		super(context,theme);
		this.context=context;
		this.activity=activity;
	}

	public DialogItems(Context context, boolean cancelable,
					   OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}
	/**
	 * 设置组显示字符串
	 */
	public void initItems(List<String> strs,DialogBottomItemListener listener) {
		// Must come first: the first show() runs onCreate, which creates itemStrs and the
		// adapters; calling clear() before that would hit null fields.
		show();
		mDialogBottomItemListener = listener;
		itemStrs.clear();
		if (null != strs && strs.size() > 0) {
			itemStrs.addAll(strs);
		}
		mAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.items_list);

		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work with this window's focusable
		// views.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


		setWindowAnimations(R.style.dialog_bottom);
		detailListView = (ListView) findViewById(R.id.list_group_detail);
		groupListView=(ListView)findViewById(R.id.list_group);
		leftButton=(Button)findViewById(R.id.btn_items_left);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replaces rather than appends, so the detail pane shows only the tapped group; a
				// group with a null or empty detail list leaves it empty. Example: tapping a group
				// holding 4 details leaves exactly those 4 rows.
				itemDetails.clear();
				List<ItemsDetail> detail=ItemsList.get(position).getItemsDetailsList();
				if (null != detail && detail.size() > 0) {
					itemDetails.addAll(detail);
				}
				Log.i("DialogItems", "int===" + position);
				// Hands the tapped position to the group adapter before both lists redraw.
				mAdapter.setTemp(position);
				mAdapter.notifyDataSetChanged();
				nAdapter.notifyDataSetChanged();
			}
		});
		detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dismisses first, then reports; the object-based listener reads itemDetails at
				// the same position the list reports.
				dismiss();
				if (mDialogBottomItemListener != null) {
					mDialogBottomItemListener.onItemClick(position);
				}
				if (mDialogBottomItemStrIDsListener != null) {
					mDialogBottomItemStrIDsListener.onItemStrClick(itemDetails.get(position));
				}
			}
		});
		leftButton.setOnClickListener(this);
		// Lists are created here and given to the adapters as the same objects; every setter and
		// click handler relies on that sharing.
		itemStrs = new ArrayList<String>();
		itemStrIds = new ArrayList<Integer>();
		ItemsList=new ArrayList<Items>();
		itemDetails=new ArrayList<ItemsDetail>();
		mAdapter = new DialogItemsAdapter(mContext, ItemsList);
		nAdapter=new DialogItemsDetailAdapter(mContext,itemDetails);
		groupListView.setAdapter(mAdapter);
		detailListView.setAdapter(nAdapter);
	}


	/**
	 * 设置显示字符串
	 */
	public void setItemStrsAndListeners(List<Integer> strIDs, DialogBottomItemStrIDsListener listener) {
		show();
		mDialogBottomItemStrIDsListener = listener;
		itemStrs.clear();
		itemStrIds.clear();
		if (null != strIDs && strIDs.size() > 0) {
			itemStrIds.addAll(strIDs);
		}
		// Each id is resolved through getString; an id with no string resource makes it throw
		// Resources.NotFoundException, leaving itemStrs partly filled.
		for (Integer strID : itemStrIds) {
			itemStrs.add(mContext.getString(strID));
		}
		mAdapter.notifyDataSetChanged();
	}

	public interface DialogBottomItemListener {
		public void onItemClick(int position);
	}

	public interface DialogBottomItemStrIDsListener {
		public void onItemStrClick(ItemsDetail position);
	}

	/**
	 * 设置组及子
	 */
	public void setItemOrgsListeners(List<Items> orgs,DialogBottomItemStrIDsListener listener) {
		show();
		mDialogBottomItemStrIDsListener = listener;
		itemStrs.clear();
		itemDetails.clear();
		ItemsList.clear();
		// Preloads the first group's details so the detail list is filled before any group is
		// tapped. Example: three groups, the first holding two details, give three group rows and
		// two detail rows.
		if (null != orgs && orgs.size() > 0) {
			ItemsList.addAll(orgs);
			Items organizations=ItemsList.get(0);
			List<ItemsDetail> details=organizations.getItemsDetailsList();
			if (null != details && details.size() > 0) {
				itemDetails.addAll(details);
			}
		}
		mAdapter.notifyDataSetChanged();
		nAdapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View v) {
		// Only the left button is registered with this handler here.
		switch (v.getId()) {
			case R.id.btn_items_left:
				dismiss();
				break;
			default:
				break;
		}
	}
}
