/*
 * Assorted helpers for Android screens: checks for empty and numeric text, HALF_UP number
 * formatting with thousands grouping, toasts and dialogs, device and app info, and intents for
 * picking, capturing and cropping photos. The number formatters all go through fmt, which strips
 * grouping commas, parses the text as a BigDecimal and formats it with US symbols. Loading the
 * class creates the two image folders under external storage. getDeviceId and isNetworkAvailable
 * use the Application held by AndroidUtils, so it must have been registered before they are
 * called.
 */
package com.quadero.app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具:判空、数字格式、拍照/相册、设备信息等
 */
public class Utils {

	/** 拍照原图目录 */
	public static final String APP_IMAGE_ORIGI_FILE_DIR = getSDPath() + "/wmk/image/origi/";
	/** 裁剪结果目录 */
	public static final String APP_IMAGE_FINAL_FILE_DIR = getSDPath() + "/wmk/image/final/";

	static {
		// Runs once when the class is first used; folders that already exist are left as they are.
		new File(APP_IMAGE_ORIGI_FILE_DIR).mkdirs();
		new File(APP_IMAGE_FINAL_FILE_DIR).mkdirs();
	}

	/** null、空白或文字"null" */
	public static boolean isEmpty(String str) {
		// Unlike isEmptyString, whitespace-only text and the text "null" in any case also count as
		// empty.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/** null或"" */
	public static boolean isEmptyString(String str) {
		return TextUtils.isEmpty(str);
	}

	/** 两字符串相等(可为null) */
	public static boolean isEquals(String a, String b) {
		// True when both are null, false when only one is.
		return a == null ? b == null : a.equals(b);
	}

	/** 能被Integer.parseInt解析 */
	public static boolean isInteger(String str) {
		try {
			// null, "", "1.5" and values beyond the int range all throw and give false, while "+5"
			// and "-5" give true.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 邮箱格式 */
	public static boolean isEmail(String str) {
		// str must not be null, because matcher(null) throws.
		return Patterns.EMAIL_ADDRESS.matcher(str).matches();
	}

	/** 密码只含字母和数字且两者都有 */
	public static boolean MatchPassword(String str) {
		// The two lookaheads require at least one digit and at least one letter; for example,
		// "abc123" matches, while "abc" and "ab_1" do not.
		return str.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]+$");
	}

	/** 用逗号连接:[3,7] -> "3,7" */
	public static String listToString(List<String> list) {
		return TextUtils.join(",", list);
	}

	/** 千分位,最多两位小数:1234.5 -> "1,234.5" */
	public static String fmtMicrometer(String text) {
		return fmt(text, "#,##0.##");
	}

	/** 千分位取整:1234.5 -> "1,235" */
	public static String fmtMicrometerInt(String text) {
		return fmt(text, "#,##0");
	}

	/** 千分位,最多两位小数:1234.5 -> "1,234.5" */
	public static String fmtMicrometerNew(String text) {
		return fmt(text, "#,##0.##");
	}

	/** 取整且不带千分位,供Integer.parseInt:"1,234.5" -> "1235" */
	public static String fmtMicrometerNew1(String text) {
		// For example, "1,234.5" loses its comma, becomes 1234.5, and rounds HALF_UP to "1235".
		return fmt(text, "0");
	}

	/** 千分位两位小数:1234.5 -> "1,234.50" */
	public static String fmtMicrometerNew2(double value) {
		// String.valueOf can give exponent form such as "1.0E7", which BigDecimal still parses,
		// giving "10,000,000.00".
		return fmt(String.valueOf(value), "#,##0.00");
	}

	/** 千分位两位小数:"1234.5" -> "1,234.50" */
	public static String fmtMicrometerNew3(String text) {
		return fmt(text, "#,##0.00");
	}

	/** 按pattern四舍五入格式化数字文本(可带千分位);空或非数字原样返回 */
	private static String fmt(String text, String pattern) {
		if (isEmpty(text)) {
			return text;
		}
		try {
			// US symbols keep "," as the grouping mark and "." as the decimal point on any device
			// locale, which matches the comma stripping below.
			DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
			// Because BigDecimal holds the exact decimal, 2.345 with two decimals rounds to "2.35"
			// without binary error.
			df.setRoundingMode(RoundingMode.HALF_UP);
			return df.format(new BigDecimal(text.trim().replace(",", "")));
		} catch (NumberFormatException e) {
			// Non-numeric text such as "abc" is returned unchanged.
			return text;
		}
	}

	/** 短时Toast */
	public static void show(Context context, String msg) {
		ToastUtils.showMessage(context, msg);
	}

	/** 短时Toast字符串资源 */
	public static void show(Context context, int resId) {
		ToastUtils.showMessage(context, resId, Toast.LENGTH_SHORT);
	}

	/** 创建并显示不可取消的进度框 */
	public static ProgressDialog getDialog(Activity activity, String msg) {
		ProgressDialog dialog = DialogFactory.getProgressDlg(activity, msg);
		// The dialog is shown before it is returned, so the caller must dismiss it.
		dialog.show();
		return dialog;
	}

	/** 收起当前焦点所在的软键盘 */
	public static void hideInputManager(Context context) {
		// With a non-Activity context or no focused view, nothing is hidden.
		View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
		if (focus != null) {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** 设备标识(ANDROID_ID),登录和签名时作为deviceId */
	public static String getDeviceId() {
		return Settings.Secure.getString(AndroidUtils.appCtx().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 当前是否有可用网络 */
	public static boolean isNetworkAvailable() {
		return NetworkUtils.isNetConnect(AndroidUtils.appCtx());
	}

	/** 应用版本名,取不到为"" */
	public static String getVersionName(Context context) {
		try {
			// versionName comes from this app's own package info.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 直接拨打phone(需CALL_PHONE权限) */
	public static void CallPhone(Context context, String phone) {
		// Starts ACTION_CALL, which dials at once rather than opening the dialer.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	/** SD卡已挂载 */
	public static boolean isHaveSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡已挂载 */
	public static boolean chekSDCardExist() {
		return isHaveSD();
	}

	/** SD卡根目录 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 按时间生成照片文件名,如"IMG_20240101_120000123.jpg" */
	public static String getPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
	}

	/** 图片缓存目录下的新照片文件(未创建,由相机写入) */
	public static File createFilePhoto() {
		File file = new File(FileUtils.IMAGE_PATH, getPhotoFileName());
		// Creates only the parent folder; the file itself is left for the camera to write.
		file.getParentFile().mkdirs();
		return file;
	}

	/** 从相册选图的Intent,结果data.getData()为媒体库Uri */
	public static Intent getPicFromSDCard(Activity activity) {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/** 拍照并存到file的Intent */
	public static Intent getPicFromCapture(Activity activity, File file) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
	}

	/** 把uri图片按1:1裁剪存到output的Intent;相册(非拍照)Uri授予裁剪程序读权限 */
	public static Intent cameraCrop(Context context, File output, Uri uri, boolean fromCapture) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		if (!fromCapture) {
			// Only gallery URIs get the read grant for the crop app; captured photos are file
			// URIs.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// The output is a square whose side is 100 dp, converted through PublicUtils.dip2px.
		int size = PublicUtils.dip2px(context, 100);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image is written to EXTRA_OUTPUT instead of being
		// returned in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		return intent;
	}

	/** dp转px */
	public static float dpToPx(Resources res, int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/** px转dp */
	public static int px2dip(Context context, float px) {
		// Adding 0.5 before truncating rounds to the nearest integer; for example, 301 px at
		// density 2.0 gives 150.5 + 0.5, which is 151.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 保存屏幕宽高到偏好"screen_info"(width/height) */
	public static void saveScreenInfo(Activity activity, int width, int height) {
		// commit writes synchronously and overwrites both values on each call.
		activity.getSharedPreferences("screen_info", Context.MODE_PRIVATE).edit()
				.putInt("width", width).putInt("height", height).commit();
	}
}
