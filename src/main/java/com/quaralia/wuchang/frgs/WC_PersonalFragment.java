/*
 * Builds the "我的" tab: a header with the user's photo, display name and department name, an image
 * loaded from MOABaseInfo.getRWMURL, and a four-row menu list that opens other screens.
 * onActivityCreated sets the layout, the menu adapter and that image once, while onResume reloads
 * the photo and texts from stored config values each time the fragment resumes. A click on the
 * rl_user row opens the user info screen, and each menu row opens an activity chosen by its
 * position.
 */
package com.quaralia.wuchang.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOACollectionActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.actys.MOAUserInfoShowActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.actys.WC_EWMActivity;
import com.quaralia.wuchang.actys.WC_FeedbackActivity;
import com.quaralia.wuchang.adapter.WC_SCOwnAdapter;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WC_PersonalFragment extends MOABaseFragment implements AdapterView.OnItemClickListener {


    @InjectView(R.id.headImageView)
    RoundedImageView headImageView;
    @InjectView(R.id.name_tv)
    TextView nameTv;
    @InjectView(R.id.ou_tv)
    TextView ouTv;
    @InjectView(R.id.own_lv)
    ListView ownLv;
    @InjectView(R.id.iv_apperweima)
    ImageView iv_apperweima;
    private WC_SCOwnAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Row order fixes the positions onItemClick switches on: 0 opens MOACollectionActivity, 1
     * MOASettingActivity, 2 WC_FeedbackActivity and 3 WC_EWMActivity, so adding or reordering
     * labels must match that switch.
     */
    private String[] items = new String[]{"我的收藏", "系统设置", "意见反馈", "邀请码"};

    public static WC_PersonalFragment newInstance() {
        return new WC_PersonalFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.fragment_wcscpersonal);
        getNbBar().setNBTitle("我的");
        getNbBar().nbBack.setVisibility(View.GONE);

        //设置listview的适配器
        adapter = new WC_SCOwnAdapter(getActivity(), items);
        ownLv.setAdapter(adapter);
        ownLv.setOnItemClickListener(this);
        // imageLoader is assigned here, before onResume calls initView, which uses it.
        imageLoader = ImageLoader.getInstance();

        imageLoader.displayImage(MOABaseInfo.getRWMURL(), iv_apperweima, FrmAction.getImageLoaderOptions(
                0, R.drawable.img_man_head_bg, false, false));
    }

    private void initView() {
        imageLoader.displayImage(MOACommonAction.getCurrentUserPhotoUrl(), headImageView, FrmAction.getImageLoaderOptions(
                0, R.drawable.img_man_head_bg, false, false));
        // Name and department are read from the config store on each resume, so changes made on
        // other screens show when this tab returns.
        nameTv.setText(FrmDBService.getConfigValue("MOA_KEY_DisplayName"));
        ouTv.setText(FrmDBService.getConfigValue("MOA_KEY_OUName"));
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    @OnClick({R.id.rl_user, R.id.headImageView, R.id.iv_apperweima})
    public void onViewClicked(View view) {
        // Only rl_user has an action; clicks on headImageView and iv_apperweima reach default and
        // do nothing.
        switch (view.getId()) {

            case R.id.rl_user:
                startActivity(new Intent(getActivity(), MOAUserInfoShowActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 3 match no case and are ignored.
        switch (position) {
            case 0:
                //进入我的收藏界面
                startActivity(new Intent(getActivity(), MOACollectionActivity.class));
                break;
            case 1:
                startActivity(new Intent(getActivity(), MOASettingActivity.class));
                //进入系统设置界面
                break;
            case 2:
                //进入意见反馈界面
                startActivity(new Intent(getActivity(), WC_FeedbackActivity.class));
                break;
            case 3:
                startActivity(new Intent(getActivity(), WC_EWMActivity.class));
                //进入邀请码界面
                break;
        }
    }
}
