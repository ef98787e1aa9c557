/*
 * Stores two counters as strings under the config keys Tips and WxzTips through FrmDBService,
 * reads them back as ints, and sets the launcher icon badge number through ShortcutBadger. One
 * instance is created eagerly and shared through getInstance. It has no fields of its own, so
 * every value lives in the config store.
 */
package com.quaralia.wuchang.frm;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;

import me.leolin.shortcutbadger.ShortcutBadger;

public class CGTTipsManager {

    private static CGTTipsManager manager = new CGTTipsManager();
    
    private CGTTipsManager() {
        
    }
    
    public static CGTTipsManager getInstance(){
        return manager;
    }
    
    /**
     * count must be integer text, because Integer.parseInt throws NumberFormatException on
     * anything else before the badge is touched.
     */
    public void setCount(Context context, String count) {
        // 桌面图标右上角更新数字
        ShortcutBadger.applyCount(context, Integer.parseInt(count));
    }

	/**
	 * Null or empty stored text reads as 0, for example before setTips is first called. getWxzTips
	 * follows the same rule.
	 */
	public int getTips() {
		String count = FrmDBService.getConfigValue("Tips");

		if (!TextUtils.isEmpty(count)) {
			return Integer.parseInt(count);
		} else {
			return 0;
		}
	}
	
	public void setTips(String str) {
		FrmDBService.setConfigValue("Tips", str);
	}
	public void setWxzTips(String str) {
		FrmDBService.setConfigValue("WxzTips", str);
	}
	public int getWxzTips() {
		String count = FrmDBService.getConfigValue("WxzTips");

		if (!TextUtils.isEmpty(count)) {
			return Integer.parseInt(count);
		} else {
			return 0;
		}
	}
}
