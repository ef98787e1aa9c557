/*
 * Orders contact lists in place for display, and both methods return the list they were given.
 * sortFriends ranks users by NameSP. sortContacts puts organizations before users, ranks users by
 * online status when the client flag allows, and breaks ties on index, item name info and numeric
 * ID.
 */
package com.norveno.im.util;

import android.text.TextUtils;

import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAUser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BAContactSorts {
	
	/**
	 * Sorts in place and returns the same list, ordered by NameSP ignoring case. An empty
	 * NameSP sorts first.
	 */
	public static List<BAUser> sortFriends(List<BAUser> friends) {
		
		Collections.sort(friends, new Comparator<BAUser>() {
			@Override
			public int compare(BAUser lhs, BAUser rhs) {
				String lhsName = TextUtils.isEmpty(lhs.getNameSP()) ? "" : lhs.getNameSP();
				String rhsName = TextUtils.isEmpty(rhs.getNameSP()) ? "" : rhs.getNameSP();
				return lhsName.compareToIgnoreCase(rhsName);
			}
		});
		
		return friends;
	}
	
	public static List<BAContact> sortContacts(List<BAContact> contacts) {
		
		if (contacts == null) {
			return null;
		}
		
		// Status ranking is on only when bit 8 of the client flag is clear: a flag of 0x100 turns
		// it off, while 0x0FF keeps it on.
		final boolean displayStatus = (BALoginInfos.getInstance().getClientFlag() & (1 << 8)) == 0;
		
		// Sorts in place. Organizations come before users. Other item types come after both and
		// compare as equal among themselves.
		Collections.sort(contacts, new Comparator<BAContact>() {
			@Override
			public int compare(BAContact lhs, BAContact rhs) {
				/* 8: organization, 13: user */
				if( (lhs.getItemType() == 8 || lhs.getItemType() == 13) &&
						(rhs.getItemType() == 8 || rhs.getItemType() == 13) ) {
					// In a mixed pair, the user sorts after the organization.
					if (lhs.getItemType() != rhs.getItemType()) {
						return lhs.getItemType() == 13 ? 1 : -1;
					} else {
						if (lhs.getItemType() == 13) {
							/* 判断状态 */
							if (displayStatus) {
								// Any non-zero status counts as online, and status is looked up on
								// each comparison rather than once per contact.
								boolean lhsOnLine = BAIM.getInstance().getUserStatus(lhs.getID()) != 0;
								boolean rhsOnLine = BAIM.getInstance().getUserStatus(rhs.getID()) != 0;
								
								if (lhsOnLine && !rhsOnLine) {
									return -1;
								} else if (!lhsOnLine && rhsOnLine) {
									return 1;
								}
							}
							
							// Next come index ascending, then item name info ignoring case (an
							// empty one sorts first), then numeric ID.
							if (lhs.getIndex() > rhs.getIndex()) {
								return 1;
							} else if (lhs.getIndex() < rhs.getIndex()) {
								return -1;
							} else {
								String lhsName = TextUtils.isEmpty(lhs.getItemNameInfo()) ? "" : lhs.getItemNameInfo();
								String rhsName = TextUtils.isEmpty(rhs.getItemNameInfo()) ? "" : rhs.getItemNameInfo();
								if (lhsName.compareToIgnoreCase(rhsName) > 0) {
									return 1;
								} else if (lhsName.compareToIgnoreCase(rhsName) < 0) {
									return -1;
								}
								
								// An ID containing a non-digit character counts as 0, so "abc"
								// sorts before "12" when everything else ties.
								long lhsNum = TextUtils.isDigitsOnly(lhs.getID()) ? Long.valueOf(lhs.getID()) : 0;
								long rhsNum = TextUtils.isDigitsOnly(rhs.getID()) ? Long.valueOf(rhs.getID()) : 0;

								if (lhsNum < rhsNum) {
									return -1;
								} else if (lhsNum > rhsNum) {
									return 1;
								} else {
									return 0;
								}
							}
						} else {
							// Organizations skip the status and name-info steps and go straight
							// from index to numeric ID.
							if (lhs.getIndex() < rhs.getIndex()) {
								return -1;
							} else if (lhs.getIndex() > rhs.getIndex()) {
								return 1;
							} else {
								long lhsNum = TextUtils.isDigitsOnly(lhs.getID()) ? Long.valueOf(lhs.getID()) : 0;
								long rhsNum = TextUtils.isDigitsOnly(rhs.getID()) ? Long.valueOf(rhs.getID()) : 0;
								
								if (lhsNum < rhsNum) {
									return -1;
								} else if (lhsNum > rhsNum) {
									return 1;
								} else {
									return 0;
								}
							}
						}
					}
				} else {
					boolean lhsKnown = lhs.getItemType() == 8 || lhs.getItemType() == 13;
					boolean rhsKnown = rhs.getItemType() == 8 || rhs.getItemType() == 13;
					// Known means type 8 or 13. For example, comparing a type-1 entry with a
					// type-13 entry gives 1, which puts the user first.
					return lhsKnown == rhsKnown ? 0 : (lhsKnown ? -1 : 1);
				}
			}
		});
		
		return contacts;
	}
	
}
