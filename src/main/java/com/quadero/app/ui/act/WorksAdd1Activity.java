/*
 * Lets a user assemble and submit a work entry: up to five photos, a project, labels and an
 * introduction. When launched with KEY_TYPE set to ADD_ORDER, the entry is also tied to an order.
 * Picker activities return photos, project and label choices through onActivityResult, which
 * updates list_photo and the shared selection fields. On confirm, ConFirm validates the choices
 * and starts one compression thread per photo. Each thread posts its file path to MyHandler, whose
 * PostPhoto uploads it with the config fetched at startup. PostPhoto counts finished uploads
 * against CompressPhotoCount, and the last one triggers AddWorks, which posts everything and
 * finishes the activity on success.
 */
package com.quadero.app.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quadero.app.R;
import com.quadero.app.common.ConstantValue;
import com.quadero.app.common.JSONParser;
import com.quadero.app.common.PictureUtil;
import com.quadero.app.common.RequestSignParams;
import com.quadero.app.util.Utils;
import com.quadero.app.domain.Project;
import com.quadero.app.domain.UpyunConfig;
import com.quadero.app.domain.UpyunResult;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.ui.adapter.WorksDetail1Adapter;
import com.quadero.app.ui.view.photopicker.PhotoPagerIntent;
import com.quadero.app.ui.view.photopicker.PhotoPickerIntent;
import com.quadero.app.util.NetworkUtils;
import com.quadero.app.util.ProgressDialogUtil;
import com.quadero.app.util.StringUtils;
import com.quadero.app.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

public class WorksAdd1Activity extends SwipeBackActivity implements View.OnClickListener {
    private Context mContext;
    private TextView workadd1Uploadtext;
    private TextView workadd1Label;
    private TextView workadd1Project;
    private GridView workdetailPhoto;
    private TextView workadd1Price;
    private TextView workadd1Goodcount;
    private EditText workadd1Introduce;
    private TextView workadd1Orderid;
    private Button workadd1Confirm;
    /**
     * Created in initData over list_photo; setListener registers the photo callbacks on it, so it
     * must exist before setListener runs.
     */
    WorksDetail1Adapter adapter;

    private LinearLayout workadd1OrderLayout;
    private RelativeLayout workadd1LabelLayout;
    private RelativeLayout workadd1ProjectLayout;

    /**
     * Stays ADD unless the launching intent carries KEY_TYPE; initByType and AddWorks branch on
     * it.
     */
    String currenttype = ADD;//进入此页面的类型
    /**
     * Request codes that onActivityResult uses to route each picker's result to its handler.
     */
    public static final int REQUEST_CODE_ADDPHOTO = 0x1;
    public static final int REQUEST_CODE_PREVIEWPHOTO = 0x2;
    public static final int REQUEST_CODE_PROJECT = 0x3;
    public static final int REQUEST_CODE_LABEL = 0x4;
    public static final String ADD = "add";
    public static final String ADD_ORDER = "add_order";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_ORDERID = "key_orderid";

    /**
     * Upper bound on real photos. While fewer are chosen, list_photo also holds the "addmorephoto"
     * placeholder, so its size never exceeds this.
     */
    public static final int MAXCOUNT = 5;
    /**
     * Real photo paths plus, when there is room, a trailing "addmorephoto" placeholder. For
     * example, two photos give ["a", "b", "addmorephoto"], size 3.
     */
    List<String> list_photo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra keeps the default ADD mode.
        if (getIntent().getStringExtra(KEY_TYPE) != null) {
            currenttype = getIntent().getStringExtra(KEY_TYPE);
        }

        mContext = this;
        setContentView(R.layout.act_workadd1);

        // Order matters: initView must fill the view fields before initData gives the grid its
        // adapter, and setListener needs the adapter that initData creates.
        initTitleBar();
        initView();
        initData();
        initByType();
        setListener();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.title_work_add));
        mTitleBar.setTitleBackGround();
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setRightBtnStatus(View.GONE);
    }

    void initView() {
        workadd1Uploadtext = (TextView) findViewById(R.id.workadd1_uploadtext);
        workadd1ProjectLayout = (RelativeLayout) findViewById(R.id.workadd1_project_layout);
        workadd1LabelLayout = (RelativeLayout) findViewById(R.id.workadd1_label_layout);
        workdetailPhoto = (GridView) findViewById(R.id.workadd1_photo);
        workadd1Price = (TextView) findViewById(R.id.workadd1_price);
        workadd1Goodcount = (TextView) findViewById(R.id.workadd1_goodcount);
        workadd1Project = (TextView) findViewById(R.id.workadd1_project);
        workadd1Label = (TextView) findViewById(R.id.workadd1_label);
        workadd1Introduce = (EditText) findViewById(R.id.workadd1_introduce);
        workadd1OrderLayout = (LinearLayout) findViewById(R.id.workadd1_order_layout);
        workadd1Orderid = (TextView) findViewById(R.id.workadd1_orderid);
        workadd1Confirm = (Button) findViewById(R.id.workadd1_confirm);
    }

    private void initData() {

        // Starts the asynchronous fetch of upload url, policy and signature. ConFirm refuses to
        // upload until this has filled upyunconfig.
        GetUpyunConfig();

        // The list is empty here, so this always adds the placeholder cell that opens the photo
        // picker.
        if (list_photo.size() < MAXCOUNT) {
            list_photo.add(list_photo.size(), "addmorephoto");
        }
        adapter = new WorksDetail1Adapter(mContext, list_photo, MAXCOUNT);
        workdetailPhoto.setAdapter(adapter);

        // Fetches the item list only to decide whether the project row is shown.
        GetItems();
    }

    private void setListener() {
        workadd1ProjectLayout.setOnClickListener(this);
        workadd1LabelLayout.setOnClickListener(this);
        workadd1Confirm.setOnClickListener(this);

        adapter.setAddPhotoClickListeren(new WorksDetail1Adapter.AddPhotoClickListeren() {
            @Override
            public void OnAddPhotoClickListeren(int photocount) {
                // The picker is limited to the free slots: with photocount 2, up to 3 more photos
                // may be chosen.
                int addCount = MAXCOUNT - photocount;
                PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                intent.setPhotoCount(addCount);
                startActivityForResult(intent, REQUEST_CODE_ADDPHOTO);
            }
        });

        adapter.setPhotoClickListeren(new WorksDetail1Adapter.PhotoClickListeren() {
            @Override
            public void OnPhotoClickListeren(ArrayList<String> photopathlist, int position) {
                PhotoPagerIntent intent = new PhotoPagerIntent(mContext);
                intent.setPhotoPaths(photopathlist);
                intent.setPosition(position);
                // The pager may delete photos; its result is handled by ResultPreviewphoto, which
                // rebuilds list_photo.
                intent.isShowDel(true);
                startActivityForResult(intent, REQUEST_CODE_PREVIEWPHOTO);
            }
        });
    }

    /**
     * Adjusts visible rows for the launch mode. A KEY_TYPE that is neither ADD nor ADD_ORDER
     * leaves the layout as inflated.
     */
    private void initByType() {
        if (ADD.equals(currenttype)) {
            workadd1Goodcount.setVisibility(View.GONE);
            workadd1OrderLayout.setVisibility(View.GONE);
            workadd1Confirm.setVisibility(View.VISIBLE);
        } else if (ADD_ORDER.equals(currenttype)) {
            workadd1Goodcount.setVisibility(View.GONE);
            workadd1OrderLayout.setVisibility(View.VISIBLE);
            workadd1Confirm.setVisibility(View.VISIBLE);

            // -100 is shown as the order id when the extra is missing.
            orderid = getIntent().getLongExtra(KEY_ORDERID, -100);
            // In order mode, project and label selections arrive prefilled in the launching intent
            // under the same keys the pickers return.
            getProjectDataFromIntent(getIntent());
            getLabelDataFromIntent(getIntent());
            setPriceProjectText(project_price, project_text);
            setLabelText(sex_text, hair_text);
            workadd1Orderid.setText(orderid + "");
        }
    }

    private void getProjectDataFromIntent(Intent data) {
        project_id = data.getStringExtra("key_project_id");
        project_text = data.getStringExtra("key_project_text");
        // Defaults to 0 when absent, so the price row then shows "0.0".
        project_price = data.getDoubleExtra("key_project_price", 0);
    }

    private void getLabelDataFromIntent(Intent data) {

        // -100 marks "not chosen" for every id here. ConFirm checks these sentinels before
        // uploading, so missing extras leave the entry unsubmittable until the label picker is
        // used.
        sex_id = data.getIntExtra("key_sex_id", -100);
        sex_text = data.getStringExtra("key_sex_text");

        hair_id = data.getIntExtra("key_hair_id", -100);
        hair_text = data.getStringExtra("key_hair_text");

        businessType = data.getIntExtra("key_business_type", -100);
        classTypeString = data.getStringExtra("key_class_text");
        classType = data.getIntExtra("key_class_type", -100);
        // Handed back to the label picker on the next open, so it can restore its state.
        jsonArrayString = data.getStringExtra("key_jsonarray");

    }

    private void setPriceProjectText(double projectprice, String projecttext) {
        workadd1Price.setText(String.valueOf(projectprice));
        workadd1Project.setText(projecttext);
    }

    /**
     * When both texts are present they are joined with "、", for example "A、B". When only one is
     * present, that one is shown. When both are blank, the label keeps its current text.
     */
    private void setLabelText(String sextext, String hairtext) {
        if (StringUtils.isStickBlank(sextext) || StringUtils.isStickBlank(hairtext)) {
            if (!StringUtils.isStickBlank(sextext)) {
                workadd1Label.setText(sextext);//text 有值
            } else if (!StringUtils.isStickBlank(hairtext)) {
                workadd1Label.setText(hairtext);
            }
        } else {
            workadd1Label.setText(sextext + "、" + hairtext);
        }
    }

    /**
     * The upload hint is shown only while no real photo is in the list.
     */
    private void setUploadTextVisibility(boolean isHavephoto) {
        workadd1Uploadtext.setVisibility(isHavephoto ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so earlier selections stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADDPHOTO:
                    ResultAddphoto(data);
                    break;
                case REQUEST_CODE_PREVIEWPHOTO:
                    ResultPreviewphoto(data);
                    break;
                case REQUEST_CODE_PROJECT:
                    ResultProject(data);
                    break;
                case REQUEST_CODE_LABEL:
                    ResultLabel(data);
                    break;
            }
        }
    }

    /**
     * Business type 2 labels by sex and hair text; types 1 and 4 label by the class text. Any
     * other type refreshes the stored ids but leaves the label text unchanged.
     */
    private void ResultLabel(Intent data) {
        getLabelDataFromIntent(data);
        if (businessType == 2) {
            setLabelText(sex_text, hair_text);
        } else if (businessType == 1) {
            setLabelText("", classTypeString);
        } else if (businessType == 4) {
            setLabelText("", classTypeString);
        }
    }

    private void ResultProject(Intent data) {
        getProjectDataFromIntent(data);
        setPriceProjectText(project_price, project_text);
    }

    private void ResultAddphoto(Intent data) {
        if (data != null) {
            List<String> selectPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (!(selectPhotos == null || selectPhotos.size() <= 0)) {
                // The placeholder is removed first so new photos are appended after the existing
                // ones. It is put back only if there is still room.
                list_photo.remove("addmorephoto");
                list_photo.addAll(selectPhotos);
                if (list_photo.size() < MAXCOUNT) {
                    list_photo.add(list_photo.size(), "addmorephoto");
                }

                // Size above 1 means at least one real photo, because a lone entry can only be the
                // placeholder.
                if (list_photo.size() > 1) {
                    setUploadTextVisibility(true);
                } else {
                    setUploadTextVisibility(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The pager returns the surviving photos, so the list is rebuilt from scratch. A null intent
     * means every photo was deleted and only the placeholder remains.
     */
    private void ResultPreviewphoto(Intent data) {
        list_photo.clear();
        if (data == null) {//清空
            list_photo.add(list_photo.size(), "addmorephoto");
            setUploadTextVisibility(false);
        } else {
            List<String> selectPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (selectPhotos != null && selectPhotos.size() >= 1) {
                // The list was just cleared, so this removal finds nothing; the placeholder is
                // re-added below only when under MAXCOUNT.
                list_photo.remove("addmorephoto");
                list_photo.addAll(selectPhotos);
                if (list_photo.size() < MAXCOUNT) {
                    list_photo.add(list_photo.size(), "addmorephoto");
                }
                setUploadTextVisibility(true);
            } else {
                list_photo.add(list_photo.size(), "addmorephoto");
                setUploadTextVisibility(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.workadd1_project_layout:
                Intent intent_project = new Intent(mContext, SelectProjectActivity.class);
                // Passes the current choice so the project picker receives it.
                intent_project.putExtra("key_project_id", project_id);
                startActivityForResult(intent_project, REQUEST_CODE_PROJECT);
                break;
            case R.id.workadd1_label_layout:
                // Sends every current label selection, including the -100 sentinels when nothing
                // is chosen yet.
                Intent intent_label = new Intent(mContext, SelectLabelActivity.class);
                intent_label.putExtra("key_sex_id", sex_id);
                intent_label.putExtra("key_hair_id", hair_id);
                intent_label.putExtra("key_business_type", businessType);
                intent_label.putExtra("key_class_type", classType);
                intent_label.putExtra("key_jsonarray", jsonArrayString);
                startActivityForResult(intent_label, REQUEST_CODE_LABEL);
                break;
            case R.id.workadd1_confirm:
                ConFirm();
                break;
            default:
                break;
        }
    }

    private void GetUpyunConfig() {
        // Without a network, upyunconfig stays null, and ConFirm retries this fetch when the user
        // confirms.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
            return;
        }
        RequestSignParams params = new RequestSignParams(mContext);
        params.addDeviceIdSign();
        // Replaces the shared client, which later uploads and submissions also use.
        client = new AsyncHttpClient();
        client.post("http://app.example/common/getUpyunConfig", params, new AsyncHttpResponseHandler() {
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
                    String responseString = new String(response);
                    UpyunConfig o = (UpyunConfig) JSONParser.getContent(responseString, UpyunConfig.class);
                    // Only a successfully parsed response sets the config. A parse exception is
                    // printed and leaves the previous value.
                    upyunconfig = o;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void ConFirm() {

        // A size below 2 means only the placeholder is present, so no real photo is chosen.
        if (list_photo == null || list_photo.size() < 2) {
            ToastUtils.showMessage(mContext, "请选择照片");
            return;
        }

        // Checks follow the business type: type 2 needs both sex and hair, types 1 and 4 need a
        // class type. Other non-sentinel types pass with no label check.
        if (businessType == -100) {
            ToastUtils.showMessage(mContext, "请在标签里选择业务类型");
            return;
        } else if (businessType == 2) {
            if (sex_id == -100) {
                ToastUtils.showMessage(mContext, "请选择性别");
                return;
            } else if (hair_id == -100) {
                ToastUtils.showMessage(mContext, "请在标签里选择发长");
                return;
            }
        } else if (businessType == 1) {
            if (classType == -100) {
                ToastUtils.showMessage(mContext, "请在标签里选择业务类型");
                return;
            }
        } else if (businessType == 4) {
            if (classType == -100) {
                ToastUtils.showMessage(mContext, "请在标签里选择业务类型");
                return;
            }
        }

        if (!Utils.isHaveSD()) {
            ToastUtils.showMessage(mContext, "请插入SD卡");
            return;
        }

        // A confirm with no config triggers a refetch, so the user can confirm again once it
        // arrives.
        if (upyunconfig == null) {
            ToastUtils.showMessage(mContext, "未获取到数据，请刷新！", 0);
            GetUpyunConfig();
            return;
        }

        int maxcount = list_photo.size();
        // Reset before counting, because PostPhoto compares finished uploads against this total.
        CompressPhotoCount = 0;
        ProgressDialogUtil.showCustomProgressDialog(mContext);
        // The placeholder is skipped, so one thread starts per real photo. The count is complete
        // before any upload starts: the handler delivers on this same main thread, after ConFirm
        // returns.
        for (int i = 0; i < maxcount; i++) {
            String photopath = list_photo.get(i);
            if (!"addmorephoto".equals(photopath)) {
                CompressPhotoCount++;
                CompressPicture cp = new CompressPicture(photopath);
                Thread td = new Thread(cp);
                td.start();
            }
        }
    }

    private AsyncHttpClient client = new AsyncHttpClient();
    String project_id;
    String project_text;
    double project_price;
    private long orderid;

    /**
     * All -100 values mean "not chosen" and are tested in ConFirm and AddWorks.
     */
    int sex_id = -100;
    String sex_text;
    int hair_id = -100;
    String hair_text;
    int businessType = -100;
    String classTypeString;
    int classType = -100;
    String jsonArrayString = "";

    UpyunConfig upyunconfig;
    /**
     * Filled by successful uploads in the order they finish, then read by AddWorks and cleared
     * after each submit attempt.
     */
    List<UpyunResult> list_upyunresult = new ArrayList<>();
    /**
     * CompressPhotoCount is the number of photos sent for compression. UploadPhotoCount counts
     * uploads that ended in any way, and reaching the total triggers AddWorks.
     */
    int CompressPhotoCount = 0;
    int UploadPhotoCount = 0;

    /**
     * Built during activity construction on the main thread, so its messages, and hence PostPhoto,
     * run on the main thread.
     */
    MyHandler myHandler = new MyHandler();

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {// 消息处理
            // msg.what is not read, so a path is uploaded whether compression succeeded or not.
            if (msg != null) {
                String photopath = (String) msg.obj;
                PostPhoto(photopath);
            }
        }
    }

    /**
     * Runs off the main thread: it compresses one photo into the cache directory and hands the
     * resulting path to myHandler.
     */
    public class CompressPicture implements Runnable {
        private String temp;
        private String photo;

        public CompressPicture(String photo) {
            this.photo = photo;
            temp = ConstantValue.PHOTO_CACHE;
            // The cache directory is created in the constructor, on the calling thread, before any
            // compression thread starts.
            File dir = new File(temp);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        @Override
        public void run() {
            Message message = myHandler.obtainMessage();
            try {
                // 各张照片同时压缩: 文件名不可只用毫秒数, 否则同一毫秒的两张写进同一个文件
                String mPath = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", new File(temp)).getPath();
                String newPath = PictureUtil.saveFile(photo, mPath);
                message.what = 0;
                message.obj = newPath;
                myHandler.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the original, uncompressed path is posted, so that photo still goes
                // to PostPhoto.
                message.what = -100;
                message.obj = photo;
                myHandler.sendMessage(message);
            }
        }
    }

    /**
     * Each outcome counts once: no network, upload success, parse error or upload failure. Only a
     * parsed success adds to list_upyunresult. When the count reaches CompressPhotoCount, it
     * resets to 0 and AddWorks runs once for the batch.
     */
    private synchronized void PostPhoto(final String photopath) {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
            UploadPhotoCount++;
            // Counting the skipped photo keeps the batch able to finish. AddWorks then stops on
            // its own network check.
            if (UploadPhotoCount == CompressPhotoCount) {
                UploadPhotoCount = 0;
                AddWorks();
            }
            return;
        }

        RequestSignParams params = new RequestSignParams(mContext);
        // All uploads in the batch reuse the single policy and signature fetched at startup.
        String url = upyunconfig.getUrl();
        String policy = upyunconfig.getPolicy();
        String signatrue = upyunconfig.getSign();
        File foo;
        try {
            foo = new File(photopath);
            params.put("file", foo);
            params.put("policy", policy);
            params.put("signature", signatrue);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Counted before parsing, so a parse exception still counts this photo toward
                    // the total.
                    UploadPhotoCount++;
                    String response = new String(responseBody);
                    UpyunResult upyunResult = UpyunResult.JSONParser(response);
                    list_upyunresult.add(upyunResult);
                    if (UploadPhotoCount == CompressPhotoCount) {
                        UploadPhotoCount = 0;
                        AddWorks();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtil.dismiss();
                    // The photo counts but adds no result, so AddWorks will find fewer results
                    // than photos and stop.
                    if (UploadPhotoCount == CompressPhotoCount) {
                        UploadPhotoCount = 0;
                        AddWorks();
                    }
                }
            }

            /**
             * 接口失败
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                // A failed upload adds no result, so reaching the total here leads AddWorks to
                // stop.
                UploadPhotoCount++;
                if (UploadPhotoCount == CompressPhotoCount) {
                    UploadPhotoCount = 0;
                    AddWorks();
                }
            }

            @Override
            public void onFinish() {
            }

        });

    }

    private void AddWorks() {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
            ProgressDialogUtil.dismiss();
            // Results are cleared on every early exit, so the next confirm starts with an empty
            // list.
            list_upyunresult.clear();
            return;
        }
        // A photo whose upload failed stops the work, so it is never submitted without it.
        if (list_upyunresult.size() < CompressPhotoCount) {
            ToastUtils.showMessage(mContext, "图片上传失败，请重新提交！");
            ProgressDialogUtil.dismiss();
            list_upyunresult.clear();
            return;
        }

        RequestSignParams params = new RequestSignParams(mContext);

        String url;

        String worksName = "abc";
        String summary = workadd1Introduce.getText().toString();

        // Comma-separated ids become indexed fields: "12,15" gives itemIdList[0]=12 and
        // itemIdList[1]=15.
        if (!StringUtils.isStickBlank(project_id)) {
            String[] idlist = project_id.split(",");
            if (idlist != null && idlist.length > 0) {
                for (int i = 0; i < idlist.length; i++) {
                    String itemIdList = "itemIdList[" + i + "]";
                    params.put(itemIdList, idlist[i]);
                }
            }
        }

        // Each upload result becomes a triple of indexed fields, for example
        // worksImageList[0].imagePath, worksImageList[0].width and worksImageList[0].height, in
        // the order the uploads finished.
        if (list_upyunresult != null && list_upyunresult.size() > 0) {
            int maxcount = list_upyunresult.size();
            for (int i = 0; i < maxcount; i++) {
                String key_imagepath = "worksImageList[" + i + "].imagePath";
                String key_width = "worksImageList[" + i + "].width";
                String key_height = "worksImageList[" + i + "].height";

                String imagePath = list_upyunresult.get(i).getUrl();
                int width = list_upyunresult.get(i).getImageWidth();
                int height = list_upyunresult.get(i).getImageHeight();

                params.put(key_imagepath, imagePath);
                params.put(key_width, width);
                params.put(key_height, height);

            }
        }

        params.put("worksName", worksName);
        params.put("summary", summary);
        params.put("businessType", String.valueOf(businessType));

        // Type-specific fields mirror ConFirm's checks: type 2 sends hair and sex ids, types 1 and
        // 4 send the class type as classification.
        if (businessType == 2) {
            params.put("hairType", hair_id);
            params.put("sex", sex_id);
        } else if (businessType == 1) {
            params.put("classification", String.valueOf(classType));
        } else if (businessType == 4) {
            params.put("classification", String.valueOf(classType));
        }

        // Order mode adds orderId and posts to the order endpoint; any other mode uses the plain
        // add endpoint.
        if (ADD_ORDER.equals(currenttype)) {
            params.put("orderId", orderid);
            url = "http://app.example/works/addOrderWorks";
        } else {
            url = "http://app.example/works/add";
        }

        // Called after all fields are put.
        params.addDeviceIdSign();

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The dialog from ConFirm may still be showing; onFinish dismisses it whatever the
                // outcome.
                ProgressDialogUtil.showCustomProgressDialog(mContext);
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismiss();
                // Clearing here means a retried confirm uploads and lists its photos afresh
                // instead of appending to stale results.
                list_upyunresult.clear();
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
                    String responseString = new String(response);
                    String msg = JSONParser.getMsg(responseString);
                    Integer ret = JSONParser.getRet(responseString);
                    // A ret of 0 means the entry was accepted. The activity returns result code
                    // 100 and closes; any other ret only shows the server message. A missing ret
                    // fails on unboxing and is caught below.
                    if (ret == 0) {
                        ToastUtils.showMessage(mContext, msg);
                        setResult(100);
                        finish();
                    } else {
                        ToastUtils.showMessage(mContext, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Requests the item list only to decide whether the project row is shown: a non-empty list
     * shows it, an empty one hides it. A failed parse leaves the row as inflated.
     */
    private void GetItems() {

        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(mContext, getString(R.string.no_connection));
            return;
        }

        RequestSignParams params = new RequestSignParams(mContext);
        params.addDeviceIdSign();

        client.get("http://app.example/item/list", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                ProgressDialogUtil.showCustomProgressDialog(mContext);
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
                    String responseString = new String(response);
                    List<Project> o = JSONParser.getContentList(responseString,
                            new TypeToken<List<Project>>() {
                            }.getType());

                    if (o != null && o.size() > 0) {
                        workadd1ProjectLayout.setVisibility(View.VISIBLE);
                    } else {
                        workadd1ProjectLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

}
