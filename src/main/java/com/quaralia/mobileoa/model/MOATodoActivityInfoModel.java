/*
 * Plain data holder of string fields for one activity of a to-do item.
 */
package com.quaralia.mobileoa.model;

public class MOATodoActivityInfoModel {

	public String ActivityGuid;
	public String ActivityName;
	public String ActivityDispName;
	public String AipIdConfig;
	public String SplitType;

	public String CanPDFSign;
}
