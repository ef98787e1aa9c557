/*
 * Plain data holder for one information item, with every field kept as a public String, including
 * counts, flags and dates.
 */
package com.quaralia.mobileoa.model;

public class MOAWebInfoModel {
    public String FeedBackCount;
    public String InfoGuid;
    public String PostUserName;
    public String IsRead;
    public String HeadNewsUrl;
    public String txtTitle;
    public String PostDate;
    public String Content;
    public String HasAttach;
    public String InfoProperty;
}
