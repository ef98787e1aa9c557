package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.FrmTabbar;
import com.quaralia.frame.core.controls.model.FrmTabIconModel;
import com.quaralia.mobileim.action.IMChatAction;
import com.quaralia.mobileoa.frgs.MOALeftMenuFragment;

/**
 * 主界面（非BA模式）：底部标签（提醒、应用、通讯录、微消息），左侧菜单
 */
public class MOAMainActivity extends MOABaseActivity implements FrmTabbar.FrmTabbarListener {

    /** 主界面是否在运行（收到消息时据此决定是否提醒） */
    public static MOAMainActivity activity;

    private DrawerLayout drawerLayout;
    private FrmTabIconModel[] tabModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        getNbBar().hide();
        setLayout(R.layout.moa_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        tabModels = IMChatAction.getTabIconModel();
        LinearLayout llTabbar = (LinearLayout) findViewById(R.id.llTabbar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < tabModels.length; i++) {
            llTabbar.addView(LayoutInflater.from(this).inflate(R.layout.frm_tabitem, null), params);
        }
        FrmTabbar tabbar = new FrmTabbar(llTabbar, tabModels);
        tabbar.setSelectedColor(getResources().getColor(R.color.tab_bg));
        tabbar.setTabbarListener(this);
        tabbar.create();
        tabbar.changeSelectedIcon(0);
        tabbarItemClickListener(0);

        getFragmentManager().beginTransaction().replace(R.id.leftMenu, new MOALeftMenuFragment()).commit();
    }

    @Override
    public void tabbarItemClickListener(int selectIndex) {
        getFragmentManager().beginTransaction().replace(R.id.frgContent, tabModels[selectIndex].fragment).commit();
    }

    /**
     * 收起左侧菜单
     */
    public void hideLeftMenu() {
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }
}
