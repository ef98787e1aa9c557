/*
 * Data holder for one mail attachment, with all fields as strings. It implements Serializable so
 * instances can go through Java serialization.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

public class MOAEmailAttachModel implements Serializable {

    public String ATTACHFILENAME;
    public String AttachLength;
    public String isBigFile;
    public String isYPFile;
    public String DownLoadUrl;
    public String AttachGuid;
}
