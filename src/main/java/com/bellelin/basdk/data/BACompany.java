package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company of the company search.
 */
public class BACompany implements Parcelable {

    private String name;
    private int orgCode;
    private int licenceCode;
    private String taxCode;

    public BACompany() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(int orgCode) {
        this.orgCode = orgCode;
    }

    public int getLicenceCode() {
        return licenceCode;
    }

    public void setLicenceCode(int licenceCode) {
        this.licenceCode = licenceCode;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(orgCode);
        dest.writeInt(licenceCode);
        dest.writeString(taxCode);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BACompany(Parcel in) {
        name = in.readString();
        orgCode = in.readInt();
        licenceCode = in.readInt();
        taxCode = in.readString();
    }

    public static final Parcelable.Creator<BACompany> CREATOR = new Parcelable.Creator<BACompany>() {
        @Override
        public BACompany createFromParcel(Parcel source) {
            return new BACompany(source);
        }

        @Override
        public BACompany[] newArray(int size) {
            return new BACompany[size];
        }
    };
}
