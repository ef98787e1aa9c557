package com.bellelin.basdk.client;

/**
 * The one table of IM command codes. Codes that the code names itself (8, 11, 113, 114, 200-205,
 * 264, 266, 810, 815, 816) keep their values; the others are numbered here, and the stand-in
 * server reads this same table.
 */
public final class BACmdCode {
	private BACmdCode() {
	}

	// 登录与会话
	public static final short LGN = 8;
	public static final short OUT = 11;
	public static final short CCL = 113;
	public static final short SCL = 114;
	public static final short SLGA = 266;
	public static final short NTE_OUT = 810;
	/** 通知的回执（replyNTEAck） */
	public static final short NTE_ACK = 811;

	// 组织架构与应用
	public static final short GAO = 200;
	public static final short GOM = 201;
	public static final short GOI = 202;
	public static final short GOUI = 203;
	public static final short GUI = 205;
	public static final short GET_APP = 264;
	public static final short NTE_GAO = 815;
	public static final short NTE_GOUI = 816;

	// 个人消息
	public static final short MSG = 300;
	public static final short RCM = 301;
	public static final short SMR = 302;
	public static final short NTE_OPM = 303;
	public static final short MRD = 304;
	public static final short NTE_MRD = 305;
	public static final short OFM = 306;

	// 群消息
	public static final short GMSG = 310;
	public static final short GRM = 311;
	public static final short GSR = 312;
	public static final short GRD = 313;
	public static final short NTE_GRD = 314;

	// 群与讨论组
	public static final short GLT = 320;
	public static final short GCT = 321;
	public static final short GGI = 322;
	public static final short GGN = 323;
	public static final short GET = 324;
	public static final short GMF = 325;
	public static final short GDT = 326;
	public static final short GUO = 327;
	public static final short GLU = 328;
	public static final short GIU = 329;
	public static final short GRU = 330;
	public static final short GSM = 331;
	public static final short GSMN = 332;
	public static final short GSMNI = 333;
	public static final short GSN = 334;
	public static final short GGMF = 335;
	public static final short GSS = 336;
	public static final short GUP = 337;
	public static final short NTE_GADD = 340;
	public static final short NTE_GREM = 341;
	public static final short NTE_GMGR = 342;
	public static final short NTE_GOWN = 343;
	public static final short NTE_GEXIT = 345;
	public static final short NTE_GUPD = 346;

	// 好友
	public static final short GUL = 350;
	public static final short AUR = 351;
	public static final short RMU = 352;
	public static final short CGR = 353;
	public static final short DLG = 354;
	public static final short RNG = 355;
	public static final short MVU = 356;
	public static final short IF = 357;
	public static final short DF = 358;
	public static final short AORF = 359;
	public static final short NF_NIVU = 360;
	public static final short NF_NIVR = 361;
	public static final short NF_PIVU = 362;
	public static final short NF_PIVR = 363;
	public static final short NF_NREM = 364;
	public static final short NF_REM = 365;
	public static final short NF_NEG = 366;
	public static final short NF_REG = 367;
	public static final short NF_RIG = 368;

	// 音视频与会议
	public static final short AV_SREQ = 370;
	public static final short NTE_AV_SREQ = 371;
	public static final short AV_SRET = 372;
	public static final short NTE_AV_SRET = 373;
	public static final short AV_MEETING = 374;
	public static final short NTE_AV_MEETING = 375;
	public static final short AV = 376;

	// 撤回、收藏、短信验证码
	public static final short FUN = 380;
	public static final short NTE_FUN = 381;
	public static final short COL = 385;
	public static final short GCL = 386;
	public static final short DCL = 387;
	public static final short GMC = 388;

	// 个人资料与在线状态
	public static final short SUI = 390;
	public static final short PWD = 391;
	public static final short NTE_UIC = 392;
	public static final short GUS = 395;
	public static final short NTE_US = 396;
}
