/*
 * Holds static, process-wide values that any class can read or reassign: the server address, start
 * and volume state, the local id (default "2") and name, and string or boolean flags.
 */
package com.quadero.app.domain;

/** 
 * 基础数据
 */
public class BaseData {
	
	static final String TAG = "BaseData";
	//服务器地址
	public static String backServer;
	
	public static boolean hasStarted = false;
	public static int currentVolume = 0;
	public static String localId = "2";
	public static String localName = "";
	
	
	public static String isShowGJ="1";//是否显示关键会员
	public static String cType=null;//登录入口
	public static String update="1";//检查更新
	public static boolean needPop=false;//是否需要弹框
}
