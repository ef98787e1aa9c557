/*
 * Plain holder of a user's directory fields, all public Strings, that can turn itself into JSON
 * text through Gson.
 */
package com.quaralia.mobileoa.model;

import com.google.gson.Gson;

public class MOAUserModel {
    public String UserGuid;
    public String LoginID;
    public String DisplayName;
    public String SequenceId;
    public String PhotoUrl;
    public String OUGuid;
    public String Sex;
    public String OrderNumber;
    public String Mobile;
    public String TelephoneOffice;
    public String TelephoneHome;
    public String Description;
    public String PostalAddress;
    public String PostalCode;
    public String Title;
    public String Email;
    public String Fax;
    public String IsLeader;
    public String Mark;
    public String NamePYShou;
    public String ShortMobile;
    public String NTXExtNumber;
    public String QQNumber;

    public MOAUserModel() {

    }

    /**
     * Builds a new Gson on each call and serializes this object's fields under their Java names.
     * Gson skips null fields by default, so unset values are missing from the output rather than
     * written as null.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
