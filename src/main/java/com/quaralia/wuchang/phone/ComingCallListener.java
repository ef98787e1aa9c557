/*
 * Watches call state. When a call rings from a number found neither in the phone's contacts nor on
 * the SIM, it looks the number up in the local user tables and shows the result in an overlay
 * window across the screen. The lookup tries mobile numbers, then home numbers, then office
 * numbers. The overlay TextView and its WindowManager are kept in fields, so the next ringing call
 * replaces the overlay and going idle removes it.
 */
package com.quaralia.wuchang.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaralia.frame.core.db.FrmDBOpenHelper;

public class ComingCallListener extends PhoneStateListener {

	private WindowManager wm;
	private Context context;// 传递过来的上下文
	private TextView tv;

	public ComingCallListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:// 响铃状态
			// 在我们取到了来点的电话号码之后,对电话号码进行处理
			// 如果电话号码来自于本地的联系人(通过系统数据代码实现)没必要显示,直接return
			if (contactHasPhoneNum(context, incomingNumber)) {
				return;
			} else {// 非联系人,去本地数据库中进行查询
				String phoneNum = getNameByPhoneNum(incomingNumber);
				// TextUtils.isEmpty treats null and "" alike, so a null from the mobile/home
				// lookup or a "" from the office lookup both count as no match.
				if (TextUtils.isEmpty(phoneNum))
					phoneNum = getNameByTeleNum(incomingNumber);
				if (!TextUtils.isEmpty(phoneNum))
					showToast(phoneNum);
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
			// Only acts if an overlay was shown; any removeView failure is ignored. Because the
			// fields are not cleared, a later idle state tries the removal again.
			if (null != wm && null != tv)
				try {
					wm.removeView(tv);// 通话结束,则把toast给去掉
				} catch (Exception e) {
					// 忽略
				}
			break;
		}
	}

	// 根据手机号或家庭电话查询用户姓名及部门
	private String getNameByPhoneNum(String phoneNum) {
		// Numbers shorter than 11 characters are skipped without a query; for example, "12345"
		// returns null.
		if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11)
			return null;
		String name = null;
		SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
		// The LIKE pattern "%num%" matches any stored mobile that contains the number. The loop
		// keeps the last matching row, so with several matches the last one wins.
		Cursor c = db.rawQuery("select DisplayName,OUGuid from MOA_User where Mobile like ?",
				new String[] { "%" + phoneNum + "%" });
		if (c != null) {
			String displayName = null;
			String ouGuid = null;
			while (c.moveToNext()) {
				displayName = c.getString(0);
				ouGuid = c.getString(1);
			}
			// No mobile match, so the same lookup is repeated against home numbers.
			if (TextUtils.isEmpty(displayName)) {
				c.close();
				c = db.rawQuery("select DisplayName,OUGuid from MOA_User where TelephoneHome like ?",
						new String[] { "%" + phoneNum + "%" });
				if (c != null) {
					while (c.moveToNext()) {
						displayName = c.getString(0);
						ouGuid = c.getString(1);
					}
					c.close();
					if (TextUtils.isEmpty(displayName)) {
						return null;
					}
					// When the user has a department guid, the department name is appended after a
					// newline, for example "Name\nDept"; if no department row is found, the name
					// alone is returned.
					if (!TextUtils.isEmpty(ouGuid)) {
						Cursor c1 = db.rawQuery("select OUName from MOA_OU where OUGuid=?",
								new String[] { ouGuid });
						while (c1.moveToNext()) {
							name = c1.getString(0);
						}
						if (!TextUtils.isEmpty(name))
							displayName += "\n" + name;
						c1.close();
						return displayName;
					}
					return displayName;
				}
				return null;
			}
			else {
				if (!TextUtils.isEmpty(ouGuid)) {
					Cursor c1 = db.rawQuery("select OUName from MOA_OU where OUGuid=?",
							new String[] { ouGuid });
					while (c1.moveToNext()) {
						name = c1.getString(0);
					}
					if (!TextUtils.isEmpty(name))
						displayName += "\n" + name;
					c1.close();
				}
				c.close();
				// name is reused to carry the final display text returned below.
				name = displayName;

			}
		}
		return name;
	}

	//查询同步系统通讯录（包括sim卡，手机）
	private boolean contactHasPhoneNum(Context context, String phoneNum) {
		boolean isContactNum = false;
		// Only NUMBER is read later; the projection is shared by the phone-contacts query and the
		// SIM query.
		String[] PHONES_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
		ContentResolver resolver = context.getContentResolver();
		Cursor phoneCursor = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONES_PROJECTION, null,
				null, null);
		isContactNum = isPhoneNumExist(phoneCursor, phoneNum);
		if (!isContactNum) {
			// Phone contacts had no match, so the SIM-card contacts provider is checked next.
			phoneCursor = resolver.query(Uri.parse("content://icc/adn"),
					PHONES_PROJECTION, null, null, null);
			isContactNum = isPhoneNumExist(phoneCursor, phoneNum);
		}
		return isContactNum;
	}

	// 遍历phoneCursro查找是否有来电号码于同步通讯录中
	private boolean isPhoneNumExist(Cursor phoneCursor, String phoneNum) {
		boolean isContactNum = false;
		String phone;
		if (phoneCursor != null) {
			int numberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			// A SIM cursor may name the column "number" instead; if neither name exists, column 0
			// is used.
			if (numberIndex < 0)
				numberIndex = Math.max(phoneCursor.getColumnIndex("number"), 0);
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				phone = phoneCursor.getString(numberIndex);
				// Stored numbers are normalised by stripping spaces, dashes and "+86", so "+86
				// 123-4567-8901" becomes "12345678901". The incoming number is compared as given,
				// and must match exactly.
				phone = phone.replace(" ", "");
				phone = phone.replace("-", "");
				phone = phone.replace("+86", "");
				if (phoneNum.equals(phone)) {
					isContactNum = true;
					break;
				}
			}
			phoneCursor.close();
		}
		return isContactNum;
	}

	private String getNameByTeleNum(String teleNum) {
		if (TextUtils.isEmpty(teleNum) || teleNum.length() < 11)
			return null;
		// The length check runs before the prefix is removed, so "02712345678" passes it and is
		// then searched as "12345678".
		if (teleNum.startsWith("027"))
			teleNum = teleNum.substring(3);
		SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
		String ouGuid = "";
		String ouName = "";
		Cursor c = db.rawQuery("select DisplayName,OUGuid from MOA_User where TelephoneOffice like ?",
				new String[] { "%" + teleNum + "%" });
		if (c != null) {
			// Only the department guid is read, never the display name. The last matching row
			// wins.
			while (c.moveToNext()) {
				ouGuid = c.getString(1);
			}
			c.close();
			if (!TextUtils.isEmpty(ouGuid)) {
				Cursor c1 = db.rawQuery("select OUName from MOA_OU where OUGuid=?",
						new String[] { ouGuid });
				while (c1.moveToNext()) {
					ouName = c1.getString(0);
				}
				c1.close();
				// Returns the department name, which stays "" when MOA_OU has no row for that
				// guid.
				return ouName;
			}
		}
		// "" here means no office match; the caller treats it the same as null.
		return "";
	}

	// 显示toast的方法
	private void showToast(String msgstr) {
		// Any earlier overlay is removed first, so only one is on screen at a time.
		if (null != wm && null != tv)
			try {
				wm.removeView(tv);
			} catch (Exception e) {
				// 忽略
			}
		tv = new TextView(context);
		tv.setBackgroundColor(Color.parseColor("#16ABEA"));
		tv.setTextColor(Color.WHITE);
		tv.setText(msgstr);
		tv.setTextSize(20);
		tv.setPadding(30, 30, 30, 30);
		tv.setGravity(Gravity.CENTER);
		// 代码手动创建窗口
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// 设置为系统级别的窗口
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		// FLAG_NOT_FOCUSABLE 防止抢占焦点
		// FLAG_NOT_TOUCH_MODAL 防止电话拨出后页面无法点击
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = WindowManager.LayoutParams.MATCH_PARENT; // 窗口宽
		params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 窗口高
		params.alpha = 0.7f;// 透明度
		// The WindowManager is fetched from the stored context and kept, so the idle state can
		// later remove this same view.
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A failure to add the window is swallowed: no overlay appears, but wm and tv still refer
		// to the view for later removal attempts.
		try {
			wm.addView(tv, params);// 将自己定义的这个tv添加到WindowManger里面
		} catch (Exception e) {
			// 忽略
		}
	}

}
