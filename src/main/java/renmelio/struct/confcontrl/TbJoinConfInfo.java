/*
 * Holds the details for joining a conference as public fields and passes them between Android
 * components as a Parcelable. writeToParcel writes seven fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The other fields come
 * back null after that round trip, and userType comes back as 0.
 */
package renmelio.struct.confcontrl;

import android.os.Parcel;
import android.os.Parcelable;

public class TbJoinConfInfo implements Parcelable {
    /**
     * 会议id
     */
    public String meetingId;
    /**
     * 参会者id
     */
    public String userSequenceId;
    /**
     * 站点名
     */
    public String siteName;
    /**
     * 站点key
     */
    public String siteKey;
    /**
     * 会议号创建者dn
     */
    public String meetingCreatConfDN;
    /**
     * 会议主持人密码
     */
    public String meetingHostPwd;
    /**
     * 会议主题
     */
    public String meetingTopic;
    /**
     * cmdLine
     */
    public String cmdLineJson;
    /**
     * 用户昵称
     */
    public String userDisplayName;
    /**
     * 用户密码
     */
    public String userPwd;
    /**
     * 会议密码
     */
    public String meetingPassword;
    /**
     * 参会者名称
     */
    public String userName;
    /**
     * 默认为0
     */
    public int userType = 0;

    /**
     * 默认null
     */
    public  String headPortait;

    public String sitePwd;


    public TbJoinConfInfo() {
    }

    /**
     * Reads must stay in the exact order that writeToParcel writes them; swapping two lines would
     * put each value into the wrong field with no error.
     */
    public TbJoinConfInfo(Parcel in) {
        meetingId = in.readString();
        userSequenceId = in.readString();
        siteName = in.readString();
        cmdLineJson = in.readString();
        userDisplayName = in.readString();
        meetingPassword = in.readString();
        userName = in.readString();
    }

    @Override
    public String toString() {
        return "TbJoinConfInfo [meetingId=" + meetingId + ", userSequenceId=" + userSequenceId + ", siteName=" + siteName
                + ", cmdLineJson=" + cmdLineJson + ", userDisplayName=" + userDisplayName + ", meetingPassword="
                + meetingPassword + ", userName=" + userName  + ", meetingCreatConfDN=" + meetingCreatConfDN + ", meetingHostPwd="
                + meetingHostPwd + ", meetingTopic=" + meetingTopic + ", userType=" + userType
                + ", headPortait=" + headPortait + ", userPwd=" + userPwd + "]";
    }

    /**
     * Android uses this static field to rebuild instances and arrays from a Parcel; newArray only
     * allocates the array, leaving every slot null.
     */
    public static final Parcelable.Creator<TbJoinConfInfo> CREATOR = new Parcelable.Creator<TbJoinConfInfo>() {

        @Override
        public TbJoinConfInfo createFromParcel(Parcel in) {
            return new TbJoinConfInfo(in);
        }

        @Override
        public TbJoinConfInfo[] newArray(int size) {
            return new TbJoinConfInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int arg1) {
        p.writeString(meetingId);
        p.writeString(userSequenceId);
        p.writeString(siteName);
        p.writeString(cmdLineJson);
        p.writeString(userDisplayName);
        p.writeString(meetingPassword);
        p.writeString(userName);
    }
}
