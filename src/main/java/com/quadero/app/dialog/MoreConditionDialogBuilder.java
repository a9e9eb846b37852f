/*
 * Client-list filter dialog on the slide-in shell, with an A/B/C row, a direct filter and a
 * combined filter. The constructor builds two spinners whose first entry is "全部" with id "", then
 * fires two async requests that append consume items and card levels as they arrive. Each submit
 * wrapper copies the current selection into public fields (consumeItemId and toShopTimes, or
 * paramCardLevelId) before calling the caller's listener. The min/max edit texts are public and
 * read directly by the caller.
 */
package com.quadero.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadero.app.R;
import com.quadero.app.domain.CardLevel;
import com.quadero.app.domain.ClientsItems;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 客户列表的"更多条件"对话框,分三块:
 * 消费总额 全部/A/B/C(事件和颜色由调用方设置);
 * 直接筛选: 消费项目 + 到店天数,确定时先写 consumeItemId、toShopTimes 再执行调用方的事件;
 * 综合筛选: 四组 最低~最高 输入框(调用方直接读) + 卡级别,确定时先写 paramCardLevelId 再执行调用方的事件。
 * 消费项目和卡级别在创建时从服务端取,第一项"全部"的 id 为空串。
 */
public class MoreConditionDialogBuilder extends SlideInDialog {

	/**
	 * Held weakly, as in the other builders; a cleared reference or a different context makes
	 * getInstance build a fresh dialog, and so fire fresh requests.
	 */
	private static WeakReference<MoreConditionDialogBuilder> instance;
	private static WeakReference<Context> tmpContext;

	private Spinner itemSpinner, cardLevelSpinner;
	private EditText toShopDaysEdit;
	private Button directCancelBtn, directSubmitBtn, synthesizeCancelBtn, synthesizeSubmitBtn;
	/**
	 * Parallel to the spinner adapters: position n in a spinner maps to index n here. newAdapter
	 * puts "" at index 0, and load appends server ids in the same order as their names.
	 */
	private List<String> itemIds = new ArrayList<String>(), cardLevelIds = new ArrayList<String>();
	private ArrayAdapter<String> itemAdapter, cardLevelAdapter;

	/**
	 * Public so the caller can attach listeners, recolour the chosen option and read the eight
	 * min/max boxes without getters.
	 */
	public TextView allTextView, aTextView, bTextView, cTextView;
	public EditText cardAccountEditA, cardAccountEditB, perCusTranEditA, perCusTranEditB,
			consumeTotalEditA, consumeTotalEditB, toShopEditA, toShopEditB;
	/** 直接筛选: 选中的消费项目 id,"全部"为空串 */
	public String consumeItemId;
	/** 直接筛选: 到店天数,没填为 0 */
	public int toShopTimes;
	/** 综合筛选: 选中的卡级别 id,"全部"为空串 */
	public String paramCardLevelId;

	public MoreConditionDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the flag that keeps the window from interacting with the input method, so the
		// edit texts can bring up the soft keyboard.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * 同一个 context 共用一个对话框,context 变了才重新创建。
	 */
	public static MoreConditionDialogBuilder getInstance(Context context) {
		MoreConditionDialogBuilder dialog = instance == null ? null : instance.get();
		if (dialog == null || !context.equals(tmpContext.get())) {
			dialog = new MoreConditionDialogBuilder(context, R.style.dialog_untran);
			instance = new WeakReference<MoreConditionDialogBuilder>(dialog);
		}
		tmpContext = new WeakReference<Context>(context);
		return dialog;
	}

	private void init(Context context) {
		View view = setSlideInContent(R.layout.dialog_more_condition);
		allTextView = (TextView) view.findViewById(R.id.more_condition_all);
		aTextView = (TextView) view.findViewById(R.id.more_condition_a);
		bTextView = (TextView) view.findViewById(R.id.more_condition_b);
		cTextView = (TextView) view.findViewById(R.id.more_condition_c);
		itemSpinner = (Spinner) view.findViewById(R.id.more_condition_item_spinner);
		toShopDaysEdit = (EditText) view.findViewById(R.id.more_condition_to_shop_days);
		directCancelBtn = (Button) view.findViewById(R.id.more_condition_direct_cancel);
		directSubmitBtn = (Button) view.findViewById(R.id.more_condition_direct_submit);
		cardAccountEditA = (EditText) view.findViewById(R.id.more_condition_card_account_a);
		cardAccountEditB = (EditText) view.findViewById(R.id.more_condition_card_account_b);
		perCusTranEditA = (EditText) view.findViewById(R.id.more_condition_per_cus_tran_a);
		perCusTranEditB = (EditText) view.findViewById(R.id.more_condition_per_cus_tran_b);
		consumeTotalEditA = (EditText) view.findViewById(R.id.more_condition_consume_total_a);
		consumeTotalEditB = (EditText) view.findViewById(R.id.more_condition_consume_total_b);
		toShopEditA = (EditText) view.findViewById(R.id.more_condition_to_shop_a);
		toShopEditB = (EditText) view.findViewById(R.id.more_condition_to_shop_b);
		cardLevelSpinner = (Spinner) view.findViewById(R.id.more_condition_card_level_spinner);
		synthesizeCancelBtn = (Button) view.findViewById(R.id.more_condition_synthesize_cancel);
		synthesizeSubmitBtn = (Button) view.findViewById(R.id.more_condition_synthesize_submit);

		// The adapters and their "全部" entries exist before the requests go out, so each response
		// has an aligned list to append to.
		itemAdapter = newAdapter(context, itemIds);
		itemSpinner.setAdapter(itemAdapter);
		cardLevelAdapter = newAdapter(context, cardLevelIds);
		cardLevelSpinner.setAdapter(cardLevelAdapter);
		// Two independent async requests; each fills its own spinner when its response arrives, in
		// no fixed order relative to the other.
		load(context, ClientApi.getItemsType, true);
		load(context, ClientApi.getCardLevelList, false);
	}

	/** 下拉框的适配器,第一项"全部" */
	private ArrayAdapter<String> newAdapter(Context context, List<String> ids) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The label and the "" id are added together so that adapter and id list start aligned at
		// index 0.
		adapter.add(context.getString(R.string.dlg_condition_all));
		ids.add("");
		return adapter;
	}

	/**
	 * 取消费项目(isItem)或卡级别列表,接在"全部"后面。取不到时只有"全部"。
	 */
	private void load(Context context, String url, final boolean isItem) {
		RequestParams params = new RequestParams();
		// Every request carries the staff, visit, tenant, user and device ids; only the item
		// request adds isStaff=1.
		params.put("staffId", UserUtil.getStaffId(context));
		params.put("visitId", UserUtil.getVisitId(context));
		params.put("tenantId", UserUtil.getTenantId(context));
		params.put("userId", UserUtil.getUserId(context));
		params.put("deviceCode", UserUtil.getDeviceId(context));
		if (isItem) {
			params.put("isStaff", "1");
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Times out after 15 seconds; onFailure only logs, so the spinner keeps just "全部".
		client.setTimeout(15000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					String json = new String(body);
					if (isItem) {
						// Each entry appends its id and its name in the same step to keep ids and
						// spinner positions aligned. If parsing throws, the exception is logged
						// and nothing after it is added.
						for (ClientsItems item : ClientsItems.constructStatuses(json)) {
							itemIds.add(item.getItemId());
							itemAdapter.add(item.getItemName());
						}
					} else {
						for (CardLevel level : CardLevel.constructStatuses(json)) {
							cardLevelIds.add(level.getCardId());
							cardLevelAdapter.add(level.getCardLevelName());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	public MoreConditionDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public MoreConditionDialogBuilder setAllConditionClick(View.OnClickListener click) {
		allTextView.setOnClickListener(click);
		return this;
	}

	public MoreConditionDialogBuilder setConditionAClick(View.OnClickListener click) {
		aTextView.setOnClickListener(click);
		return this;
	}

	public MoreConditionDialogBuilder setConditionBClick(View.OnClickListener click) {
		bTextView.setOnClickListener(click);
		return this;
	}

	public MoreConditionDialogBuilder setConditionCClick(View.OnClickListener click) {
		cTextView.setOnClickListener(click);
		return this;
	}

	public MoreConditionDialogBuilder setDirectCancelBtnClick(View.OnClickListener click) {
		directCancelBtn.setOnClickListener(click);
		return this;
	}

	public MoreConditionDialogBuilder setDirectSubmitBtnClick(final View.OnClickListener click) {
		directSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the id at the spinner's position, so "全部" at position 0 gives "".
				consumeItemId = itemIds.get(itemSpinner.getSelectedItemPosition());
				String days = toShopDaysEdit.getText().toString();
				// Blank text gives 0; otherwise the text is parsed as a decimal integer, so "15"
				// gives 15.
				toShopTimes = Utils.isEmpty(days) ? 0 : Integer.parseInt(days);
				click.onClick(v);
			}
		});
		return this;
	}

	public MoreConditionDialogBuilder setSynthesizeCancelBtnClick(View.OnClickListener click) {
		synthesizeCancelBtn.setOnClickListener(click);
		return this;
	}

	public MoreConditionDialogBuilder setSynthesizeSubmitBtnClick(final View.OnClickListener click) {
		synthesizeSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same position-to-id lookup as the direct filter, against the card-level list.
				paramCardLevelId = cardLevelIds.get(cardLevelSpinner.getSelectedItemPosition());
				click.onClick(v);
			}
		});
		return this;
	}
}
