package com.quaralia.mobileoa.action;

import android.content.Intent;

import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.mobileoa.actys.MOAAboutActivity;
import com.quaralia.mobileoa.actys.MOASecuritySettingActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.actys.MOASettingMessagePushActivity;
import com.quaralia.mobileoa.actys.MOAThemeSetActivity;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.wuchang.actys.WC_LunBoTuSettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面的设置项。
 * 顺序不可改：MOASettingActivity按位置取第3项（同步通讯录）和第4项（清除缓存）更新提示文字。
 */
public class MOASettingAction {

    private MOASettingActivity activity;

    public MOASettingAction(MOASettingActivity activity) {
        this.activity = activity;
    }

    public List<SetItem> initSetItem() {
        List<SetItem> list = new ArrayList<SetItem>();
        list.add(new SetItem("推送设置", "", startItem(MOASettingMessagePushActivity.class)));
        list.add(new SetItem("安全设置", "", startItem(MOASecuritySettingActivity.class)));
        list.add(new SetItem("主题选择", "", startItem(MOAThemeSetActivity.class)));
        list.add(new SetItem("同步通讯录", FrmDBService.getConfigValue(MOAContactAction.Key_Syn_Time),
                new SetItem.SetItemClickListener() {
                    @Override
                    public void click() {
                        activity.synDataAndShowWaitUI();
                    }
                }));
        list.add(new SetItem("清除缓存", getCacheSize(), new SetItem.SetItemClickListener() {
            @Override
            public void click() {
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                activity.updateCache();
                EpointToast.showShort(activity, "清除成功");
            }
        }));
        list.add(new SetItem("关于我们", "", startItem(MOAAboutActivity.class)));
        list.add(new SetItem("首页设置", "", startItem(WC_LunBoTuSettingActivity.class)));
        return list;
    }

    /**
     * Same figure as MOASettingActivity.updateCache shows after a clear.
     */
    private String getCacheSize() {
        long num = IOHelp.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory()) * 1024;
        return MOANetDiskAction.FormetFileSize(num);
    }

    private SetItem.SetItemClickListener startItem(final Class<?> cls) {
        return new SetItem.SetItemClickListener() {
            @Override
            public void click() {
                activity.startActivity(new Intent(activity, cls));
            }
        };
    }
}
