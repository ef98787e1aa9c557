package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import com.bellelin.basdk.databases.BAProvider;
import java.util.HashMap;
import java.util.Map;

/**
 * A user of the organisation, as stored in the user table (BAProvider.User).
 */
public class BAUser extends BAMemberItem {

    /** Tags of every user field, for a full user-info request. */
    public static final String TAG_ALL_INFOS;

    /** Maps a user-info tag, as the server names it, to its column in the user table. */
    public static final Map<String, String> TAG2DB_MAP = new HashMap<String, String>();

    static {
        String[][] tags = {
                {"SEX", BAProvider.User.Col_SEX}, {"PIC", BAProvider.User.Col_PIC},
                {"JOB", BAProvider.User.Col_JOB}, {"DEPTID", BAProvider.User.Col_DEP},
                {"NAME", BAProvider.User.Col_NAME}, {"NOTE", BAProvider.User.Col_NOTE},
                {"EMAIL", BAProvider.User.Col_EMAIL}, {"LOGIN", BAProvider.User.Col_LOGIN},
                {"STATUS", BAProvider.User.Col_STATUS}, {"NAMESP", BAProvider.User.Col_NAMESP},
                {"MOBILE", BAProvider.User.Col_MOBILE}, {"OPHONE", BAProvider.User.Col_OPHONE},
                {"BIRTHDAY", BAProvider.User.Col_BIRTHDAY}, {"NAMEALLSP", BAProvider.User.Col_NAMEALLSP},
                {"JOBNUM", BAProvider.User.Col_JOBNUMBER}, {"ROOMNUM", BAProvider.User.Col_ROOMNUMBER},
                {"SHORTNUM", BAProvider.User.Col_SHORTNUMBER}, {"USERSTATUS", BAProvider.User.Col_USERSTATUS},
                {"LASTOFFDATE", BAProvider.User.Col_LASTOFFDATE}, {"LEVEL", BAProvider.User.Col_LEVEL}};
        StringBuilder all = new StringBuilder();
        for (String[] tag : tags) {
            TAG2DB_MAP.put(tag[0], tag[1]);
            if (all.length() > 0) {
                all.append(';');
            }
            all.append(tag[0]);
        }
        TAG_ALL_INFOS = all.toString();
    }


    private String sex;
    private String job;
    private String department;
    private String note;
    private String email;
    private String login;
    private String status;
    private String nameSP;
    private String nameAllSP;
    private String mobile;
    private String oPhone;
    private String jobNum;
    private String roomNum;
    private String shortNum;
    private String userStatus;
    private String lastOffDate;
    private int birthday;
    private int level;

    public BAUser() {
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNameSP() {
        return nameSP;
    }

    public void setNameSP(String nameSP) {
        this.nameSP = nameSP;
    }

    public String getNameAllSP() {
        return nameAllSP;
    }

    public void setNameAllSP(String nameAllSP) {
        this.nameAllSP = nameAllSP;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOPhone() {
        return oPhone;
    }

    public void setOPhone(String oPhone) {
        this.oPhone = oPhone;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getShortNum() {
        return shortNum;
    }

    public void setShortNum(String shortNum) {
        this.shortNum = shortNum;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getLastOffDate() {
        return lastOffDate;
    }

    public void setLastOffDate(String lastOffDate) {
        this.lastOffDate = lastOffDate;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sex);
        dest.writeString(job);
        dest.writeString(department);
        dest.writeString(note);
        dest.writeString(email);
        dest.writeString(login);
        dest.writeString(status);
        dest.writeString(nameSP);
        dest.writeString(nameAllSP);
        dest.writeString(mobile);
        dest.writeString(oPhone);
        dest.writeString(jobNum);
        dest.writeString(roomNum);
        dest.writeString(shortNum);
        dest.writeString(userStatus);
        dest.writeString(lastOffDate);
        dest.writeInt(birthday);
        dest.writeInt(level);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAUser(Parcel in) {
        super(in);
        sex = in.readString();
        job = in.readString();
        department = in.readString();
        note = in.readString();
        email = in.readString();
        login = in.readString();
        status = in.readString();
        nameSP = in.readString();
        nameAllSP = in.readString();
        mobile = in.readString();
        oPhone = in.readString();
        jobNum = in.readString();
        roomNum = in.readString();
        shortNum = in.readString();
        userStatus = in.readString();
        lastOffDate = in.readString();
        birthday = in.readInt();
        level = in.readInt();
    }

    public static final Parcelable.Creator<BAUser> CREATOR = new Parcelable.Creator<BAUser>() {
        @Override
        public BAUser createFromParcel(Parcel source) {
            return new BAUser(source);
        }

        @Override
        public BAUser[] newArray(int size) {
            return new BAUser[size];
        }
    };
}
