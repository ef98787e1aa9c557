/*
 * Request data keyed by a site key that goes to the base class, with meeting type 0 and
 * empty-string user credentials by default.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.struct.yl.BaseDTO;

public class SiteConfInfoDTO extends BaseDTO {
	
	private static final long serialVersionUID = 7849000459945784676L;
	public SiteConfInfoDTO(String siteKey) {
		super(siteKey);
	}
	
	public int meetingType = 0;
	public String userName = "";
	public String userPwd = "";
}
