/*
 * Shows one work item read-only: the works id comes from the launching intent, the item is fetched
 * over HTTP, and its price, like count, project, summary, label and photo grid are filled in.
 * onCreate runs the title bar setup, then view lookup, data load and listener setup in that order.
 * initData needs the views already found, and setListener needs the adapter that initData creates.
 * The title bar's right button posts a delete request, and a ret of 0 in the reply closes the
 * screen with result code 100. Tapping a photo opens a pager preview with deletion hidden.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quadero.app.R;
import com.quadero.app.common.JSONParser;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.domain.WorksGet;
import com.quadero.app.domain.WorksImageList;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.WorksDetail1Adapter;
import com.quadero.app.ui.view.photopicker.PhotoPagerIntent;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

public class WorksDetail1Activity extends SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * The id is read back with getLongExtra, so callers must store it as a long; otherwise worksid
	 * keeps its default of -100.
	 */
	public static final String KEY_WORKSID = "key_worksid";
	private TextView workdetail1Uploadtext;
	private RelativeLayout workdetail1ProjectLayout;
	private RelativeLayout workdetail1LabelLayout;
	private GridView workdetailPhoto;
	private TextView workdetail1Price;
	private TextView workdetail1Goodcount;
	private TextView workdetail1Project;
	private TextView workdetail1Label;
	private EditText workdetail1Introduce;
	private LinearLayout workdetail1OrderLayout;
	private TextView workdetail1Orderid;
	private Button workdetail1Confirm;

	WorksDetail1Adapter adapter;
	private Context mContext;
	long worksid = -100;

	/**
	 * Passed to startActivityForResult for the photo preview, but onActivityResult does not branch
	 * on it.
	 */
	public static final int REQUEST_CODE_PREVIEWPHOTO = 2; // 预览照片的请求吗
	public static final int MAXCOUNT = 5;
	/**
	 * Photo paths handed to the adapter at construction; PaserWork refills this same list before
	 * notifying the adapter.
	 */
	List<String> list_photo = new ArrayList<String>();

	/**
	 * Shared by both requests, but GetWorks replaces it with a new instance, so a later delete
	 * goes through that replacement.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before initData, because GetWorks sends this id.
		worksid = getIntent().getLongExtra(KEY_WORKSID, -100);
		mContext = this;
		setContentView(R.layout.act_workdetail1);
		initTitleBar();
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.title_work_info));
		mTitleBar.setTitleBackGround();
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setRightBtnStatus(View.VISIBLE);

		mTitleBar.setRightBtnText(R.string.delete);
		// The delete request is sent on the first tap with the current worksid; no confirmation
		// step runs first.
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteWorks(worksid);
			}
		});
	}

	void initView() {
		workdetail1Uploadtext = (TextView) this
				.findViewById(R.id.workdetail1_uploadtext);
		workdetail1ProjectLayout = (RelativeLayout) this
				.findViewById(R.id.workdetail1_project_layout);
		workdetail1LabelLayout = (RelativeLayout) this
				.findViewById(R.id.workdetail1_label_layout);
		workdetailPhoto = (GridView) this.findViewById(R.id.workdetail_photo);
		workdetail1Price = (TextView) this.findViewById(R.id.workdetail1_price);
		workdetail1Goodcount = (TextView) this
				.findViewById(R.id.workdetail1_goodcount);
		workdetail1Project = (TextView) this
				.findViewById(R.id.workdetail1_project);
		workdetail1Label = (TextView) this.findViewById(R.id.workdetail1_label);
		workdetail1Introduce = (EditText) this
				.findViewById(R.id.workdetail1_introduce);
		workdetail1OrderLayout = (LinearLayout) this
				.findViewById(R.id.workdetail1_order_layout);
		workdetail1Orderid = (TextView) this
				.findViewById(R.id.workdetail1_orderid);
		workdetail1Confirm = (Button) this
				.findViewById(R.id.workdetail1_confirm);

		// Runs after every field above is assigned, since it changes their visibility and enabled
		// state.
		setVisibilityByType();
	}

	private void initData() {
		// The adapter starts with an empty list; photos appear only after GetWorks succeeds.
		adapter = new WorksDetail1Adapter(mContext, list_photo, MAXCOUNT);
		workdetailPhoto.setAdapter(adapter);
		GetWorks(worksid);
	}

	private void setListener() {
		adapter.setPhotoClickListeren(new WorksDetail1Adapter.PhotoClickListeren() {
			@Override
			public void OnPhotoClickListeren(ArrayList<String> photoPaths,
					int position) {
				PhotoPagerIntent intent = new PhotoPagerIntent(mContext);
				intent.setPhotoPaths(photoPaths);
				intent.setPosition(position);
				// Deletion is hidden in the preview because this screen only displays the item.
				intent.isShowDel(false);
				startActivityForResult(intent, REQUEST_CODE_PREVIEWPHOTO);
			}
		});
	}

	/**
	 * Puts the screen in a fixed read-only state: it hides the order section, the confirm button
	 * and the upload hint, and disables the project row, the label row and the summary editor.
	 */
	private void setVisibilityByType() {
		workdetail1Goodcount.setVisibility(View.VISIBLE);
		workdetail1OrderLayout.setVisibility(View.GONE);
		workdetail1Confirm.setVisibility(View.GONE);
		workdetail1Uploadtext.setVisibility(View.GONE);
		workdetail1ProjectLayout.setEnabled(false);
		workdetail1LabelLayout.setEnabled(false);
		workdetail1Introduce.setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Needs a network connection; otherwise it only shows a prompt and sends nothing.
	 */
	private void DeleteWorks(long worksId) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
		} else {
			RequestSignParams params = new RequestSignParams(mContext);
			params.put("worksId", worksId);
			params.addDeviceIdSign();

			client.post("http://app.example/works/delete", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							ProgressDialogUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// A connect timeout gets its own message; every other failure shares
							// the "no data, please refresh" toast.
							if (e instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
							} else {
								ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
							}

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							try {
								String json = new String(response);
								ToastUtils.showMessage(mContext,
										JSONParser.getMsg(json));
								// The Integer is unboxed for the comparison, so a missing ret
								// throws a NullPointerException that the catch below only prints.
								Integer ret = JSONParser.getRet(json);
								if (ret == 0) {
									// Result code 100 tells the caller the item was deleted, so it
									// can refresh its list.
									setResult(100);
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	private void GetWorks(long worksId) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mContext,
					getString(R.string.no_connection));
		} else {
			RequestSignParams params = new RequestSignParams(mContext);
			params.put("worksId", worksId);
			params.addDeviceIdSign();

			// Replaces the client created at field initialisation before the request is sent.
			client = new AsyncHttpClient();
			client.get("http://app.example/works/get", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							ProgressDialogUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							if (e instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请刷新！", 1);
							} else {
								ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							try {
								String json = new String(response);
								Log.i("cym", json);
								WorksGet content = (WorksGet) JSONParser
										.getContent(json, WorksGet.class);
								// A parse error, or a null content that makes PaserWork throw, is
								// caught here and shows the same toast as a network failure.
								PaserWork(content);
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
							}
						}
					});
		}
	}

	/**
	 * Copies the server fields into the views; the label depends on businessType and, for some
	 * types, on classification.
	 */
	private void PaserWork(WorksGet content) {
		double price = content.getPrice();
		int goodCount = content.getGoodCount();
		String itemText = content.getItemText();
		String sex = content.getSexText();
		int businessType = content.getBusinessType();
		int classType = content.getClassification();
		String hairType = content.getHairTypeText();
		String summary = content.getSummary();
		List<WorksImageList> worksImageList = content.getWorksImageList();
		// The photo list is replaced only when the reply has at least one image, so a null or
		// empty list leaves the earlier photos in place.
		if (worksImageList != null && worksImageList.size() > 0) {
			list_photo.clear();
			for (int i = 0; i < worksImageList.size(); i++) {
				WorksImageList worksImageList1 = worksImageList.get(i);
				String imagePath = worksImageList1.getImagePath();
				list_photo.add(imagePath);
			}
		}
		// The grid is notified even when the list was left unchanged.
		adapter.notifyDataSetChanged();

		// The double is turned into text by concatenation, so a price of 30 shows as "30.0".
		workdetail1Price.setText(price + "");
		workdetail1Goodcount.setText(goodCount + "");
		workdetail1Project.setText(StringUtils.emptyIfBlank(itemText));
		workdetail1Introduce.setText(StringUtils.emptyIfBlank(summary));
		// Type 2 joins sex and hair type with "、", for example "A" and "B" become "A、B", or it
		// uses whichever one is not blank. When both are blank the label is left as it was.
		if (businessType == 2) {
			if (!StringUtils.isBlank(sex) && !StringUtils.isBlank(hairType)) {
				workdetail1Label.setText(sex + "、" + hairType);
			} else {
				if (!StringUtils.isBlank(sex)) {
					workdetail1Label.setText(sex);
				} else {
					if (!StringUtils.isBlank(hairType)) {
						workdetail1Label.setText(hairType);
					}
				}
			}
		} else if (businessType == 1) {
			if (classType == 1) {
				workdetail1Label.setText("美容");
			}
		} else if (businessType == 4) {
			if (classType == 1) {
				workdetail1Label.setText("美甲");
			} else if (classType == 2) {
				workdetail1Label.setText("美足");
			} else if (classType == 3) {
				workdetail1Label.setText("美睫");
			}
		}
	}

}
