/*
 * Holds the server endpoint URLs, an asset page path, storage file names and broadcast action
 * names as static constants shared across the app. Each endpoint is built once, when the class
 * loads, by appending a path to SERVER_URL, and SERVER_URL is BASE_URL plus "/api/". Changing the
 * base therefore moves all the endpoints at once. Nothing here is read from the network or from
 * preferences.
 */
package com.wellano.app.ddservice.base;

public class API {
	
	/**
	 * These two file names are not final, so any code can reassign them at run time.
	 */
	public static String FILE_SEARCH_INFO = "CP_SEARCH.DAT";
	public static String FILE_USER_INFO = "CP_USER.DAT";
	
	/**
	 * The host comes from the JVM system property "ddservice.server" when it is set and falls back
	 * to the built-in default otherwise; it is read once when the class loads.
	 */
	public static final String BASE_URL = System.getProperty("ddservice.server", "https://api.example");
	/**
	 * Expects a base without a trailing slash, because a base ending in "/" would put "//api/"
	 * into every URL.
	 */
	public static final String SERVER_URL = BASE_URL + "/api/";
	/**
	 * A file URL into the app's packaged assets, meant for loading in a web view.
	 */
	public static final String HTML_QDSM = "file:///android_asset/html_qdsm.html";
	
	public static final String URL_GET_CODE = SERVER_URL + "code";
	/**
	 * msgContent page; the message id is appended.
	 */
	public static final String URL_HTML = SERVER_URL + "company/msgContent?id=";
	public static final String URL_APP_VERSION = SERVER_URL + "version";
	public static final String URL_USER_REGISTER = SERVER_URL + "company/register";//用户注册
	public static final String URL_USER_LOGIN = SERVER_URL + "company/login";//用户登录
	public static final String URL_USER_FORGET = SERVER_URL + "company/forget";//用户忘记密码
	public static final String URL_UPDATE_STORE_CHGTEL1 = SERVER_URL + "company/chgtel1";//获取验证码，修改手机号
	public static final String URL_UPDATE_STORE_CHGTEL2 = SERVER_URL + "company/chgtel2";//修改手机号
	
	public static final String URL_GET_HOME_INFO = SERVER_URL + "company/home";//请求APP主界面数据
	
	public static final String URL_GET_STORE_INFO = SERVER_URL + "company/info";//获取当前商家信息
	public static final String URL_STORE_EDIT_INFO = SERVER_URL + "company/editInfo";//修改公司信息
	public static final String URL_STORE_FEED_BACK = SERVER_URL + "company/feedback";//意见反馈
	
	public static final String URL_GET_STORE_PHOTO = SERVER_URL + "company/photo";//获取商家照片列表
	public static final String URL_STORE_ADDPHOTO = SERVER_URL + "company/addPhoto";//商家添加照片
	public static final String URL_STORE_DEL_PHOTO = SERVER_URL + "company/delPhoto";//删除商家照片
	
	public static final String URL_GET_STORE_ROOM_LIST = SERVER_URL + "company/room";//获取房间列表
	public static final String URL_GET_STORE_ROOM_INFO = SERVER_URL + "company/roomInfo";//获取房间信息
	public static final String URL_STORE_ADD_ROOM = SERVER_URL + "company/addRoom";//添加房间
	public static final String URL_STORE_DEL_ROOM = SERVER_URL + "company/delRoom";//删除房间
	public static final String URL_STORE_EDIT_ROOM = SERVER_URL + "company/editRoom";//编辑房间
	/**
	 * The room list calls both of these by GET with an "id" parameter: lock for slots in state 1
	 * and open for slots in state 3.
	 */
	public static final String URL_STORE_ROOM_LOCK = SERVER_URL + "company/lock";//锁定
	public static final String URL_STORE_ROOM_OPEN = SERVER_URL + "company/open";//解锁
	public static final String URL_STORE_TRADE = SERVER_URL + "company/trade";
	public static final String URL_STORE_HISTORY = SERVER_URL + "company/history";
	public static final String URL_STORE_CHECKIN = SERVER_URL + "company/checkin";//入住
	public static final String URL_STORE_WEEK = SERVER_URL + "company/week";
	public static final String URL_STORE_COMMENT = SERVER_URL + "company/comment";
	
	public static final String URL_STORE_USER_LIST = SERVER_URL + "company/user";//商家人员列表
	public static final String URL_STORE_USER_ADD = SERVER_URL + "company/addUser";//添加员工
	public static final String URL_STORE_USER_DEL = SERVER_URL + "company/delUser";//删除员工
	public static final String URL_GET_STORE_USER_INFO = SERVER_URL + "company/userInfo";//员工详情
	public static final String URL_STORE_EDIT_USER = SERVER_URL + "company/editUser";//修改员工信息
	public static final String URL_STORE_APPROVE = SERVER_URL + "company/approve";//审批员工
	
	public static final String URL_STORE_MSG = SERVER_URL + "company/msg";//获取新闻
	public static final String URL_STORE_MSG_CONTENT = SERVER_URL + "company/msgContent";//查看新闻内容
	public static final String URL_STORE_DELMSG = SERVER_URL + "company/delMsg";//删除新闻
	
	//============Broadcast=======================
	public static final String BROADCAST_REFRESH_HOME = "BROADCAST_REFRESH_HOME";
	public static final String BROADCAST_REFRESH_STORE_INFO = "BROADCAST_REFRESH_USER";
	
}
