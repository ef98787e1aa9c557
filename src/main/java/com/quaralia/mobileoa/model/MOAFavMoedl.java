package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 收藏
 */
public class MOAFavMoedl implements Serializable {

    public String FavGuid;
    public String FavName;
    public String FavType;
    public String RelationGuid;
    public String AddDate;
}
