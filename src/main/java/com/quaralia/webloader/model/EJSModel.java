package com.quaralia.webloader.model;

/**
 * EJS页面的加载参数
 */
public class EJSModel {

	/** 页面地址 */
	public String pageUrl = "";
	/** 标题，多个用逗号隔开时显示为分段按钮 */
	public String pageTitle;
	/** 自定义JS接口的类名 */
	public String customAPIPath;
	public String nbRightText;
	public String nbRightImage;
	/** 1竖屏，0横屏，其他自动 */
	public String orientation;

	public boolean showNavigation = true;
	public boolean showBackButton = true;
	public boolean showLoadProgress = true;
	public boolean autoHideLoading = true;

	public boolean showSearchBar = false;
	public boolean isListenerNBBack = false;
	public boolean isListenerSysBack = false;
}
