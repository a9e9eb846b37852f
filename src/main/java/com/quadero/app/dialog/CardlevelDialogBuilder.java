/*
 * Shows a list of card levels in a slide-in dialog and hands row clicks back to the caller. The
 * adapter is built on the caller's own list, so items the caller adds, or that load appends,
 * appear once the adapter is notified; show always notifies. getInstance caches one dialog behind
 * weak references.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.CardLevel;
import com.quadero.app.ui.adapter.CardLevelAdapter;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.UserUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.Header;

/**
 * 卡级别弹出框: 列出调用方给的卡级别(给的列表为空时从服务端取来填进去),点中一行时交给调用方的
 * OnItemClickListener(位置即 cardLevelList 的下标)。
 */
public class CardlevelDialogBuilder extends SlideInDialog {

	private static WeakReference<CardlevelDialogBuilder> instance;
	private static WeakReference<Context> tmpContext;

	private ListView mListView;
	public List<CardLevel> cardLevelList;
	public CardLevelAdapter mCardLevelAdapter;

	public CardlevelDialogBuilder(Context context, int theme, List<CardLevel> cardLevels) {
		super(context, theme);
		cardLevelList = cardLevels;
		init(context);
	}

	/**
	 * context 或列表变了才重新创建。列表是调用方的同一个对象,调用方往里加的卡级别在下次显示时出现。
	 */
	public static CardlevelDialogBuilder getInstance(Context context, List<CardLevel> cardLevels) {
		CardlevelDialogBuilder dialog = instance == null ? null : instance.get();
		// The list is compared by identity, so an equal but distinct list rebuilds the dialog. A
		// collected context also forces a rebuild, because equals against null is false.
		if (dialog == null || !context.equals(tmpContext.get()) || dialog.cardLevelList != cardLevels) {
			dialog = new CardlevelDialogBuilder(context, R.style.dialog_untran, cardLevels);
			instance = new WeakReference<CardlevelDialogBuilder>(dialog);
		}
		// Stored on every call, whether the dialog was reused or not, so the next call compares
		// against this context.
		tmpContext = new WeakReference<Context>(context);
		return dialog;
	}

	private void init(Context context) {
		View view = setSlideInContent(R.layout.dialog_card_level);
		mListView = (ListView) view.findViewById(R.id.card_level_list);
		mListView.setEmptyView(view.findViewById(R.id.card_level_empty));
		mCardLevelAdapter = new CardLevelAdapter(context, cardLevelList, false);
		mListView.setAdapter(mCardLevelAdapter);
		// Only an empty list triggers a fetch; a list that already has items is shown as given.
		if (cardLevelList.isEmpty()) {
			load(context);
		}
	}

	/** 每次显示时列出调用方列表当前的内容 */
	@Override
	public void show() {
		mCardLevelAdapter.notifyDataSetChanged();
		super.show();
	}

	/** 取卡级别列表,加进 cardLevelList */
	private void load(Context context) {
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(context));
		params.put("visitId", UserUtil.getVisitId(context));
		params.put("tenantId", UserUtil.getTenantId(context));
		params.put("userId", UserUtil.getUserId(context));
		params.put("deviceCode", UserUtil.getDeviceId(context));
		new AsyncHttpClient().post(ClientApi.getCardLevelList, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					// If parsing throws, the error is printed and the list and view stay as they
					// were.
					cardLevelList.addAll(CardLevel.constructStatuses(new String(body)));
					mCardLevelAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// The list stays empty, and the empty view set in init stays visible.
				error.printStackTrace();
			}
		});
	}

	public CardlevelDialogBuilder setCardLevelItemClick(AdapterView.OnItemClickListener click) {
		mListView.setOnItemClickListener(click);
		return this;
	}
}
