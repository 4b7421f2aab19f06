/*
 * Server endpoint addresses as string constants, all built from BaseURL, so changing that one
 * value moves every request. Two roots hang off it: ImageURL for images, login and upload, and URL
 * for the API paths. Callers pass these strings to HttpClient's request methods.
 */
package com.lanrevik.swimmingpool;

/**
 *         服务接口地址
 */

public class URL {
	/**
	 * These static final Strings are built only from literals, so they are compile-time constants
	 * and are inlined into the classes that use them. Those classes must be recompiled after any
	 * change here.
	 */
	public final static String BaseURL = "http://203.0.113.10/";
	public final static String ImageURL = BaseURL + "Live/";//图片的url
	/**
	 * Inside this class, the simple name URL in an expression means this field and not the class,
	 * because a variable obscures a type of the same name. URL + "..." below therefore yields
	 * BaseURL + "Natatorium/api/" + path.
	 */
	public final static String URL = BaseURL + "Natatorium/api/"; //接口总url
	/**
	 * Login, registration and image upload sit under the image root, not the API root; for
	 * example, URL_RegisterAndLogin is BaseURL + "Live/login".
	 */
	public final static String URL_RegisterAndLogin = ImageURL + "login";//注册登陆的url
	public final static String HTTP_URL_updImg = ImageURL + "uploader";//上传图片的url


	
	//获取选择城市
	public final static String URL_getChooseCity = URL + "choosecity/getChooseCityAll.json";
	//获取泳池具体信息
	public final static String URL_getSwimmingPoolBySearch= URL + "swimmingpool/getSwimmingPoolBySearch.json";
	//获取泳池类型
	public final static String URL_getSwimmingPoolTypeAll= URL + "swimmingpooltype/getSwimmingPoolTypeAll.json";
	
	public final static String URL_setPopulationById= URL + "swimmingpool/setPopulationById";
	
	public final static String URL_getTermOfServiceItemById= URL + "termofservice/getTermOfServiceItemById.json";
	
	public final static String URL_getTrainingCourseAllByUserId= URL + "trainingcourse/getTrainingCourseAllByUserId";
	
	public final static String URL_insertTrainingCourse= URL + "trainingcourse/insertTrainingCourse";
	
	public final static String URL_insertComments= URL + "comments/insertComments";
	
	/**
	 * The constant name and the path differ here: URL_commentStatus maps to
	 * comments/checkComments.
	 */
	public final static String URL_commentStatus= URL + "comments/checkComments";
	
	public final static String URL_getCommentsBySPId= URL + "comments/getCommentsBySPId";
	
	public final static String URL_getUserPageItemByUserId= URL + "userpage/getUserPageItemByUserId";
	
	public final static String URL_insertUserPage= URL + "userpage/insertUserPage";
	
	public final static String URL_insertActive= URL + "active/insertActive";
	
	public final static String URL_updateActiveRecordById= URL + "active/updateActiveRecordById";
	
	public final static String URL_getActiveBySpId= URL + "active/getActiveBySpId";
	
	public final static String URL_getActiveByUserId= URL + "active/getActiveByUserId";
	
	
	public final static String URL_insertUserNews= URL + "usernews/insertUserNews";
	
	
	public final static String URL_getUserNewsByUserId= URL + "usernews/getUserNewsByUserId";
	
	
	public final static String URL_getNewsTypeAll= URL + "newstype/getNewsTypeAll";
	
	public final static String URL_getCommonNewsByTypeId= URL + "commonnews/getCommonNewsByTypeId";
	
	public final static String URL_getNoticeItemBySpId= URL + "notice/getNoticeItemBySpId";
	
	/**
	 * The path is groupon/getGrouponAllBySpId, which is longer than the constant's name suggests.
	 */
	public final static String URL_getGroupon= URL + "groupon/getGrouponAllBySpId";
	
	
	public final static String URL_getTicketBySPId= URL + "ticket/getTicketBySPId";
	
	public final static String URL_insertUserMVPCard= URL + "usermvpcard/insertUserMVPCard";
	
	public final static String URL_getMVPCardBySPId= URL + "mvpcard/getMVPCardBySPId";
	
	public final static String URL_getUserSwimmingPoolAllByUserId= URL + "userswimmingpool/getUserSwimmingPoolAllByUserId";
	
	public final static String URL_getUserSwimmingPoolItemByUserId= URL + "userswimmingpool/getUserSwimmingPoolItemByUserId";
	
	
	public final static String URL_getTrainerSwimmingPoolAllBySPId= URL + "trainerswimmingpool/getTrainerSwimmingPoolAllBySPId";
	
	public final static String URL_getTrainBySwimmingPoolId= URL + "train/getTrainBySwimmingPoolId";
	
	public final static String URL_getPromotionByTypeId= URL + "promotion/getPromotionByTypeId";
	
	
	public final static String URL_getTicketHistoryItemById= URL + "tickethistory/getTicketHistoryItemById";
	
	
	public final static String URL_insertUserSwimmingPool= URL + "userswimmingpool/insertUserSwimmingPool";

	
	public final static String URL_delUserSwimmingPoolById= URL + "userswimmingpool/delUserSwimmingPoolById";
	

	
	public final static String URL_delUserNewsById= URL + "usernews/delUserNewsById";
		
	
	public final static String URL_insertFeedback= URL + "feedback/insertFeedback";
	
	
	public final static String URL_insertCustomerOrder= URL + "customerorder/insertCustomerOrder";
	
	
	/**
	 * Order status updates and type-filtered order lists share the customerorder/ prefix with
	 * insertCustomerOrder.
	 */
	public final static String URL_updCustomerOrderStatusById= URL + "customerorder/updCustomerOrderStatusById";
	
	public final static String URL_getCustomerOrderByType= URL + "customerorder/getCustomerOrderByType";
}
