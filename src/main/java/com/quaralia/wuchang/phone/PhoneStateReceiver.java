/*
 * Shows a floating banner naming the caller when a call rings from a number that is in neither the
 * phone's contacts nor its SIM contacts, using the app's local staff database. onReceive reads the
 * call state from TelephonyManager and passes it, with the broadcast's incoming number, to
 * onCallStateChanged. On ringing, the database is searched by mobile and home phone for a person,
 * then by office phone for a department, and any name found is added as an overlay TextView. On
 * idle the overlay is removed. The view and window manager are static, so a later idle broadcast
 * can remove a view added by an earlier ringing one.
 */
package com.quaralia.wuchang.phone;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.quaralia.frame.core.db.FrmDBOpenHelper;

public  class PhoneStateReceiver extends BroadcastReceiver {
	/**
	 * Created on the first ringing broadcast that finds a name, then reused; only its text changes
	 * for later calls.
	 */
	private static TextView tv;
	/**
	 * Stays null until the first banner is shown; the idle branch checks it before removing
	 * anything.
	 */
	private static WindowManager wm;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only API levels above 23 are handled; on older levels the broadcast is ignored.
		if (Build.VERSION.SDK_INT>23) {
			TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// The state is taken from TelephonyManager, not from the intent; only the number comes
			// from the extras.
			int state = tManager.getCallState();// 获取通话状态
			Bundle extras = intent.getExtras();
			// With no extras the number is empty, so both database lookups return null and no
			// banner appears.
			onCallStateChanged(context,state,extras!=null?extras.getString("incoming_number", ""):"");
		}
	}
	public void onCallStateChanged(final Context context,int state, String incomingNumber)
	{
		switch(state)
		{
		case TelephonyManager.CALL_STATE_IDLE:
			if (wm!=null&&tv!=null) {
				try{
					// removeView throws if the view is not attached, for example on a second idle
					// broadcast; the exception is swallowed, so repeated idle states do no harm.
					wm.removeView(tv);
				}catch(Exception exception){
				}
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			// Numbers already stored on the device or SIM are left to the system's own caller
			// display.
			if (!contactHasPhoneNum(context, incomingNumber)) {
				String name =getNameByPhoneNum(incomingNumber);
				// An empty result from the mobile and home search falls back to the office-phone
				// search, which returns a department name rather than a person's.
				if (TextUtils.isEmpty(name)) {
					//根据固定电话查询
					 name = getNameByTeleNum(incomingNumber);
				}
				
				if (!TextUtils.isEmpty(name)) {
					// The view is built with the context of the first ringing broadcast that needs
					// it and kept in the static field after that.
					if (tv==null) {
						tv = new TextView(context);
						tv.setBackgroundColor(Color.parseColor("#16ABEA"));
						tv.setTextColor(Color.WHITE);
						tv.setTextSize(20);
						tv.setPadding(30, 30, 30, 30);
						tv.setGravity(Gravity.CENTER);
					}
					tv.setText(name);
					WindowManager.LayoutParams pa = new LayoutParams();
					pa.type=LayoutParams.TYPE_SYSTEM_OVERLAY;
					// Not-focusable and not-touch-modal flags keep the overlay from taking focus
					// away from the call screen.
					pa.flags=LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL;
					// Full screen width; the height wraps 20sp text plus 30px padding on each
					// side.
					pa.width=LayoutParams.MATCH_PARENT;
					pa.height=LayoutParams.WRAP_CONTENT;
					pa.alpha=0.7f;
					wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
					try {
						// If adding fails, for example because the view is still attached from an
						// earlier ring, the exception is swallowed and no new banner appears.
						wm.addView(tv, pa);
					} catch (Exception e) {
					}
				}
			}
			break;
		}
	}
	/**
	 * 根据手机号或家庭电话从本地人员库查找姓名（附带部门名），不存在返回null。
	 */
	private String getNameByPhoneNum(String incomingNumber) {
		// Returns "name\nOUName" when the department is found, or the bare name if it is not; null
		// for empty or shorter-than-11-character numbers, or when neither search matches.
		String name = null;
		if(!TextUtils.isEmpty(incomingNumber))
		if (incomingNumber.length()>=11) {
			
			// The number is matched with LIKE %number%, so a stored value containing it anywhere
			// counts as a match.
			SQLiteDatabase sql = FrmDBOpenHelper.getInstance().getWritableDatabase();
			//手机
			Cursor cursor = sql.rawQuery("select DisplayName,OUGuid from MOA_User where Mobile like ?",new String[]{"%"+incomingNumber+"%"});
			String Guid = null;
			if (cursor!=null) {
				// Each matching row overwrites name and Guid, so with several matches the last
				// row's values are kept.
				while (cursor.moveToNext()) {
					name = cursor.getString(0);
					Guid = cursor.getString(1);
				}
				// Only an empty name after the mobile search triggers the home-phone search with
				// the same pattern.
				if (TextUtils.isEmpty(name)) {
					cursor.close();
					
					//固话--家
					Cursor team = sql.rawQuery("select DisplayName,OUGuid from MOA_User where TelephoneHome like ?",new String[]{"%"+incomingNumber+"%"});
					if (team!=null) {
						while (team.moveToNext()) {
							name = team.getString(0);
							Guid = team.getString(1);
						}
						// No home-phone match falls through to return null; the office-phone
						// search is left to the caller.
						if (TextUtils.isEmpty(name)) {
							team.close();
						}else {
							team.close();
							// The department is appended on a new line: with name "A" and OUName
							// "B" the result is "A\nB".
							if (!TextUtils.isEmpty(Guid)) {
								Cursor ou = sql.rawQuery("select OUName from MOA_OU where OUGuid=?",new String[]{Guid});
								String ouname = null;
								while (ou.moveToNext()) {
									ouname = ou.getString(0);
								}
								if (!TextUtils.isEmpty(ouname)) {
									name = name+"\n"+ouname;
								}
								ou.close();
								return name;
							}
							return name;
						}
					}
					
				}else {
					//查部门名
					cursor.close();
					// A match with an empty OUGuid returns the bare name without querying MOA_OU.
					if (!TextUtils.isEmpty(Guid)) {
						Cursor ou = sql.rawQuery("select OUName from MOA_OU where OUGuid=?",new String[]{Guid});
						String ouname = null;
						while (ou.moveToNext()) {
							ouname = ou.getString(0);
						}
						if (!TextUtils.isEmpty(ouname)) {
							name = name+"\n"+ouname;
						}
						ou.close();
					}
					return name;
				}
			}
			
		
		}
		// Reached for empty or short numbers, a null cursor, or no mobile or home match.
		return null;
	}
	private boolean contactHasPhoneNum(Context context, String incomingNumber) {
		// 1.内容查询器
		ContentResolver resolver = context.getContentResolver();
		// 2.Uri
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// 3.查询联系人表
		Cursor cursor = resolver.query(uri, new String[] { "data1", "display_name" },
				null, null, null);
		//判断是否通讯录有这个号码
		boolean hasContact = isPhoneNumExist(cursor,incomingNumber);
		
		if (hasContact) {
			return true;
		}else {
			//如果没有就去sim卡通信录查询查询
			Uri simUri = Uri.parse("content://icc/adn");//SIM卡联系人URI
			// The cursor variable is reused for the SIM query; isPhoneNumExist has already closed
			// the first cursor.
			cursor = resolver.query(simUri, new String[] { "data1", "display_name" },
					null, null, null);
			//判断SIM卡是否有这个号码
			hasContact = isPhoneNumExist(cursor,incomingNumber);
			if (hasContact) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Strips spaces, dashes and "+86" from each stored number and compares it exactly with the
	 * incoming number, e.g. "+86 123-4567-8901" becomes "12345678901".
	 */
	private boolean isPhoneNumExist(Cursor cursor, String incomingNumber) {
		boolean has = false;
		if (cursor!=null) {
			// Uses a column named "number" when the cursor has one, otherwise column 0, the first
			// projected column (data1 in the contacts query).
			int col = cursor.getColumnIndex("number");
			if (col < 0) {
				col = 0;
			}
			while(cursor.moveToNext()) {
				String phone = cursor.getString(col).replace(" ", "");
				phone = phone.replace("-", "");
				phone = phone.replace("+86", "");
				// Only the stored number is normalised; the incoming number is compared as
				// received.
				if(incomingNumber.equals(phone)){
					has = true;
					break;
				}
				
			}
			// The cursor is closed here, so callers must not use it again.
			cursor.close();
		}
		return has;
	}
	/**
	 * 根据办公座机号码查找所属部门名
	 */
	private String getNameByTeleNum(String incomingNumber) {
		// Returns a department name only, never a person's name: "" when nothing matches, null for
		// empty input or input shorter than 11 characters.
		String name = "";
		if(TextUtils.isEmpty(incomingNumber)){
				return null;
		}
		if (incomingNumber.length()<11) {
			return null;
		}
		String inNumber = incomingNumber;
		// A leading "027" is removed before searching, so "02787654321" searches TelephoneOffice
		// for "87654321".
		if (inNumber.startsWith("027")) {
			inNumber = inNumber.substring(3);
		}
		
		String Guid = "";
		SQLiteDatabase sql = FrmDBOpenHelper.getInstance().getWritableDatabase();
		//固话--办公室
		Cursor team = sql.rawQuery("select DisplayName,OUGuid from MOA_User where TelephoneOffice like ?",new String[]{"%"+inNumber+"%"});
		if (team!=null) {
			// Only OUGuid is read; the last matching row decides the department.
			while (team.moveToNext()) {
				Guid = team.getString(1);
			}
			team.close();
			if (!TextUtils.isEmpty(Guid)) {
				// An OUGuid with no MOA_OU row leaves name as "", so the caller shows no banner.
				Cursor ou = sql.rawQuery("select OUName from MOA_OU where OUGuid=?",new String[]{Guid});
				while (ou.moveToNext()) {
					name = ou.getString(0);
				}
				ou.close();
			} else {
				name = "";
			}
		}else {
			name = "";
		}
		return name;
	}
}
