/*
 * Plain data holder for one feedback record: content, reply, user GUID, time and version flag, all
 * kept as public strings.
 */
package com.quaralia.wuchang.model;

public class WC_feedback {

    /**
     * feedbackcontent : 10.15
     * reply : 1
     * userguid : 9466A122-177E-4651-A060-C26416D2CEBB
     * feedbacktime : 2018-10-15 17:43:01
     * versionflag : 4
     */
    public String feedbackcontent;
    public String reply;
    public String userguid;
    public String feedbacktime;
    public String versionflag;
}
