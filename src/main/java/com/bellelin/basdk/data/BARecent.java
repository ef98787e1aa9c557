/*
 * A Parcelable record for one entry in a recent-conversation list: a string id, an int type code
 * from the TYPE_ constants, two long timestamps and a display name. writeToParcel and the
 * protected Parcel constructor form a matched pair that CREATOR uses to rebuild copies across
 * process or Intent boundaries.
 */
package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BARecent implements Parcelable {

	/**person*/
	public static final int TYPE_PERSON_CHAT=1;
	/**a group*/
	public static final int TYPE_GROUP_CHAT=2;
	/**discuss chat*/
	public static final int TYPE_DISCUSS_CHAT=3;
	/**all kinds of notice*/
	public static final int TYPE_NOTICE=4;
	/**mass message*/
	public static final int TYPE_MULTI_SENT=5;
	/**audio&video meeting*/
	public static final int TYPE_AV_MEETING=6;
	/**send to self device*/
	public static final int TYPE_SELF_DEVICE = 7;
	/**live meeting*/
	public static final int TYPE_LIVE_MEETING = 8;
	/**invite*/
	public static final int TYPE_INVITE = 9;
	/**official*/
	public static final int TYPE_OFFICIAL =10;

	/**
	 * Fixed ids for list entries that do not belong to a single chat partner; they are matched as
	 * strings, so "-1" and "-01" would not be equal.
	 */
	public static final String ID_FOR_MASS_MSG_RECENT ="-1";
	public static final String ID_FOR_NOTICE_RECENT ="-2";
	public static final String ID_FOR_AV_MEETING_RECENT ="-3";
	public static final String ID_FOR_LIVE_MEETING_RECENT ="-4";
	public static final String ID_FOR_VOTE_RECENT ="-5";
	public static final String ID_FOR_INVITE ="-5";

	private String id;
	private int type;
	private long date;
    /**
     * Second timestamp held next to date; it is parceled directly after date.
     */
    private long topDate;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

    public long getTopDate() {
        return topDate;
    }

    public void setTopDate(long topDate) {
        this.topDate = topDate;
    }

    public BARecent() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is type, id, date, topDate, name; the Parcel constructor reads in this same
		// order, so a new field must be added at the same position in both places.
		dest.writeInt(this.type);
		dest.writeString(this.id);
		dest.writeLong(this.date);
        dest.writeLong(this.topDate);
		dest.writeString(this.name);
	}

	/**
	 * Called only through CREATOR; if a read is out of order, every later field gets the wrong
	 * value.
	 */
	protected BARecent(Parcel in) {
		this.type = in.readInt();
		this.id = in.readString();
		this.date = in.readLong();
        this.topDate = in.readLong();
		this.name = in.readString();
	}

	/**
	 * Lets Android rebuild a BARecent from a Parcel and allocate typed arrays when lists of them
	 * are parceled.
	 */
	public static final Parcelable.Creator<BARecent> CREATOR = new Parcelable.Creator<BARecent>() {
		@Override
		public BARecent createFromParcel(Parcel source) {
			return new BARecent(source);
		}

		@Override
		public BARecent[] newArray(int size) {
			return new BARecent[size];
		}
	};
}
