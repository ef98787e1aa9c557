/*
 * Loads the sign-list records for the mail given by the MailGuid extra into a list view, and lets
 * the user take the mail back from chosen receivers. initData starts the list request; its
 * response passes through FrmTaskDealFlow, which builds the adapter. The nav bar's right button
 * opens a side menu: its first item toggles select-all on that adapter, and its second sends a
 * take-back task for the selected receiver guids. The screen closes after a successful take-back.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.adapter.MOAEmailSignAdapter;
import com.quaralia.mobileoa.model.MOAEmailSignModel;
import com.quaralia.mobileoa.task.MOAEmailGetSignListTask;
import com.quaralia.mobileoa.task.MOAEmailTakeBackTask;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 邮件签收箱页面
 */

public class MOAMailSignActivity extends MOABaseActivity {

    @InjectView(R.id.lv)
    ListView lv;
    private MOAEmailSignAdapter adapter;
    private List<MOAEmailSignModel> list;
    /**
     * titles[0] is changed at runtime, switching between 全选 and 全不选, and serves as the select-all
     * toggle state.
     */
    private final String[] titles = new String[]{"全选", "收回"};
    private String mailGuid;
    private EpointSideMenu popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_email_sign_layout);
        initViews();
        initData();
    }

    private void initViews() {
        getNbBar().setNBTitle("签收信息");
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
    }

    private void initData() {
        mailGuid = getIntent().getStringExtra("MailGuid");

        // hideProgress in the response handler ends this progress display before the result is
        // processed.
        showProgress();
        MOAEmailGetSignListTask getSignListTask = new MOAEmailGetSignListTask();
        getSignListTask.MailGuid = mailGuid;
        getSignListTask.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(final Object obj) {
            	hideProgress();
                new FrmTaskDealFlow(MOAMailSignActivity.this,
                        (JsonObject) obj,
                        new FrmTaskDealFlow.BusinessOperation() {

                            @Override
                            public void deal() {
                                // 业务处理
                                list = MOAEmailAction.getEmailSignList(obj);
                                // The adapter exists only once the list has loaded, and until then
                                // menu clicks return early.
                                adapter = new MOAEmailSignAdapter(getContext(), list);
                                lv.setAdapter(adapter);
                            }
                        }, null, null, null
                        ).dealFlow();
            }
        };
        getSignListTask.start();
    }

    @Override
    public void onNBRight() {
        // The menu is built lazily; setting it to null after a toggle makes the next press build a
        // fresh menu from the updated titles.
        if (popupWindow == null) {
            int[] icons = new int[]{R.drawable.moa_email_signselect, R.drawable.moa_email_signback};
            popupWindow = new EpointSideMenu(getActivity(), getNbBar().nbRight, titles, icons, new IconClickListener() {
                @Override
                public void iconClick(int position) {
                    if (adapter == null) {
                        return;
                    }
                    switch (position) {
                        case 0:
                            // For example, the first press selects all with "1" and relabels the
                            // item 全不选, and a second press deselects all with "0".
                            if ("全选".equals(titles[0])) {
                                titles[0] = "全不选";
                                adapter.selectAll("1");
                            } else {
                                titles[0] = "全选";
                                adapter.selectAll("0");
                            }
                            popupWindow = null;
                            break;
                        case 1:
                            showLoading();
                            String guidListStr = adapter.getSelectedGuid();
                            // With no receiver selected, the screen simply closes and no request
                            // is made.
                            if (guidListStr.isEmpty()) {
                                finish();
                            } else {
                                MOAEmailTakeBackTask takeBackTask = new MOAEmailTakeBackTask();
                                takeBackTask.MailGuid = mailGuid;
                                takeBackTask.ReceiveUserGuidList = guidListStr;
                                takeBackTask.refreshHandler = new BaseRequestor.RefreshHandler() {
                                    @Override
                                    public void refresh(final Object obj) {
                                    	// Loading is hidden before the result is processed, and
                                    	// deal then confirms the take-back and closes the screen.
                                    	hideLoading();
                                        new FrmTaskDealFlow(MOAMailSignActivity.this,
                                                (JsonObject) obj,
                                                new FrmTaskDealFlow.BusinessOperation() {

                                                    @Override
                                                    public void deal() {
                                                        // 业务处理
                                                        EpointToast.showShort(getContext(), "收回成功!");
                                                        finish();
                                                    }
                                                }, null, null, null
                                                ).dealFlow();
                                    }
                                };
                                takeBackTask.start();
                            }
                            break;
                    }

                }
            });
        }
        // Each press of the right button shows the menu if it is hidden and hides it if it is
        // shown.
        popupWindow.showOrDismiss();
    }
}
