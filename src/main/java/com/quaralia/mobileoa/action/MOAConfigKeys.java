/*
 * Defines the string keys under which session, settings, permission and unread values are kept in
 * the config store, so writers such as quitLogin and readers such as isLogin use one name for each
 * value. The constants carry no logic, and changing a value leaves data already stored under the
 * old key unreachable.
 */
package com.quaralia.mobileoa.action;

/**
 *保存项目相关的配置键的类
 */
public class MOAConfigKeys
{
	/**
	 * 保存系统当前登录用户的UserGuid
	 */
	public static final String UserGuid = "MOA_KEY_UserGuid";

	/**
	 * 保存系统当前登录用户的SequenceId
	 */
	public static final String SequenceId = "MOAConfigKeys_SequenceId";

	/**
	 * 保存系统当前登录用户的昵称
	 */
	public static final String DisplayName = "MOA_KEY_DisplayName";

	/**
	 * 保存系统当前登录用户的OU的Guid
	 */
	public static final String OuGuid = "MOA_KEY_OUGuid";

	/**
	 * 保存系统当前登录用户的OU的名称
	 */
	public static final String OuName = "MOA_KEY_OUName";

	/**
	 * 保存系统当前登录用户的OA版本
	 */
	public static final String OAVersion = "MOA_KEY_OAVersion";

	/**
	 * 保存系统当前登录用户的头像Url
	 */
	public static final String PhotoUrl = "MOA_KEY_PhotoUrl";

	/**
	 * 保存系统当前登录用户的密码
	 */
	public static final String Psw = "MOA_KEY_PSW";
	
	/**
	 * This key is separate from Psw, and quitLogin clears Psw but not this one.
	 */
	public static final String Psw_MW = "MOA_KEY_PSW_MW";

	/**
	 * 保存系统当前登录用户的登录状态
	 */
	public static final String ISLogin = "MOA_KEY_ISLogin";

	/**
	 * 保存site退出专栏右键的权限--任务督办
	 */
	public static final String FmzsyzRight = "MOAConfigKeys_FmzsyzRight";

	/**
	 * 保存Frm退出专栏右键的权限--系统通知
	 */
	public static final String FmxnRight = "MOAConfigKeys_FmxnRight";

	/**
	 * 保存Site退出专栏更新模块的权限
	 */
	public static final String FmnewproRight = "MOAConfigKeys_FmnewproRight";

	/**
	 * 存储消息推送的状态
	 */
	public static final String MESSAGEPUSH_SET_SOUND = "MOAConfigKeys_MESSAGEPUSH_SET_SOUND";

	/**
	 * Further push settings share the MESSAGEPUSH_SET_ prefix with the sound key above.
	 */
	public static final String MESSAGEPUSH_SET_VIBA = "MOAConfigKeys_MESSAGEPUSH_SET_VIBA";

	public static final String MESSAGEPUSH_SET_NOTIFY = "MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY";
	
    public static final String MESSAGEPUSH_SET_MICRONEWRECEIVE = "MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE";
	
	/**
	 * IM im_to
	 */
	public static final String ChatTo = "IMConfigKeys_IsChatTo";

	/**
	 * This key has no prefix, and quitLogin resets it to "0" along with ISLogin.
	 */
	public static final String IsAntLogIn = "IsAntLogIn";

	/**** 定位功能 *******/
	public static final String BaseOuGuid = "BaseOuGuid";
	/**
	 * This key and BaseOuGuid sit between the location markers.
	 */
	public static final String LoginId = "MOA_KEY_LoginId";
	/**** 定位功能 *******/

	public static final String KEY_Token = "MOA_KEY_Token";

	public static final String MQTT_URI = "MOA_MQTT_URI";
	/**
	 * 保存接口地址
	 */
	public static final String Interface_Address = "MOA_Interface_Address";

	/**
	 * Stored apart from Interface_Address, so the Java interface address and the OA interface
	 * address can differ.
	 */
	public static final String JAVA_Interface_Address = "MOAConfigKeys_JAVA_Interface_Address";

	public static final String Isrefish = "MOAConfigKeys_Isrefish";
	
	public static final String WS_TYPE = "MOAConfigKeys_WebService_TYPE";

	public static final String ReportModuleRight = "ReportModuleRight";

	public static final String LoginPageUserGuid = "MOAConfigKeys_LoginPageUserGuid";

	public static final String WXX_TYPE = "MOAConfigKeys_WXX_TYPE";
	/**
	 * 保存平台地址
	 */
	public static final String SAVED_PLATFORM_ADDRESS = "MOAConfigKeys_SAVED_PLATFORM_ADDRESS";
	/**
	 * 保存系統提醒最新数据
	 */
	public static final String SYS_ALERT_MESSAGE = "SYS_ALERT_MESSAGE";
	/**
	 * 為了请求头传递UserGuid,专为微信首页，父类型有UserGuid替代，请勿乱用
	 */
	public static final String userguidint = "userguidint";

	/**
	 * The first three unread keys are plain names with no prefix.
	 */
	public static final String UNREAD_daiban = "UNREAD_daiban";
	public static final String UNREAD_shouwen = "UNREAD_shouwen";
	public static final String UNREAD_fawen = "UNREAD_fawen";
	/**
	 * These three unread keys are activity class names written as strings, so renaming or moving
	 * those activities does not update them.
	 */
	public static final String UNREAD_MAIL = "com.quaralia.mobileoa.actys.MOAMailListActivity";
	public static final String UNREAD_TongZhiGongGao = "com.quaralia.mobileoa.actys.MOAWebInfoListActivity";
	public static final String UNREAD_TODO = "com.quaralia.mobileoa.actys.MOATodoListActivity";

	public static final String IsWZTZRole = "MOAConfigKeys_WIsWZTZRole";
	public static final String showLeader="showLeader";
	public static final String IsCarousel="IsCarousel";
	public static final String IsHotNew="IsHotNew";
	/**
	 * quitHW_Token reads the same literal "HW_Token" directly, so the two strings must stay equal.
	 */
	public static final String HW_Token = "HW_Token";
	
	public static final String ffjzright="ffjzright";
}
