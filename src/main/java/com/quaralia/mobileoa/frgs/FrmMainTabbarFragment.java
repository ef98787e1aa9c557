/*
 * Hosts a four-tab bottom bar and swaps the content area between one fragment per tab.
 * onCreateView builds one item view per tab model, hands them with the models to FrmTabbar,
 * registers itself as listener, then shows the tab at the static index. Tab clicks return through
 * tabbarItemClickListener, which stores the index and commits a transaction built by
 * switchFragment. The index and the tab fragments are static, so every instance of this class
 * shares them and reuses the same fragment objects.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.FrmTabbar;
import com.quaralia.frame.core.controls.model.FrmTabIconModel;
import com.quaralia.wuchang.frgs.WC_BAMsgFragment4App;
import com.quaralia.wuchang.frgs.WC_ContactsFragment;
import com.quaralia.wuchang.frgs.WC_MainAppFragment;
import com.quaralia.wuchang.frgs.WC_PersonalFragment;

/**
 * 自定义通用tabbar Fragment:微消息，应用，通讯录，我的
 *
 */
public class FrmMainTabbarFragment extends Fragment implements FrmTabbar.FrmTabbarListener {

    public FrmTabbar tabbar;

    //当前显示的Fragment
    public Fragment currentFragment;
    /**
     * Set to whichever instance last created its view, so other code can reach the tab bar
     * statically.
     */
    public static FrmMainTabbarFragment mainTabbarFragment;
    /**
     * Default 1 selects the second model; each tab click updates it, and it is saved and restored
     * with the instance state.
     */
    public static int index = 1; //主窗体打开首次选中的索引

    //标签选项及对应的Fragment
    public static FrmTabIconModel[] tabModels = {
            new FrmTabIconModel("微消息", R.drawable.moa_tab_dialog_normal, R.drawable.moa_tab_dialog_selected, WC_BAMsgFragment4App.newInstance()),
            new FrmTabIconModel("应用", R.drawable.img_yy_btn,
                    R.drawable.img_yy_click_btn, WC_MainAppFragment.newInstance()),
            new FrmTabIconModel("通讯录", R.drawable.img_txl_btn,
                    R.drawable.img_txl_click_btn, WC_ContactsFragment.newInstance()),
            new FrmTabIconModel("我的", R.drawable.img_wd_btn,
                    R.drawable.img_wd_click_btn, WC_PersonalFragment.newInstance())
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainTabbarFragment = this;
        View rootView = inflater.inflate(R.layout.frm_maintabbarlayout, null);
        // Weight 1 on shared params gives each tab item an equal share of the bar's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout llTabBar = (LinearLayout) rootView.findViewById(R.id.llTabbar);

        for (int i = 0; i < tabModels.length; i++) {
            View tabView = inflater.inflate(R.layout.frm_tabitem, null);
            llTabBar.addView(tabView, params);
        }
        //创建标签栏
        tabbar = new FrmTabbar(llTabBar, tabModels);
        tabbar.setSelectedColor(getResources().getColor(R.color.tab_bg));
        tabbar.setTabbarListener(this);
        tabbar.create();

        //恢复上次选中的索引
        if (savedInstanceState != null) {
            // Falls back to 1, matching the field's default, when no index was saved.
            index = savedInstanceState.getInt("index", 1);
        }
        setDefaultIndex(index);

        return rootView;
    }

    /**
     * The fragment shown comes from the static index; defaultIndex only goes to
     * changeSelectedIcon.
     */
    public void setDefaultIndex(int defaultIndex) {
        setItem();
        tabbar.changeSelectedIcon(defaultIndex);
    }

    public void setDefaultIndex_(int defaultIndex) {
        tabbar.tabbarItemClick(defaultIndex);
    }

    //设置标签的消息个数提示
    public void changeTips(int selectIndex, String value) {
        tabbar.setItemTipsValue(selectIndex, value);
    }

    @Override
    public void tabbarItemClickListener(int selectIndex) {
        // Stored before setItem because setItem reads the static index rather than taking a
        // parameter.
        index = selectIndex;
        setItem();
    }

    public void setItem() {
        switchFragment(tabModels[this.index].fragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
    }

    /**
     * Returns an uncommitted transaction that the caller must commit. A fragment not yet added is
     * added to frgContent, tagged with its class name, while the current one is hidden. Later
     * switches only hide and show, so each tab's fragment stays alive. currentFragment is updated
     * here, before the commit runs.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!targetFragment.isAdded()) {//第一次使用switchFragment()时currentFragment为null，所以要判断一下
            if (currentFragment != null)
                ft.hide(currentFragment);
            try {
                ft.add(R.id.frgContent, targetFragment, targetFragment.getClass().getName());
            } catch (Exception e) {
            }

        } else {
            ft.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return ft;
    }
}
