/*
 * Builds the contact-screen lists of organizations, users, groups, discussion groups and friend
 * groupings by turning rows from BADataHelper and content-provider queries on BAProvider tables
 * into BAContact entries. Organization user counts are computed recursively and memoized in a
 * static map that all callers share. initOrgChildUserCount fills that map, and the one-argument
 * getUserCountByOrgID only reads it. Group and discussion lists come straight from cursors on the
 * Groups table, and each cursor is closed after its rows are copied. Every list method returns a
 * new ArrayList.
 */
package com.norveno.im.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.bellelin.basdk.data.BAFriendGrouping;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAOrganize;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BAContactHelper {
	
	/**
	 * Set only while initOrgChildUserCount runs, so callers can tell whether the cache is still
	 * being filled.
	 */
	private static boolean isCounting = false;
	/**
	 * Memoized user totals keyed by organization ID. Entries are only added in this class and
	 * never removed, so a count keeps its first computed value.
	 */
	private static Map<String, Integer> countMap = new HashMap<String, Integer>();
	
	public static boolean isCounting() {
		return isCounting;
	}
	
	public static void initOrgChildUserCount(Context context) {
		// The flag is raised before and lowered after the recursive walk from orgID "", which
		// caches a total for every organization reached beneath it.
		isCounting = true;
		getUserCountByOrgID(context, "");
		isCounting = false;
	}
	
	/**
	 * Reads the cache only and runs no query, so an organization not yet counted reports 0 until
	 * the Context overload has visited it.
	 */
	public static int getUserCountByOrgID(String orgID) {
		if (countMap.containsKey(orgID)) {
			return countMap.get(orgID);
		} else {
			return 0;
		}
	}
	
	public static int getUserCountByOrgID(Context context, String orgID) {
		// Locking on the application context serializes concurrent counts. The recursion below
		// re-enters this same lock on the same thread, which Java monitors allow.
		synchronized (context.getApplicationContext()) {
			if (countMap.containsKey(orgID)) {
				return countMap.get(orgID);
			} else {
				// The total is direct members plus the recursive totals of child organizations. If
				// org A has 2 relation rows and children B (3 rows) and C (0 rows, with a child D
				// of 1 row), A gets 2+3+(0+1)=6, and A, B, C and D are all cached.
				int userCount = 0;
				
				/* 查询当前部门下的人员数 */
				String selection0 = "PARENTID=? AND TYPE=?";
				String[] selectionArgs0 = new String[]{orgID, "1"};
				Cursor cursor = context.getContentResolver().query(BAProvider.Relation.CONTENT_URI, new String[]{"USERID"}, selection0, selectionArgs0, null);
				if (cursor != null) {
					// Only the row count is needed, so the cursor is closed right after reading
					// it.
					int count = cursor.getCount();
					cursor.close();
					userCount += count;
				}
				
				/* 查询下级部门下的人员数 */
				String selection1 = "PARENTID=?";
				String[] selectionArgs1 = new String[]{orgID};
				Cursor cOrg = context.getContentResolver().query(BAProvider.Organize.CONTENT_URI, new String[]{"_id"}, selection1, selectionArgs1, null);
				if (cOrg != null) {
					boolean moveToFirst = cOrg.moveToFirst();
					while (moveToFirst) {
						// Each child's total is computed or taken from the cache while this cursor
						// stays open, so it remains open through the whole subtree walk.
						userCount += getUserCountByOrgID(context, cOrg.getString(cOrg.getColumnIndex("_id")));
						moveToFirst = cOrg.moveToNext();
					}
					cOrg.close();
				}
				
				// The total is cached only after the subtree is done, so a partial total is never
				// stored.
				countMap.put(orgID, userCount);
				
				return userCount;
			}
		}
	}
	
	public static List<BAContact> getRootOrgContacts(Context context) {
		List<BAContact> contacts = new ArrayList<BAContact>();
		
		// The parent ID passed is null. Each organization returned becomes a type-8 entry carrying
		// its ID, ssid, index and name.
		List<BAOrganize> list = BADataHelper.getOrgByParentID(context, null);
		for (BAOrganize organize : list) {
			BAContact contact = new BAContact(8);
			contact.setID(organize.getID());
			contact.setSsid(organize.getSsid());
			contact.setIndex(organize.getIndex());
			contact.setName(organize.getName());
			
			contacts.add(contact);
		}

		return contacts;
	}
	
	public static List<BAContact> getChildContactListByOrgID(Context ctx, String orgID) {
		List<BAContact> contacts = new ArrayList<BAContact>();
		
		// All child organizations are added before the users, each in the order BADataHelper
		// returns them.
		List<BAOrganize> orgList = BADataHelper.getOrgByParentID(ctx, orgID);
		List<BAUser> userList = BADataHelper.getUsersByParentID(ctx, orgID);

		for (BAOrganize organize : orgList) {
			BAContact contact = new BAContact(8);
			contact.setID(organize.getID());
			contact.setSsid(organize.getSsid());
			contact.setIndex(organize.getIndex());
			contact.setName(organize.getName());
			
			contacts.add(contact);
		}
		
		for (BAUser user : userList) {
			contacts.add(new BAContact(user));
		}

		return contacts;
	}
	
	public static List<BAContact> getGroupList(Context context) {
		List<BAContact> contacts = new ArrayList<BAContact>();
		
		List<BAGroup> mineGroups = getMineGroup(context);
		// A section heading (a type-1 entry named by the string resource) is added only when the
		// section has at least one group, so an empty section leaves no heading behind.
		if (mineGroups != null && mineGroups.size() != 0) {
			BAContact title = new BAContact(1);
			title.setName(context.getString(R.string.im_contact_group_title_mine));
			contacts.add(title);
			
			for (BAGroup group : mineGroups) {
				BAContact contact = new BAContact(10);
				contact.setID(group.getID());
				contact.setName(group.getName());
				contact.setSsid(group.getSsid());
				contact.setIndex(group.getIndex());
				// The member count is stored as text, e.g. 12 becomes "12".
				contact.setItemInfo(String.valueOf(group.getMemberCount()));
				contact.setItemSubName(group.getDesc());
				contact.setPic(group.getPic());
				contacts.add(contact);
			}
		}
		
		// The two queries split on OWNERID with = and !=, so a group appears in at most one of the
		// two sections.
		List<BAGroup> joinGroups = getJoinGroups(context);
		if (joinGroups != null && joinGroups.size() != 0) {
			BAContact title = new BAContact(1);
			title.setName(context.getString(R.string.im_contact_group_title_join));
			contacts.add(title);
			
			for (BAGroup group : joinGroups) {
				BAContact contact = new BAContact(10);
				contact.setID(group.getID());
				contact.setName(group.getName());
				contact.setSsid(group.getSsid());
				contact.setIndex(group.getIndex());
				contact.setItemInfo(String.valueOf(group.getMemberCount()));
				contact.setItemSubName(group.getDesc());
				contact.setPic(group.getPic());
				contacts.add(contact);
			}
		}
		
		return contacts;
	}
	
	private static List<BAGroup> getMineGroup(Context context) {
		return getGroups(context, true);
	}
	
	private static List<BAGroup> getJoinGroups(Context context) {
		return getGroups(context, false);
	}
	
	private static List<BAGroup> getGroups(Context context, boolean isMine) {
		List<BAGroup> groups = new ArrayList<BAGroup>();
		
		String owner = BALoginInfos.getInstance().getUserID();
		// Both variants accept TYPE 0 or 1 and differ only in whether OWNERID must equal or differ
		// from the logged-in user's ID. Rows come back with the oldest CREATEDATE first.
		String selection = (isMine ? "(TYPE=? OR TYPE=?) AND OWNERID=?" : "(TYPE=? OR TYPE=?) AND OWNERID!=?");
		String[] selectionArgs = new String[] { String.valueOf(0), String.valueOf(1), owner };
		String sortOrder = "CREATEDATE asc";
		Cursor cursor = context.getContentResolver().query(BAProvider.Groups.CONTENT_URI, BAProvider.Groups.Projection, selection, selectionArgs, sortOrder);
		
		// A null cursor yields the empty list instead of an error.
		if (cursor == null) {
			return groups;
		}
		
		boolean moveToFirst = cursor.moveToFirst();
		while (moveToFirst) {
			groups.add(initGroup(cursor));
			
			moveToFirst = cursor.moveToNext();
		}
		cursor.close();
		
		return groups;
	}
	
	/**
	 * Reads the current cursor row by column name, so every column named here must be in
	 * BAProvider.Groups.Projection. The cursor is neither moved nor closed here.
	 */
	private static BAGroup initGroup(Cursor cursor) {
		BAGroup group = new BAGroup();
		group.setID(cursor.getString(cursor.getColumnIndex("_id")));
		group.setSsid(cursor.getString(cursor.getColumnIndex("SSID")));
		group.setIndex(cursor.getInt(cursor.getColumnIndex("ITEMINDEX")));
		group.setName(cursor.getString(cursor.getColumnIndex("NAME")));
		group.setOwnerID(cursor.getString(cursor.getColumnIndex("OWNERID")));
		group.setMemberCount(cursor.getInt(cursor.getColumnIndex("MEMBERCOUNT")));
		group.setDesc(cursor.getString(cursor.getColumnIndex("DESC")));
		group.setPic(cursor.getString(cursor.getColumnIndex("PIC")));
		return group;
	}
	
	public static List<BAContact> getDiscussList(Context context) {
		List<BAContact> groupItems = new ArrayList<BAContact>();
		
		String selection = "TYPE=?";
		// Only TYPE 2 rows are selected, which the group queries above never return.
		String[] selectionArgs = new String[] { String.valueOf(2) };
		String sortOrder = "CREATEDATE asc";
		Cursor cursor = context.getContentResolver().query(BAProvider.Groups.CONTENT_URI, BAProvider.Groups.Projection, selection, selectionArgs, sortOrder);
		
		if (cursor == null) {
			return groupItems;
		}
		
		boolean moveToFirst = cursor.moveToFirst();
		while (moveToFirst) {
			BAContact group = new BAContact(12);
			group.setID(cursor.getString(cursor.getColumnIndex("_id")));
			group.setName(cursor.getString(cursor.getColumnIndex("NAME")));
			group.setSsid(cursor.getString(cursor.getColumnIndex("SSID")));
			group.setIndex(cursor.getInt(cursor.getColumnIndex("ITEMINDEX")));
			// The member count is shown wrapped in parentheses, e.g. 5 becomes "(5)".
			group.setItemNameInfo("(" + cursor.getInt(cursor.getColumnIndex("MEMBERCOUNT")) + ")");
			groupItems.add(group);
			
			moveToFirst = cursor.moveToNext();
		}
		cursor.close();
		
		return groupItems;
	}
	
	public static List<BAContact> getFriendGroupings(Context context) {
		List<BAContact> contacts = new ArrayList<BAContact>();
		
		List<BAFriendGrouping> friendGroupings = BADataHelper.getFriendGroupings(context);
		for (BAFriendGrouping friendGrouping : friendGroupings) {
			BAContact contact = new BAContact(9);
			contact.setID(friendGrouping.getID());
			// A grouping with an empty ID gets the default grouping name from resources instead of
			// its stored name.
			if (TextUtils.isEmpty(friendGrouping.getID())) {
				contact.setName(context.getString(R.string.im_contact_friend_grouping_default));
			} else {
				contact.setName(friendGrouping.getName());
			}
			contact.setSsid(friendGrouping.getSsid());
			// The count comes from a separate friend-ID lookup per grouping, not from a stored
			// field.
			contact.setItemInfo(String.valueOf(BADataHelper.getFriendIdsByGroupingID(context, friendGrouping.getID()).size()));
			contacts.add(contact);
		}
		
		return contacts;
	}
	
	public static List<BAContact> getFriendsByGroupingID(Context context, String groupingID) {
		List<BAContact> contacts = new ArrayList<BAContact>();
		
		List<String> friendIds = BADataHelper.getFriendIdsByGroupingID(context, groupingID);
		
		for (String sequenceId : friendIds) {
			// Makes one business-API lookup per friend ID and wraps each result as a contact, in
			// the order of the ID list.
			BAUser friend = BABusinessApi.getBAUserBySequenceId(sequenceId);
			contacts.add(new BAContact(friend));
		}
		
		return contacts;
	}
	
}
