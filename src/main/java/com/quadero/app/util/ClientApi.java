/*
 * Keeps one shared asynchronous HTTP client and a list of endpoint URLs built from three base
 * addresses. Endpoints on BASE_URL and BASE_URL_PHOTO share one host, while BASE_URL_READ points
 * to a different host and port. Requests go through the static get, post, postAsync and get1
 * helpers, which all use the same client and its 15 second timeout. get and post prefix their url
 * with BASE_URL_PHOTO, whereas postAsync and get1 send it unchanged, so the full URL constants
 * belong with the latter pair.
 */
package com.quadero.app.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ClientApi {

	/**
	 * Root of the BASE_URL endpoints and the prefix of BASE_URL_PHOTO. Every constant here is
	 * built only from literals and final strings, so each is a compile-time constant that Java
	 * copies into calling classes. A change to a base therefore takes effect only after those
	 * callers are recompiled.
	 */
	public static final String BASE_URL = "http://saas.salonapp.example";
	/**
	 * BASE_URL followed by /mobile. getAbsoluteUrl prepends this, so a relative path such as
	 * /login passed to get yields exactly the value of dologin.
	 */
	public static final String BASE_URL_PHOTO = BASE_URL + "/mobile";
	/**
	 * A separate host with its own port, not derived from BASE_URL. Endpoints built on it must be
	 * called through get1 or postAsync, because get and post would put BASE_URL_PHOTO in front of
	 * it.
	 */
	public static final String BASE_URL_READ = "http://cas.salonapp.example:8088";
	/**
	 * One client serves every helper in this class, so its settings and connection handling are
	 * shared by all requests. It is assigned at class load, before the static block runs.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// Runs once when the class loads, after client is assigned, since static initializers run
		// in textual order. 15000 milliseconds gives every request sent through this client a 15
		// second timeout.
		client.setTimeout(15000);
	}

	/**
	 * 服务人员登入
	 */
	public final static String dologin = BASE_URL_PHOTO + "/login";

	/****************** 接口地址 ***********************/
	// 获取预约列表
	public final static String getAppointsList = BASE_URL_READ
			+ "/bespeak/getBespeakToAPP";
	// 获取预约项目列表
	public final static String getItemsList = BASE_URL_READ
			+ "/bespeak/getItemToAPP";
	// 获取会员列表信息
	public final static String getVips = BASE_URL_READ
			+ "/bespeak/getMemberToAPP";
	// 获取单个预约信息
	public final static String getSingleAppoint = BASE_URL_READ
			+ "/bespeak/getSingleBespeakToAPP";
	// 获取提醒列表
	public final static String getRemindsList = BASE_URL_READ
			+ "/mobile/storeRemind/searchStoreRemindForStaff";
	// 获取生日提醒列表
	public final static String getBirthReminds = BASE_URL_READ
			+ "/mobile/member/staff/v1/getMemberBirthdayRemind";
	// 处理提醒
	public final static String dealRemind = BASE_URL_READ
			+ "/mobile/storeRemind/dealStoreRemind";
	// 处理生日提醒
	public final static String dealBirthRemind = BASE_URL_READ
			+ "/mobile/member/staff/v1/handleMemberBirthdayRemind";
	// 获取会员列表
	public final static String getVipList = BASE_URL_READ
			+ "/mobile/member/queryMember";
	// 获取会员项目列表
	public final static String getVipItemsList = BASE_URL_READ
			+ "/mobile/member/getItemType";
	// 获取业绩列表
	public final static String getResultsList = BASE_URL_READ
			+ "/mobile/data/getMobileStaffPerfByStaffId";
	// 获取排行榜列表
	public final static String getTopList = BASE_URL_READ
			+ "/mobile/data/getMobileStaffPerfRankingByStaffId";
	// 获取预约列表
	public final static String getBespeakToAPP = BASE_URL_READ
			+ "/mobile/bespeak/getBespeakToAPP";
	// 获取评价总数信息
	public final static String getEstimeateCount = BASE_URL_READ
			+ "/mobile/comment/commentTotalMessage";
	// 获取评价相信列表
	public final static String getEstimeateList = BASE_URL_READ
			+ "/mobile/comment/commentList";
	// 获取会员详细信息
	public final static String getVipsDetail = BASE_URL_READ
			+ "/mobile/member/queryMemberInfo";
	// 获取进度列表
	public final static String getPerformanceByStaffId = BASE_URL_READ
			+ "/mobile/data/staff/v1/getStaffNowPerfAndAim";
	// 获取环比和同比
	public final static String getPerformanceByStaffId1 = BASE_URL_READ
			+ "/mobile/data/staff/v1/getStaffMomOrYoyPerf";
	// 获取员工业绩结构
	public final static String getStaffPerfStru = BASE_URL_READ
			+ "/mobile/analysis/performance/staff";
	// 获取最近业绩
	public final static String getStaffPerfTren = BASE_URL_READ
			+ "/mobile/analysis/performance/trend/staff";
	// 业绩构成
	public final static String getPerformanceComposition = BASE_URL_READ
			+ "/mobile/data/staff/v1/getStaffPerfComposition";
	// 流水账
	public final static String getPerformanceRunningAccounts = BASE_URL_READ
			+ "/mobile/data/staff/v1/getStaffWaterBill";
	// 流水账结算方式
	public final static String getPerformanceBookKeeping = BASE_URL_READ
			+ "/mobile/data/staff/v1/getStaffWaterBillSettlementWay";
	// 获取未读信息总数
	public final static String getUnReadMessage = BASE_URL_PHOTO
			+ "/message/getMessageApp";
	// 获取预约提醒消息
	public final static String getAppointMessageList = BASE_URL_PHOTO
			+ "/message/getBespeakAlertMessageApp";
	// 获取排名列表
	public final static String getTopsList = BASE_URL_READ
			+ "/mobile/data/staff/v1/getStaffPerfRankByStaffId";

	// 获取订单列表
	public final static String getOrderList = BASE_URL_READ + "/bespeak/list";
	// 获取订单详情
	public final static String getOrderDetail = BASE_URL_READ + "/bespeak/get";
	// 处理预约接口
	public final static String dealOrder = BASE_URL + "/bespeak/confirm";
	// 开始服务接口
	public final static String startServiceOrder = BASE_URL
			+ "/bespeak/start";
	// 结束服务接口
	public final static String endServiceOrder = BASE_URL
			+ "/bespeak/finish";
	// 添加一条预约信息
	public final static String addAppoint = BASE_URL
			+ "/bespeak/saveBespeakToAPP";
	// 修改一条预约信息
	public final static String editAppoint = BASE_URL
			+ "/bespeak/updateBespeakToAPP";
	// 删除预约信息
	public final static String deleteAppoint = BASE_URL
			+ "/bespeak/bespeakSignInToApp";
	// 预约顺延
	public final static String deplyAppoint = BASE_URL
			+ "/bespeak/bespeakDelayedToApp";
	
	// 预约顺延(单一)
	public final static String deplyAppoint1 = BASE_URL
			+ "/bespeak/bespeakUpdate";
	/* 个人信息设置部分 */
	// 头像，公共
	public final static String updatePhoto = BASE_URL_PHOTO
			+ "/setting/uploadPrivateImage";
	// 修改密码
	public final static String updatePwd = BASE_URL_PHOTO
			+ "/setting/updatePrivatePassword";
	// 获取个人信息
	public final static String getUserInfo = BASE_URL_PHOTO
			+ "/setting/getPrivateMessage";
	// 修改昵称
	public final static String updateNikeName = BASE_URL_PHOTO
			+ "/setting/uploadPrivateNickName";
	// 修改电话号码
	public final static String updatePhone = BASE_URL_PHOTO
			+ "/setting/uploadPrivateMobile";
	// 邮箱
	public final static String updateMail = BASE_URL_PHOTO
			+ "/setting/uploadPrivateEmail";
	// 个人信息设置部分--擅长、自我介绍、排班
	// 擅长设置
	public final static String updateAdept = BASE_URL_PHOTO
			+ "/setting/uploadPrivateSkill";
	// 自我介绍设置
	public final static String updateIntroduce = BASE_URL_PHOTO
			+ "/setting/uploadPrivateIntroduce";
	// 排班设置
	public final static String updateArrange = BASE_URL_PHOTO
			+ "/setting/updateShedulingForMobile";
	/**
	 * Sits next to updateArrange under the same /setting path of BASE_URL_PHOTO, so both follow
	 * any change to that base.
	 */
	public final static String getArrange = BASE_URL_PHOTO
			+ "/setting/getShedulingForMobile";

	// 提醒提交
	public final static String updateRemindDetail = BASE_URL_PHOTO
			+ "/storeRemind/updateStoreRemind";
	// 会员详细信息更新
	public final static String updateVipsDetail = BASE_URL_PHOTO
			+ "/member/updateMember";
	// 发布作品
	public final static String publishWorks = BASE_URL_PHOTO
			+ "/works/publishWorks";
	// 作品列表
	public final static String worksList = BASE_URL_PHOTO
			+ "/works/worksList";
	// 用户作品列表
	public final static String worksListForUser = BASE_URL_PHOTO
			+ "/works/worksListForUser";
	// 作品明细
	public final static String worksDetail = BASE_URL_PHOTO
			+ "/works/worksDetail";
	// 删除作品
	public final static String deleteWorks = BASE_URL_PHOTO
			+ "/works/deleteWorksById";
	// 获取老板登录项目经理
	public final static String getProjectManagers = BASE_URL_READ
			+ "/mobile/analysis/performance/itemManage/boss";
	// 获取会员状态占比
	public final static String getMemberManageOverview = BASE_URL_READ
			+ "/mobile/member/staff/v1/getMemberManageOverview";
	// 获取活跃会员列表
	public final static String getActiveMembers = BASE_URL_READ
			+ "/mobile/member/staff/v1/getActiveAccounts";
	// 获取会员列表
	public final static String getMembersList = BASE_URL_READ
			+ "/mobile/member/staff/v1/getMyMemberAccounts";
	// 获取会员卡级别列表
	public final static String getCardLevelList = BASE_URL_READ
			+ "/mobile/common/getCardLevels";
	// 获取流失会员分析详细数据
	public final static String getLostCustomerAnalysis = BASE_URL_READ
			+ "/mobile/member/staff/v1/getMemberLossAnalysisDetail";
	// 删除回访
	public final static String deleteReply = BASE_URL_PHOTO
			+ "/reply/deleteReply";
	// 修改回访
	public final static String editReply = BASE_URL_PHOTO + "/reply/updateReply";
	// 添加回访
	public final static String addReply = BASE_URL_PHOTO + "/reply/addReply";
	// 获取消费明细
	public final static String getConsumeDetail = BASE_URL_READ
			+ "/mobile/consume/getConsumeDetail";

	// 获取客户详细资料
	public final static String getCustomerDetail = BASE_URL_READ
			+ "/mobile/member/boss/v1/getMemberInfo";
	// 获取储值信息
	public final static String getCardBalances = BASE_URL_READ
			+ "/mobile/member/boss/v1/getCardAccountRechargeDetail";
	// 获取欠款信息
	public final static String getCardDebt = BASE_URL_READ
			+ "/mobile/member/boss/v1/getCardAccountDebtDetail";
	// 获取积分信息
	public final static String getCardPoints = BASE_URL_READ
			+ "/mobile/member/boss/v1/getCardAccountScoreDetail";
	// 获取消费信息
	public final static String getConsumeRecord = BASE_URL_READ
			+ "/mobile/member/boss/v1/getCardAccountConsumeHistory";

	// 获取客户基本信息
	public final static String getCustomerInfo = BASE_URL_READ
			+ "/mobile/member/getAppMemberInfo";
	// 修改客户头像
	public final static String modifyCustomerPortraint = BASE_URL_READ
			+ "/mobile/member/uploadMemberPortrait";
	// 修改客户基本信息
	public final static String modifyCustomerInfo = BASE_URL_READ
			+ "/mobile/member/updateMember";
	// 搜索客户信息
	public final static String getSearchCustomer = BASE_URL_READ
			+ "/mobile/member/staff/v1/getMembersAccountInfo";
	// 分页获取消息
	public final static String getRemoteMes = BASE_URL_READ
			+ "/mobile/message/getMessageAppWithPage";
	// 上传客户照片
	public final static String uploadCustomerPhoto = BASE_URL_PHOTO
			+ "/member/uploadMemberHairStyle";

	// 修改业绩目标
	public final static String modifyPerformanceAims = BASE_URL_READ
			+ "/mobile/setting/saveSingleStaffAim";
	// 获取业绩目标
	public final static String getPerformanceAims = BASE_URL_READ
			+ "/mobile/setting/getStaffAim";
	// 获取主界面业绩数字
	public final static String getMainPerformanceValues = BASE_URL_READ
			+ "/mobile/data/staff/v1/getStaffAppHomePageData";
	// 获得项目分类统计
	public final static String getItemsType = BASE_URL_READ
			+ "/mobile/common/getItemTypes";
	// 添加评论
	public final static String addComment = BASE_URL_READ
			+ "/mobile/advice/addAdvice";
	// 获取验证码
	public final static String getVerificationCode = BASE_URL_READ
			+ "/mobile/common/getVerificationCode";
	// 重置密码
	public final static String resetPassword = BASE_URL_READ
			+ "/mobile/setting/updatePassword";
	// 获取周期性服务数据
	public final static String getCycleServiceData = BASE_URL_READ
			+ "/mobile/storeRemind/getHomeStoreRemind";
	// 获取客户评论数据
	public final static String getCustomerCommentsData = BASE_URL_READ
			+ "/mobile/data/staff/v1/getStaffAppCommentAnalysis";
	// 获取会员数据
	public final static String getMembersDate = BASE_URL_READ
			+ "/mobile/data/staff/v1/getStaffAppMemberAnalysis";
	// 获取业务类型列表
	public final static String getCustomerBusinessType = BASE_URL_READ
			+ "/mobile/common/getAppBusinessTypeList";
	// 保存客户需求
	public final static String saveCustomerRequirement = BASE_URL_PHOTO
			+ "/member/web/addDemands";

	// 用于异步获取使用GET方法,URL与RequestParams
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Relative GET with query parameters, so url must be a path without a host, such as
		// /login. Passing a full constant like dologin would put BASE_URL_PHOTO in front of a
		// second complete address.
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	// 用于异步获取使用Post方法,URL与RequestParams
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Same prefixing as get, but sent as POST with params as the request body.
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * Unlike post, this sends to url exactly as given, so it takes the full constants from this
	 * class, for example publishWorks or addAppoint.
	 */
	public static void postAsync(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	// 构造完整的getAbsoluteURl,前面url为基础Url
	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation with no separator handling, so the relative path must begin with a
		// slash. /login gives BASE_URL_PHOTO plus /login, while login would be appended directly
		// after mobile with no slash between them.
		return BASE_URL_PHOTO + relativeUrl;
	}

	/**
	 * Parameterless GET variant, prefixed in the same way as the other get overloads.
	 */
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), responseHandler);
	}

	/**
	 * JsonHttpResponseHandler is a subclass of AsyncHttpResponseHandler, so the compiler picks
	 * this more specific overload for JSON handlers. Its body matches the general one, so behavior
	 * is the same either way.
	 */
	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * Overload for BinaryHttpResponseHandler, also an AsyncHttpResponseHandler subclass. Like the
	 * other get methods it prefixes BASE_URL_PHOTO, and it sends no parameters.
	 */
	public static void get(String url,
			BinaryHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), responseHandler);
	}

	/**
	 * GET counterpart of postAsync: the url is used verbatim, so full constants such as
	 * getAppointsList on BASE_URL_READ must come through here rather than through get.
	 */
	public static void get1(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}
}
