/*
 * Plain data holder for one configurable module. It has no methods, so every value is kept as a
 * public String, even visible and ordernumber.
 */
package com.quaralia.mobileoa.model;

public class MOAAppConfigModel {

    public String moduleId;
    public String moduleName;
    public String tips;
    public String type;
    public String packageName;
    public String className;
    public String imageUrl;
    public String appUrl;
    public String webUrl;
    public String configValue;
    public String visible;
    public String params;
    public String ordernumber;
}
