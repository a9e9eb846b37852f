/*
 * Asks ConnectivityManager for the device's connection state and uses it to decide whether to load
 * a page into a WebView. isNetwork and isNetConnect take the caller's context, while isWIFINetwork
 * and currentNetwork use the application context from WMApplication. currentNetwork maps the
 * active network to a code, 1 for Wi-Fi, 2 for mobile and 0 otherwise, and currentConnectNet
 * branches on that code to pick a toast and decide whether to load the URL.
 */
package com.quadero.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadero.app.WMApplication;

/**
 * 网络状态类
 *
 */
public class NetworkUtils {
	/**
	 * 描述：手机网络是否可用
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// getActiveNetworkInfo is null when no network is active, which gives false.
			if (connectivity.getActiveNetworkInfo() != null) {
				return connectivity.getActiveNetworkInfo().isAvailable();
			}
		}
		return false;
	}

	public static boolean isWIFINetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) WMApplication
				.getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo[] mNetworkInfos = mConnectivityManager
					.getAllNetworkInfo();
			if (mNetworkInfos != null) {
				// Scans every network the manager reports and succeeds on the first whose type
				// name is exactly "WIFI" and that is connected.
				for (int i = 0; i < mNetworkInfos.length; i++) {
					if (mNetworkInfos[i].getTypeName().equals("WIFI")
							&& mNetworkInfos[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 描述：链接手机可用的网络
	 */
	public static void connectNet(Context context, WebView webView,
			String url, RelativeLayout rlt) {
		Log.e("stopnet", "start check");
		// With a network the WebView is shown and loads the URL; without one it is hidden, the
		// fallback layout rlt is shown and a toast explains why.
		if (isNetwork(context)) {
			rlt.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			Log.e("stopnet", "start load");
			webView.loadUrl(url);
		} else {
			rlt.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			Toast.makeText(context, "手机网络不通,请先打开网络连接！", Toast.LENGTH_LONG)
					.show();
		}
		Log.e("stopnet", "end check");
	}

	public static int currentNetwork() {

		ConnectivityManager connectivityManager = (ConnectivityManager) WMApplication
				.getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			// 如果网络类型MOBILE说明目前用的2g/3g，WIFI就是Wifi
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 2;
			}
		} else { // 网络断开或关闭
			return 0;
		}
		return 0;
	}

	public static void currentConnectNet(WebView webView, String url) {
		// Codes 1 and 2 both load the URL with different toasts; code 0 only shows a toast.
		// currentNetwork is queried again for each branch.
		if (currentNetwork() == 1) {
			Toast.makeText(WMApplication.getContext(),
					"XXXX有你最喜欢的音乐，歌手,祝你音乐之旅愉快！", Toast.LENGTH_LONG)
					.show();
			webView.loadUrl(url);
		} else if (currentNetwork() == 2) {
			Toast.makeText(WMApplication.getContext(),
					"当前使用3G网络，使用wifi会给你带来更完美的体验",
					Toast.LENGTH_LONG).show();
			webView.loadUrl(url);
		} else if (currentNetwork() == 0) {
			Toast.makeText(WMApplication.getContext(),
					"手机网络不通,请先打开网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 描述：当前是否有可用的网络连接
	 */
	public static boolean isNetConnect(Context context) {
		boolean isCMWAP = false;
		// Returns true for any active network that reports itself available; a missing service, no
		// active network or any exception gives false.
		try {
			ConnectivityManager connection = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connection == null) return false;
			
			NetworkInfo info = connection.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				if (info.getTypeName().equalsIgnoreCase("MOBILE")
						&& StringUtils.hasText(info.getExtraInfo())) {
					isCMWAP = info.getExtraInfo().equalsIgnoreCase("cmwap");
					if (isCMWAP) {
						return true;
					}
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
