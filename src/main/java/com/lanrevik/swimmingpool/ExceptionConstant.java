package com.lanrevik.swimmingpool;

public class ExceptionConstant {
	public static final int NO_RSP = -1;//请求超时
	public static final int NETWORK_ERROR = -2;//网络异常
	public static final int TOO_FAST = -3;//请求太快
	public static final int SUCCESS = 0;//成功
	public static final int UNSUCCESS = 1;//失败
	/**
	 * Same value as NO_RSP, so both cannot be separate cases in one switch.
	 */
	public static final int NO_RSP_UNLOCK = -1;//解锁界面

	public static final int NO_LOGIN = 101;//没有登陆信息
	/**
	 * Compared with the response body's ErrorCode in BaseActivity.handleErrorMessage.
	 */
	public static final int NO_NET = 402;//没有网络链接
	public static final int LOGIN_TIMEOUT=401;//登录超时
	public static final int SYSTEM_ERROR = 500;//服务端返回错误
}
