/*
 * Shows one contact's details and offers call, mail and chat actions for that contact. onCreate
 * binds the views, resolves the contact map from the intent extras, wires all clicks to onClick
 * and then calls initData. initData fetches the contact's mobile visibility setting before filling
 * any text. onClick dispatches on which bound view was tapped and reads both userMap and the
 * displayed text, so the dial actions depend on what initData wrote into the views.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.easeim.EaseIMAction;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.io.Service;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileim.action.IMChatAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.task.WC_CheckMobileShowTask;
import com.norveno.im.api.BAReflectApi;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 通讯录详情
 *
 */
public class MOAContactsDetailActivity extends MOABaseActivity implements View.OnClickListener {

    @InjectView(R.id.moa_contact_detail_header_backbtn)
    ImageButton         backBtn;

    @InjectView(R.id.moa_contact_detail_header_headImageView)
    RoundedImageView    headIv;
    @InjectView(R.id.moa_contact_detail_header_name)
    TextView            nameTv;

    @InjectView(R.id.moa_contact_detail_header_collection)
    LinearLayout        collectionView;
    @InjectView(R.id.moa_contact_detail_header_micro_message)
    LinearLayout        microMessageView;
    @InjectView(R.id.moa_contact_detail_header_oa_mail)
    LinearLayout        oaMailView;

    @InjectView(R.id.moa_contact_detail_deptname)
    TextView            deptTv;
    @InjectView(R.id.moa_contact_detail_title)
    TextView            titleTv;
    @InjectView(R.id.moa_contact_detail_sex)
    TextView            sexTv;
    @InjectView(R.id.moa_contact_detail_moible)
    TextView            moibleTv;
    @InjectView(R.id.moa_contact_detail_office_shortNo)
    TextView            officeShortNoTv;
    @InjectView(R.id.moa_contact_detail_home_phone)
    TextView            homePhoneTv;
    @InjectView(R.id.moa_contact_detail_mail)
    TextView            mailTv;

    @InjectView(R.id.moa_contact_detail_moible_call)
    RelativeLayout      moibleCallBtn;
    @InjectView(R.id.moa_contact_detail_work_call)
    RelativeLayout      officeCallBtn;
    @InjectView(R.id.moa_contact_detail_homephone_call)
    RelativeLayout      homePhoneCallBtn;
    @InjectView(R.id.moa_contact_detail_mail_call)
    RelativeLayout      mailBtn;

    MOAContactAction    contactAction;

    HashMap<String, Object> userMap;

    ImageLoader            imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        imageLoader = ImageLoader.getInstance();

        // The no-title feature has to be requested before the layout is set, so it is requested
        // here, ahead of super.onCreate and setLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setLayout(R.layout.moa_contact_detail);
        getNbBar().hide();

        contactAction = new MOAContactAction(this);
        // The contact comes first from a serialized map extra, then from a lookup by userguid, and
        // only when that guid is null or empty from a lookup by sequenceId; initData deals with a
        // null or empty result.
        userMap = (HashMap<String, Object>) getIntent().getSerializableExtra("userMap");
        if(userMap == null){
            String guid = getIntent().getStringExtra("userguid");
            if(TextUtils.isEmpty(guid)){
                String sequenceId = getIntent().getStringExtra("sequenceId");
                userMap = contactAction.getUserDetailBySequenceid(sequenceId);
            }else{
                userMap = contactAction.getUserDetailByGuid(guid);
            }
        }


        backBtn.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        microMessageView.setOnClickListener(this);
        // A chat setting of 0 hides the chat row, and the click handler still checks the setting
        // again.
        if(MOABaseInfo.isWxxEnable() == 0)
        {
            microMessageView.setVisibility(View.GONE);
        }
        oaMailView.setOnClickListener(this);

        moibleCallBtn.setOnClickListener(this);
        officeCallBtn.setOnClickListener(this);
        homePhoneCallBtn.setOnClickListener(this);
        mailBtn.setOnClickListener(this);

        // The collection row keeps its click listener but is hidden, so its toast cannot be
        // reached from the screen.
        collectionView.setVisibility(View.GONE); // 收藏隐藏
        initData();
    }

    void initData() {
        // Without contact data the screen has nothing to show, so it reports the failure and
        // closes instead of starting the request.
        if (userMap == null || userMap.isEmpty()) {
            EpointToast.showShort(getActivity(), "信息获取失败,请同步数据");
            finish();
        } else {

            WC_CheckMobileShowTask task = new WC_CheckMobileShowTask();
            task.UserGuid = userMap.get("UserGuid").toString();
            task.refreshHandler = new BaseRequestor.RefreshHandler() {
                @Override
                public void refresh(Object o) {
                    // Fields are filled only when checkReturn accepts the response; on a failed
                    // check the views are left unset.
                    if (MOACommonAction.checkReturn(o, true, getContext())) {
                        String url = MOACommonAction.getRealPhotoUrl(userMap.get("UserGuid").toString());
                        imageLoader.displayImage(url, headIv,
                                FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false, true));
                        nameTv.setText(userMap.get("DisplayName").toString());

                        String departmentName = contactAction.getOuNameByOuGuid(userMap.get("OUGuid").toString());
                        deptTv.setText(departmentName);
                        titleTv.setText(userMap.get("Title").toString());
                        sexTv.setText(userMap.get("Sex").toString());
                        // Phone values pass through getNumberOnly before display, and the dial
                        // buttons later read this filtered text rather than the raw map values.
                        officeShortNoTv.setText(StringHelp.getNumberOnly(userMap.get("TelephoneOffice").toString()));
                        homePhoneTv.setText(StringHelp.getNumberOnly(userMap.get("TelephoneHome").toString()));
                        mailTv.setText(userMap.get("Email").toString());

                        // Only a PublicShowMobile value of exactly 1 shows the mobile number. Any
                        // other value writes an empty string, which makes the mobile dial button
                        // do nothing because callPhoneNo skips empty input.
                        if (((JsonObject) o).getAsJsonObject("UserArea").get("PublicShowMobile").getAsString().equals("1")) {
                            moibleTv.setText(StringHelp.getNumberOnly(userMap.get("Mobile").toString()));
                        } else {
                            moibleTv.setText("");
                        }
                    }
                }
            };
            task.start();

        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the injected fields, so each branch handles
        // exactly one bound view.
        if (view == backBtn) {
            finish();
        } else if (view == collectionView) {
            ToastUtil.toastShort(this, "收藏");
        } else if (view == oaMailView) {
            // The mail editor opens with a detail model whose sender fields hold this contact's
            // name and guid, and the title text is passed alongside.
            MOAEmailDetailModel model = new MOAEmailDetailModel();
            model.FROMDISPNAME = userMap.get("DisplayName").toString();
            model.FromUserGuid = userMap.get("UserGuid").toString();
            Intent intent = new Intent(getContext(), MOAMailEditActivity.class);
            intent.putExtra("viewtitle", "写邮件");
            intent.putExtra("detailInfo", model);
            startActivity(intent);
        } else if (view == moibleCallBtn) {
            callPhoneNo(moibleTv.getText().toString());
        } else if (view == officeCallBtn) {
            callPhoneNo(officeShortNoTv.getText().toString());
        } else if (view == homePhoneCallBtn) {
            callPhoneNo(homePhoneTv.getText().toString());
        } else if (view == mailBtn) {
            // Unlike the dial buttons, the system mail action reads the address from userMap
            // rather than from the displayed text.
            sendSysEmail(userMap.get("Email").toString());
        } else if (view == microMessageView) {
            // Chat routing follows the setting. A value of 1 opens IMChatAction with the whole
            // map, 2 opens EaseIMAction with LoginID, and 3 opens BAReflectApi with SequenceId.
            // Any other positive value does nothing, and zero or below shows the not-open toast.
            if(MOABaseInfo.isWxxEnable() > 0)
            {
                // Chatting with the logged-in user's own guid is refused before any chat screen
                // opens.
                if (MOABaseInfo.getUserGuid().equals(userMap.get("UserGuid").toString())) {
                    EpointToast.showShort(getActivity(), "您无法与自己聊天");
                } else {
                	if(MOABaseInfo.isWxxEnable() == 1)
                	{
                		IMChatAction.goChatActivity(getActivity(), getIntent(), userMap);
                	}
                	else if(MOABaseInfo.isWxxEnable() == 2)
                	{
                		EaseIMAction.goChatActivity(getActivity(), getIntent(), userMap.get("LoginID").toString());
                	}
                	else if (MOABaseInfo.isWxxEnable() == 3)
                	{
                	    String sequenceId = userMap.get("SequenceId").toString();
                	    // An empty SequenceId is reported as a data error instead of being passed
                	    // on.
                	    if(TextUtils.isEmpty(sequenceId))
                	        EpointToast.showShort(getActivity(), "数据异常");
                	    else
                	        BAReflectApi.goChatToPersonActitivy(this, sequenceId);
                	}
                }
            }
            else
            {
                EpointToast.showShort(getActivity(), "功能未开放");
            }

        }
    }

    /**
     * 打电话
     *
     * @param phoneNo 如果空,则不会执行
     *
     */
    private void callPhoneNo(String phoneNo) {
        if (phoneNo != null && !"".equals(phoneNo)) {
            Service.Call(this, phoneNo);
        }
    }

    /**
     * 发送系统邮件
     *
     */
    private void sendSysEmail(String email) {
        if (email != null && !"".equals(email)) {
            Intent data = new Intent(Intent.ACTION_SEND);
            data.setType("plain/text");
            // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in a
            // one-element array.
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // A chooser is shown so the user picks which installed mail app handles the send.
            startActivity(Intent.createChooser(data, "请选择邮件发送软件"));
        }
    }
}
