/*
 * Lets a user put together and publish a work: pick photos into six preview slots, write a
 * description and, for some staff positions, tag gender, hair length, face types and
 * classification. It then POSTs everything as form data. Tapping an image slot opens a picker.
 * onActivityResult turns the returned content Uri into a file through the media store, stores it
 * in that slot's field and shows it through the image loader. The upload button checks the shared
 * form fields, then upload() collects them with getValues() and sends them with AsyncHttpClient.
 * The request callbacks open a progress dialog on start and close it only through the main-thread
 * handler; a reply whose state is true finishes the activity with result code 1144.
 */
package com.quadero.app.ui.act;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.quadero.app.R;
import com.quadero.app.dialog.DialogPublishWorks;
import com.quadero.app.images.ImageLoaderUtils;
import com.quadero.app.ui.SwipeBackActivity;
import com.quadero.app.util.ClientApi;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;
import com.quadero.app.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state in instance fields. Listeners and activity results write those fields, and
 * getValues() and upload() read them at send time.
 */
public class SendPhotoActivity extends SwipeBackActivity {

    private static final String TAG = "SendPhotoActivity";
    private EditText descriptionEdit;
    private RadioGroup genderGroup;
    private RadioGroup hairLengthGroup;
    private Button uploadButton;

    private CheckBox hairFacial1CheckBox;
    private CheckBox hairFacial2CheckBox;
    private CheckBox hairFacial3CheckBox;
    private CheckBox hairFacial4CheckBox;

    private CheckBox hairClassify1CheckBox;
    private CheckBox hairClassify2CheckBox;
    private CheckBox hairClassify3CheckBox;
    private CheckBox hairClassify4CheckBox;

    private LinearLayout mLinear;

    /**
     * faceType and classification hold the checked box numbers joined by commas, rebuilt by
     * getValues() just before each upload.
     */
    private String faceType;
    private String style;
    private String classification;
    /**
     * Code sent as sex: "1" for the first gender button, "0" for the second, "2" for the third.
     * The upload button treats "2" as "no gender chosen". initRadio() overwrites this initial "1".
     */
    private String sex = "1";
    /**
     * Trimmed description text, refreshed by getValues() before sending.
     */
    private String summary = "";
    /**
     * Hair length code "1" to "4" from the four length buttons. "4" is rejected by the upload
     * button as "no length chosen".
     */
    private String hairType = "1";
    /**
     * Set in initValues() from the position code. It controls three things together: whether the
     * tag section is shown, whether gender and length are checked, and whether the tag parameters
     * are sent.
     */
    private boolean isHairstylist = true;
    //上传的图片
    private ImageView uploadImage1View;
    private ImageView uploadImage2View;
    private ImageView uploadImage3View;
    private ImageView uploadImage5View;
    private ImageView uploadImage6View;
    private ImageView uploadImage7View;

    /**
     * One file per slot, null until a picker result resolves to a path. The upload button refuses
     * to send while photoFile1 is null.
     */
    private File photoFile1 = null;
    private File photoFile2 = null;
    private File photoFile3 = null;
    private File photoFile5 = null;
    private File photoFile6 = null;
    private File photoFile7 = null;

    /**
     * Created in onStart of each request and dismissed only by the handler, so the handler's null
     * check covers any message sent before a request starts.
     */
    private ProgressDialog dialog;
    /**
     * A new client is created for every upload.
     */
    private AsyncHttpClient client;

    private DialogPublishWorks mDialogMoreMenu;
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_show_works_layout);

        initView();
        initValues();
        initEvent();
    }

    /**
     * Looks up every view and attaches the shared click listener to the six image slots and the
     * upload button.
     */
    private void initView() {
        descriptionEdit = (EditText) findViewById(R.id.uploadDscriptionEtId);
        uploadImage1View = (ImageView) findViewById(R.id.uploadImg01BtnId);
        uploadImage2View = (ImageView) findViewById(R.id.uploadImg02BtnId);
        uploadImage3View = (ImageView) findViewById(R.id.uploadImg03BtnId);
        uploadImage5View = (ImageView) findViewById(R.id.uploadImg05BtnId);
        uploadImage6View = (ImageView) findViewById(R.id.uploadImg06BtnId);
        uploadImage7View = (ImageView) findViewById(R.id.uploadImg07BtnId);
        uploadImage1View.setOnClickListener(_OnClickListener);
        uploadImage2View.setOnClickListener(_OnClickListener);
        uploadImage3View.setOnClickListener(_OnClickListener);
        uploadImage5View.setOnClickListener(_OnClickListener);
        uploadImage6View.setOnClickListener(_OnClickListener);
        uploadImage7View.setOnClickListener(_OnClickListener);
        genderGroup = (RadioGroup) findViewById(R.id.hair_gender);
        hairLengthGroup = (RadioGroup) findViewById(R.id.hair_length);
        uploadButton = (Button) findViewById(R.id.uploadBtnId);
        uploadButton.setOnClickListener(_OnClickListener);

        mLinear = (LinearLayout) findViewById(R.id.works_hair_class_linear);

        hairFacial1CheckBox = (CheckBox) findViewById(R.id.hair_facial_1);
        hairFacial2CheckBox = (CheckBox) findViewById(R.id.hair_facial_2);
        hairFacial3CheckBox = (CheckBox) findViewById(R.id.hair_facial_3);
        hairFacial4CheckBox = (CheckBox) findViewById(R.id.hair_facial_4);

        hairClassify1CheckBox = (CheckBox) findViewById(R.id.hair_classify_1);
        hairClassify2CheckBox = (CheckBox) findViewById(R.id.hair_classify_2);
        hairClassify3CheckBox = (CheckBox) findViewById(R.id.hair_classify_3);
        hairClassify4CheckBox = (CheckBox) findViewById(R.id.hair_classify_4);
    }

    /**
     * Decides whether the hair tag section is shown and sets up the title bar text and buttons.
     */
    private void initValues() {
        // 只有职位代码为 1 或 13 时才显示发型分类
        if (UserUtil.getPOSITIONCODE(SendPhotoActivity.this) == 1 || UserUtil.getPOSITIONCODE(SendPhotoActivity.this) == 13) {
            mLinear.setVisibility(View.VISIBLE);
            isHairstylist = true;
        } else {
            mLinear.setVisibility(View.GONE);
            isHairstylist = false;
        }
        mTitleBar = getTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle("发作品");
        mTitleBar.setTitleBackGround();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Attaches the gender and length listeners, then preselects the placeholder buttons.
     */
    private void initEvent() {
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Reads the group's checked button and maps it to the sex code. Only the three
                // known button ids change the field.
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.hair_gender_1)
                    sex = "1";
                if (radioButtonId == R.id.hair_gender_2)
                    sex = "0";
                if (radioButtonId == R.id.hair_gender_3)
                    sex = "2";
            }
        });

        hairLengthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps length buttons one to four to hairType "1" to "4".
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.hair_length_1)
                    hairType = "1";
                if (radioButtonId == R.id.hair_length_2)
                    hairType = "2";
                if (radioButtonId == R.id.hair_length_3)
                    hairType = "3";
                if (radioButtonId == R.id.hair_length_4)
                    hairType = "4";
            }
        });

        // Must follow the listener setup. RadioGroup.check() fires the listeners, so sex becomes
        // "2" and hairType becomes "4". Called earlier, the fields would keep their "1" defaults
        // while the screen shows the third gender and fourth length buttons, and the check on the
        // upload button would let them through.
        initRadio();
    }

    /**
     * Builds the request from the user session values and the form, then posts it. All progress
     * and result handling happens in the callbacks.
     */
    public void upload(View view) {
        try {

            // Must run first so that summary, faceType and classification reflect the current
            // screen.
            getValues();
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            params.put("userId", UserUtil.getUserId(this));
            // URLEncoder escapes the description as UTF-8 form text before it is added. A space,
            // for example, becomes "+".
            params.put("summary", URLEncoder.encode(summary, "utf-8"));
            // Tag parameters are added only for the tag-enabled positions. style is always sent
            // empty.
            if (isHairstylist) {
                params.put("sex", sex);
                params.put("hairType", hairType);
                params.put("faceType", faceType);
                params.put("classification", classification);
                params.put("style", "");
            }
            // Only slot 1's file is attached, under the key images[0].
            if (photoFile1 != null) {
                params.put("images[0]", photoFile1);
            }

            params.put("imgType", "jpeg");

            client = new AsyncHttpClient();
            // 300000 ms is a five-minute timeout, long enough for large photo uploads.
            client.setTimeout(300000);

            // 以异步的方式发送POST请求
            client.post(ClientApi.publishWorks, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // Keeps the dialog in the field so that the handler can dismiss it later.
                    dialog = Utils.getDialog(SendPhotoActivity.this, getResources().getString(R.string.load_ing));

                }

                @Override
                public void onFinish() {
                    // Runs after either success or failure, so the dialog is closed on both paths.
                    handler.sendEmptyMessage(0);
                }

                public void onSuccess(String response) {

                    if (response != null) {

                        try {
                            JSONObject objectJson = new JSONObject(response);
                            if (objectJson != null) {
                                // getBoolean throws JSONException when "state" is missing or not a
                                // boolean. That lands in the catch below, which shows the failure
                                // toast.
                                boolean bo = objectJson.getBoolean("state");
                                if (bo) {

                                    ToastUtils.showMessage(SendPhotoActivity.this, "发布作品成功！", Toast.LENGTH_SHORT);
                                    handler.sendEmptyMessage(0);
                                    Intent mIntent = new Intent();
                                    // Hands result code 1144 with an empty intent back to the
                                    // calling activity before finish() closes this screen.
                                    setResult(1144, mIntent);
                                    finish();
                                } else {
                                    // When state is false, the server's "msg" text is shown. If
                                    // "msg" is absent, getString throws and the catch shows the
                                    // generic failure text instead.
                                    ToastUtils.showMessage(SendPhotoActivity.this, objectJson.getString("msg"), Toast.LENGTH_SHORT);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(SendPhotoActivity.this, "作品发布失败！", Toast.LENGTH_SHORT);
                            handler.sendEmptyMessage(0);

                        }

                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    if (new String(responseBody) != null) {

                        try {
                            // new String(byte[]) decodes the body with the platform default
                            // charset before JSON parsing.
                            JSONObject objectJson = new JSONObject(new String(responseBody));
                            if (objectJson != null) {
                                boolean bo = objectJson.getBoolean("state");
                                if (bo) {

                                    ToastUtils.showMessage(SendPhotoActivity.this, "发布作品成功！", Toast.LENGTH_SHORT);
                                    handler.sendEmptyMessage(0);
                                    Intent mIntent = new Intent();
                                    setResult(1144, mIntent);
                                    finish();
                                } else {
                                    ToastUtils.showMessage(SendPhotoActivity.this, objectJson.getString("msg"), Toast.LENGTH_SHORT);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(SendPhotoActivity.this, "作品发布失败！", Toast.LENGTH_SHORT);
                            handler.sendEmptyMessage(0);

                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network errors and non-success HTTP statuses end up here. The user sees a
                    // resend prompt and the form stays filled in.
                    Log.e("hck", " onFailure" + error.toString());
                    handler.sendEmptyMessage(0);
                    ToastUtils.showMessage(SendPhotoActivity.this, "链接异常，请重新发送", Toast.LENGTH_SHORT);
                }

            });
        } catch (Exception e) {
            // Catches exceptions raised while building the request, such as an encoding error or
            // RequestParams rejecting a slot 1 file that no longer exists. In that case nothing is
            // posted and only the dialog dismissal runs.
            handler.sendEmptyMessage(0);
            e.printStackTrace();
        }

    }

    /**
     * Preselects the third gender button and the fourth length button, whose codes act as "not
     * chosen yet" values.
     */
    private void initRadio() {
        genderGroup.check(R.id.hair_gender_3);
        hairLengthGroup.check(R.id.hair_length_4);
    }

    /**
     * Reads the description and checkboxes into the fields upload() sends. For example, face boxes
     * 1 and 3 checked build "1,3,", and the trailing comma is then cut to give "1,3". With no box
     * checked, the value stays empty.
     */
    private void getValues() {
        summary = descriptionEdit.getEditableText().toString().trim();

        StringBuffer mFacety = new StringBuffer();
        StringBuffer mClassification = new StringBuffer();

        if (hairFacial1CheckBox.isChecked())
            mFacety.append("1" + ",");
        if (hairFacial2CheckBox.isChecked())
            mFacety.append("2" + ",");
        if (hairFacial3CheckBox.isChecked())
            mFacety.append("3" + ",");
        if (hairFacial4CheckBox.isChecked())
            mFacety.append("4" + ",");

        if (hairClassify1CheckBox.isChecked())
            mClassification.append("1" + ",");
        if (hairClassify2CheckBox.isChecked())
            mClassification.append("2" + ",");
        if (hairClassify3CheckBox.isChecked())
            mClassification.append("3" + ",");
        if (hairClassify4CheckBox.isChecked())
            mClassification.append("4" + ",");

        faceType = mFacety.toString();
        classification = mClassification.toString();

        // Drops only the final separator, so the server receives plain comma-joined numbers.
        if (classification != null && classification.endsWith(","))
            classification = classification.substring(0, classification.length() - 1);

        if (faceType != null && faceType.endsWith(","))
            faceType = faceType.substring(0, faceType.length() - 1);

    }

    /**
     * Dispatches on request code only, not on resultCode. A missing data intent leaves the slot
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Codes 11 to 17 change no field. They only reload a slot's preview from its current
            // file, if that file is set and exists on disk.
            case 11:
                if (photoFile1 != null) {
                    if (photoFile1.exists()) {
                        String string = getFileUrl(photoFile1);
                        ImageLoaderUtils.displayImage(string, uploadImage1View, R.drawable.photo_add, R.drawable.photo_add, false);
                    }
                }
                break;

            case 12:
                if (photoFile2 != null) {
                    if (photoFile2.exists()) {
                        String string = getFileUrl(photoFile2);
                        ImageLoaderUtils.displayImage(string, uploadImage2View, R.drawable.photo_add, R.drawable.photo_add, false);
                    }
                }
                break;
            case 13:
                if (photoFile3 != null) {
                    if (photoFile3.exists()) {

                        String string = getFileUrl(photoFile3);
                        Log.i(TAG, "mBi_3" + photoFile3);
                        ImageLoaderUtils.displayImage(string, uploadImage3View, R.drawable.photo_add, R.drawable.photo_add, false);
                    }
                }
                break;
            case 15:
                if (photoFile5 != null) {
                    if (photoFile5.exists()) {

                        String string = getFileUrl(photoFile5);
                        ImageLoaderUtils.displayImage(string, uploadImage5View, R.drawable.photo_add, R.drawable.photo_add, false);

                    }
                }
                break;
            case 16:
                if (photoFile6 != null) {
                    if (photoFile6.exists()) {

                        String string = getFileUrl(photoFile6);
                        ImageLoaderUtils.displayImage(string, uploadImage6View, R.drawable.photo_add, R.drawable.photo_add, false);
                    }
                }
                break;
            case 17:
                if (photoFile7 != null) {
                    if (photoFile7.exists()) {

                        String string = getFileUrl(photoFile7);
                        ImageLoaderUtils.displayImage(string, uploadImage7View, R.drawable.photo_add, R.drawable.photo_add, false);
                    }
                }
                break;

            // 图片选择
            case 21:
                if (data != null) {
                    Uri mUri = data.getData();
                    File picked = getFile(mUri);
                    // When the Uri cannot be resolved to a path, the slot keeps its earlier file
                    // and preview.
                    if (picked == null) break;
                    photoFile1 = picked;

                    String imgPath = photoFile1.getAbsolutePath();
                    // Prefixes the absolute path with the image loader's file scheme so the loader
                    // reads it from disk. This is the same conversion getFileUrl() does.
                    String string = ImageDownloader.Scheme.FILE.wrap(imgPath);
                    ImageLoaderUtils.displayImage(string, uploadImage1View, R.drawable.photo_add, R.drawable.photo_add, false);

                }
                break;
            case 22:
                if (data != null) {
                    Uri mUri = data.getData();
                    File picked = getFile(mUri);
                    if (picked == null) break;
                    photoFile2 = picked;

                    String imgPath = photoFile2.getAbsolutePath();
                    String string = ImageDownloader.Scheme.FILE.wrap(imgPath);
                    ImageLoaderUtils.displayImage(string, uploadImage2View, R.drawable.photo_add, R.drawable.photo_add, false);

                }
                break;
            case 23:
                if (data != null) {
                    Uri mUri = data.getData();
                    File picked = getFile(mUri);
                    if (picked == null) break;
                    photoFile3 = picked;

                    String imgPath = photoFile3.getAbsolutePath();
                    String string = ImageDownloader.Scheme.FILE.wrap(imgPath);
                    ImageLoaderUtils.displayImage(string, uploadImage3View, R.drawable.photo_add, R.drawable.photo_add, false);

                }
                break;
            case 25:
                if (data != null) {
                    Uri mUri = data.getData();
                    File picked = getFile(mUri);
                    if (picked == null) break;
                    photoFile5 = picked;

                    String imgPath = photoFile5.getAbsolutePath();
                    String string = ImageDownloader.Scheme.FILE.wrap(imgPath);
                    ImageLoaderUtils.displayImage(string, uploadImage5View, R.drawable.photo_add, R.drawable.photo_add, false);
                }
                break;

            case 26:
                if (data != null) {
                    Uri mUri = data.getData();
                    File picked = getFile(mUri);
                    if (picked == null) break;
                    photoFile6 = picked;

                    String imgPath = photoFile6.getAbsolutePath();
                    String string = ImageDownloader.Scheme.FILE.wrap(imgPath);
                    ImageLoaderUtils.displayImage(string, uploadImage6View, R.drawable.photo_add, R.drawable.photo_add, false);
                }

                break;

            case 27:
                if (data != null) {
                    Uri mUri = data.getData();
                    File picked = getFile(mUri);
                    if (picked == null) break;
                    photoFile7 = picked;

                    String imgPath = photoFile7.getAbsolutePath();
                    String string = ImageDownloader.Scheme.FILE.wrap(imgPath);
                    ImageLoaderUtils.displayImage(string, uploadImage7View, R.drawable.photo_add, R.drawable.photo_add, false);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Shared handler for the upload button and the six image slots, dispatched on view id.
     */
    View.OnClickListener _OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.uploadBtnId:
                    // The checks run in order: gender, then length (for tag-enabled positions
                    // only), then slot 1's photo. The first failure shows a toast and stops
                    // without sending.
                    if (isHairstylist) {
                        if (sex.equals("2")) {
                            ToastUtils.showMessage(SendPhotoActivity.this, "请选择性别！", Toast.LENGTH_LONG);
                            break;
                        }
                        if (hairType.equals("4")) {
                            ToastUtils.showMessage(SendPhotoActivity.this, "请选择发长！", Toast.LENGTH_LONG);
                            break;
                        }
                    }
                    // Only slot 1 is required. The other slots are not checked here.
                    if (photoFile1 == null ) {
                        ToastUtils.showMessage(SendPhotoActivity.this, "上传的图片不能为空！", Toast.LENGTH_LONG);
                        break;
                    }else{
                        upload(v);
                    }

                    break;
                // 图片选择: 槽 n 的结果以请求码 20+n 回到 onActivityResult
                case R.id.uploadImg01BtnId:
                    startActivityForResult(Utils.getPicFromSDCard(SendPhotoActivity.this), 21);
                    break;
                case R.id.uploadImg02BtnId:
                    startActivityForResult(Utils.getPicFromSDCard(SendPhotoActivity.this), 22);
                    break;
                case R.id.uploadImg03BtnId:
                    startActivityForResult(Utils.getPicFromSDCard(SendPhotoActivity.this), 23);
                    break;
                case R.id.uploadImg05BtnId:
                    startActivityForResult(Utils.getPicFromSDCard(SendPhotoActivity.this), 25);
                    break;
                case R.id.uploadImg06BtnId:
                    startActivityForResult(Utils.getPicFromSDCard(SendPhotoActivity.this), 26);
                    break;
                case R.id.uploadImg07BtnId:
                    startActivityForResult(Utils.getPicFromSDCard(SendPhotoActivity.this), 27);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears the file field of the slot matching position (1, 2, 3, 5, 6 or 7) and reloads that
     * slot's view with the photo_add drawable. Any other position changes nothing.
     */
    private void deleteImages(int position) {
        Intent systemIntent = Utils.getPicFromSDCard(SendPhotoActivity.this);

        if (systemIntent != null) {
            if (position == 1) {
                photoFile1 = null;
                ImageLoaderUtils.displayImage("", uploadImage1View, R.drawable.photo_add, R.drawable.photo_add, false);
            }

            if (position == 2) {
                photoFile2 = null;
                ImageLoaderUtils.displayImage("", uploadImage2View, R.drawable.photo_add, R.drawable.photo_add, false);
            }

            if (position == 3) {
                photoFile3 = null;
                ImageLoaderUtils.displayImage("", uploadImage3View, R.drawable.photo_add, R.drawable.photo_add, false);
            }
            if (position == 5) {
                photoFile5 = null;
                ImageLoaderUtils.displayImage("", uploadImage5View, R.drawable.photo_add, R.drawable.photo_add, false);
            }
            if (position == 6) {
                photoFile6 = null;
                ImageLoaderUtils.displayImage("", uploadImage6View, R.drawable.photo_add, R.drawable.photo_add, false);
            }
            if (position == 7) {
                photoFile7 = null;
                ImageLoaderUtils.displayImage("", uploadImage7View, R.drawable.photo_add, R.drawable.photo_add, false);
            }

        }

    }

    private void destoryBimap() {

        if (photoFile1 != null) {
            if (photoFile1.exists()) {

                photoFile1.delete();
                photoFile1 = null;
            }

        }
    }

    /**
     * Resolves a media Uri to a File by querying its DATA column. It returns null when there is no
     * cursor, no such column, no row or no path.
     */
    private File getFile(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here.
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null) return null;

        int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // Guards against column index -1 and an empty result before reading the first row.
        if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) return null;

        String img_path = actualimagecursor.getString(actual_image_column_index);
        if (img_path == null) return null;

        File file = new File(img_path);

        return file;
    }

    /**
     * Decodes the full-size image behind a content Uri through the content resolver. It returns
     * null when the stream cannot be opened or read.
     */
    private Bitmap getBitmap(Uri uri) {

        ContentResolver resolver = getContentResolver();
        Bitmap foundImage = null;
        try {
            foundImage = MediaStore.Images.Media.getBitmap(resolver, uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return foundImage;

    }

    /**
     * An inSampleSize of 2 decodes every second pixel in each direction. A 4000x3000 photo, for
     * example, comes out as 2000x1500, a quarter of the memory. decodeFile returns null for files
     * it cannot decode.
     */
    private Bitmap getCBitmap(File file) {
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inSampleSize = 2;
        Bitmap photo = BitmapFactory.decodeFile(file.getPath(), factoryOptions);
        return photo;
    }

    /**
     * Turns a local file into the loader's file-scheme URI for displayImage().
     */
    private String getFileUrl(File file) {

        String imgPath = file.getAbsolutePath();
        String string = ImageDownloader.Scheme.FILE.wrap(imgPath);

        return string;

    }

    /**
     * Created when the activity is built on the main thread, so dismissal always runs on the UI
     * thread whatever thread sends the message. The message content is ignored; any message closes
     * the current dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

}
