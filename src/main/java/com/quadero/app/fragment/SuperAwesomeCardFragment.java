package com.quadero.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.domain.CustomerCardLevel;
import com.quadero.app.domain.CustomerPhoto;
import com.quadero.app.images.ImageLoaderUtils;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.act.CardTypeActivity;
import com.quadero.app.ui.act.CustomerConsumeRecordActivity;
import com.quadero.app.ui.act.CustomerPhotosActivity;
import com.quadero.app.ui.act.CustomerWorksDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情中一个卡级别选项卡的内容：卡名，储值、欠款、积分账户与消费记录的入口，以及客户的历史照片。
 */
public class SuperAwesomeCardFragment extends WMBaseFragment implements View.OnClickListener {
	private static final String ARG_POSITION = "position";
	private static final String ARG_CARD_ID = "cardId";
	private static final String ARG_CUSTOMER_ID = "customerId";
	private static final String ARG_PHOTOS = "photos";
	private static final String ARG_CARD_NAME = "cardName";
	private static final String ARG_CARD_LEVELS = "cardLevels";

	private int position;
	private String cardId;
	private String customerId;
	private String cardName;
	private List<CustomerPhoto> photos;
	private List<CustomerCardLevel> cardLevels;

	/**
	 * The lists are put into the arguments by reference. CustomerDetailsActivity adds the photos to
	 * its list only after the pager has built the pages, so the photos are read when the view is
	 * shown.
	 */
	public static SuperAwesomeCardFragment newInstance(int position, String cardId, String customerId,
			List<CustomerPhoto> photos, String cardName, List<CustomerCardLevel> cardLevels) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString(ARG_CARD_ID, cardId);
		b.putString(ARG_CUSTOMER_ID, customerId);
		b.putSerializable(ARG_PHOTOS, (Serializable) photos);
		b.putString(ARG_CARD_NAME, cardName);
		b.putSerializable(ARG_CARD_LEVELS, (Serializable) cardLevels);
		f.setArguments(b);
		return f;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		position = b.getInt(ARG_POSITION);
		cardId = b.getString(ARG_CARD_ID);
		customerId = b.getString(ARG_CUSTOMER_ID);
		photos = (List<CustomerPhoto>) b.getSerializable(ARG_PHOTOS);
		cardName = b.getString(ARG_CARD_NAME);
		cardLevels = (List<CustomerCardLevel>) b.getSerializable(ARG_CARD_LEVELS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fag_customer_card, container, false);
		((TextView) view.findViewById(R.id.card_level_name_text)).setText(cardName);
		view.findViewById(R.id.card_balance_layout).setOnClickListener(this);
		view.findViewById(R.id.card_debt_layout).setOnClickListener(this);
		view.findViewById(R.id.card_points_layout).setOnClickListener(this);
		view.findViewById(R.id.card_consume_record_layout).setOnClickListener(this);
		view.findViewById(R.id.card_photos_more_layout).setOnClickListener(this);
		final LinearLayout photosLayout = (LinearLayout) view.findViewById(R.id.card_photos_layout);
		// Posted, so it runs after the activity has finished filling the photo list.
		view.post(new Runnable() {
			@Override
			public void run() {
				addPhotos(photosLayout);
			}
		});
		return view;
	}

	/**
	 * 每张历史照片一个缩略图，点击后从这一张开始查看
	 */
	private void addPhotos(LinearLayout photosLayout) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
		for (int i = 0; i < photos.size(); i++) {
			final int index = i;
			ImageView imageView = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 12, 0, size / 12, 0);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderUtils.displayImage(photos.get(i).getPhotoPath(), imageView, R.drawable.common_img_forpic_normal);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, CustomerWorksDetailActivity.class);
					intent.putExtra("worksList", new ArrayList<CustomerPhoto>(photos));
					intent.putExtra("paramIndex", index);
					startActivity(intent);
				}
			});
			photosLayout.addView(imageView);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_balance_layout:
			openCardType(0);
			break;
		case R.id.card_debt_layout:
			openCardType(1);
			break;
		case R.id.card_points_layout:
			openCardType(2);
			break;
		case R.id.card_consume_record_layout:
			// CustomerConsumeRecordActivity takes the level list as the first element of "cardList"
			// and opens the tab of this card.
			ArrayList cardList = new ArrayList();
			cardList.add(cardLevels);
			Intent recordIntent = new Intent(mActivity, CustomerConsumeRecordActivity.class);
			recordIntent.putParcelableArrayListExtra("cardList", cardList);
			recordIntent.putExtra("index", position);
			startActivity(recordIntent);
			break;
		case R.id.card_photos_more_layout:
			Intent photosIntent = new Intent(mActivity, CustomerPhotosActivity.class);
			photosIntent.putExtra("memberId", customerId);
			startActivity(photosIntent);
			break;
		}
	}

	/**
	 * @param cardType 0为储值账户，1为欠款，2为积分
	 */
	private void openCardType(int cardType) {
		Intent intent = new Intent(mActivity, CardTypeActivity.class);
		intent.putExtra("cardType", cardType);
		intent.putExtra("cardId", cardId);
		intent.putExtra("customerId", customerId);
		intent.putExtra("cardName", cardName);
		startActivity(intent);
	}
}
