package com.quadero.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.quadero.app.util.AndroidUtils;

import java.util.List;

/**
 * 应用程序
 */
public class WMApplication extends Application {
	/**
	 * 上下文环境
	 */
	private static Context mContext;
	/**
	 * 是否使用默认网络
	 */
	public static boolean isDefaultNetwork = true;
	/**
	 * 未读通知
	 */
	public static final String PREF_NUM_UNREAD_NOTIFICATIONS = "com.wemeke.notifications.unread.int";
	/**
	 * 设备ID
	 */
	public static String deviceId = "";

	/**
	 * 获取上下文
	 */
	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		AndroidUtils.regAppContext(this);
		// 初始化ImageLoader
		// 使用ImageLoader前初始化
		WMApplication.initImageLoader(this);
        //推送相关
        if (isMainProcess()) {
			XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
				
				@Override
				public void handleNotify(XGNotifaction xGNotifaction) {
					// 获取标签、内容、自定义内容
					xGNotifaction.getTitle();
					xGNotifaction.getContent();
					xGNotifaction.getCustomContent();

					xGNotifaction.doNotify();
				}
			});
		}
	}
	

	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	public static void initImageLoader(Context context) {
		// 使用DisplayImageOptions.Builder() 创建DisplayImageOptions
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 缓存至内存
				.cacheOnDisk(true) // 缓存至磁盘
				.build();
		int memoryCacheSize;
		int memClass;
		// 获得当前应用程序的最大内存,单位为KB
		memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 缓存使用最大内存的1/8
		memoryCacheSize = memClass / 8;
		@SuppressWarnings("rawtypes")
		MemoryCache memoryCache;
		if (Build.VERSION.SDK_INT >= 9) {
			memoryCache = new LruMemoryCache(memoryCacheSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
		}
        // 使用ImageLoaderConfiguration.Builder 创建配置ImageLoader
        
		ImageLoaderConfiguration imageconfig = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)//设置当前线程优先级
				.memoryCache(memoryCache)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options)// 使用上面创建的DisplayImageOptions
				.denyCacheImageMultipleSizesInMemory()
				// 解码图像的大尺寸将在内存中缓存先前解码图像的较小尺寸。
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置要使用的磁盘缓存文件名称
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 设置图片下载和显示的工作队列排序
				.build(); // 开始构建
		// Initialize ImageLoader with configuration 使用配置初始化ImageLoader
		ImageLoader.getInstance().init(imageconfig);
	}

	/**
	 * 保存未读通知次数
	 * 
	 * @param context
	 * @param value
	 */
	public static void saveUnreadNotifications(Context context, int value) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putInt(PREF_NUM_UNREAD_NOTIFICATIONS, value);
		edit.commit();
		Intent i = new Intent();
		i.setAction("com.fashiolista.notification.unread.change");
		context.sendBroadcast(i);
	}

	/**
	 * 获取未读通知次数
	 * 
	 * @param context
	 * @return
	 */
	public static int getUnreadNotifications(Context context) {
		int num = 0;
		num = PreferenceManager.getDefaultSharedPreferences(context).getInt(
				PREF_NUM_UNREAD_NOTIFICATIONS, 0);//获取未读通知
		return num;
	}
	
	
	public boolean isMainProcess() {  
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));  
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();  
        String mainProcessName = getPackageName();  
        int myPid = android.os.Process.myPid();  
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {  
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {  
                return true;  
            }  
        }  
        return false;  
    }  

}
