/*
 * Shows the detail of one to-do or done item and lets the user act on it. onCreate reads the item
 * guid and mode from the intent, sets the download listener and the save receiver, and starts a
 * detail request. refresh parses task 2 as to-do detail and task 6 as done detail into
 * moaTodoAction, then calls SetUpViews, which builds the three tab fragments and decides which
 * buttons show. The next-step button lists the operations in an action sheet, and a chosen
 * operation opens MOATodoNextStepActivity, first through a multi-target dialog when the split type
 * is "20". The document button downloads a .doc, mhandler opens it, and the after-save broadcast
 * uploads it back as task 5.
 */
package com.quaralia.wuchang.actys;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.MOAZWBJAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOATodoNextStepActivity;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.frgs.WC_BanLiFragment;
import com.quaralia.wuchang.frgs.WC_BuZouFragment;
import com.quaralia.wuchang.frgs.WC_FuJianFragment;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * WC_tododetilActivity.java
 * <p/>
 * 待办详情页面
 * <p/>
 */
public class WC_tododetilActivity extends MOABaseActivity implements RadioGroup.OnCheckedChangeListener, BaseTask.BaseTaskCallBack, ActionSheet.MenuItemClickListener {
    //待办为1，已办为其他值
    public static String istodo = "1";
    /**
     * The WC_tododetilActivity$$ViewInjector fills these fields and nulls them in reset, so each
     * name here must match what that injector assigns.
     */
    @InjectView(R.id.radioGroup)
    RadioGroup radioGroup;
    @InjectView(R.id.rb_bl)
    RadioButton rb_bl;
    @InjectView(R.id.rb_fj)
    RadioButton rb_fj;
    @InjectView(R.id.rb_bz)
    RadioButton rb_bz;
    @InjectView(R.id.fl_contain)
    FrameLayout fl_container;
    /**
     * rb_zw is a plain Button rather than a RadioButton, so it is not one of the switchable tabs;
     * SetUpViews gives it a click that starts the document download.
     */
    @InjectView(R.id.rb_zw)
    Button rb_zw;
    @InjectView(R.id.v_bl)
    View v_bl;
    @InjectView(R.id.v_zw)
    View v_zw;
    @InjectView(R.id.v_fj)
    View v_fj;
    @InjectView(R.id.v_bz)
    View v_bz;
    @InjectView(R.id.ll_zw)
    LinearLayout ll_zw;

    /**
     * Tab fragments in radio order: index 0 for rb_bl, 1 for rb_fj and 2 for rb_bz. mIndex is the
     * one currently shown and starts at 0, because initFragment adds fragment 0 directly.
     */
    Fragment[] mFragments;
    int mIndex = 0;

    /**
     * 待办处理 ：办理
     */
    WC_BanLiFragment banLiFragment;
    /**
     * 待办处理 ：附件
     */
    WC_FuJianFragment fuJianFragment;
    /**
     * 待办处理 ：步骤
     */
    WC_BuZouFragment buZouFragment;

    /**
     * 待办相关
     */
    MOATodoAction moaTodoAction;
    MOAZWBJAction zwbjAction;

    /**
     * 选中的操作
     */
    MOAOperationModel currentOpeartion;

    /**
     * Guids joined with ';', for example "A;B;" when targets A and B are checked.
     * chooesTargetDialog rebuilds it each time it opens.
     */
    String chooseActivityGuids = "";// 多路选择中选中的环节guid

    public String MessageItemGuid = "";// 当前待办guid


    /**
     * 为"1"时显示下一步按钮
     */
    private String CanHanle = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setLayout, so the views inflated afterwards use this theme.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        moaTodoAction = new MOATodoAction(this);

        // The listener is set on the shared download manager instance. Only finish and error do
        // any work, and both pass their result to mhandler, which does the UI work on its own
        // thread.
        FrmDownLoadManager.getInstance(this).setDwonLoadListener(new FrmDownLoadListener() {

            @Override
            public void onStart(long downLoadId, int total) {
            }

            @Override
            public void onPercent(long downLoadId, int percent, int total) {
            }

            @Override
            public void onPanse(long downLoadId) {
            }

            @Override
            public void onFinish(long downLoadId, String filePath) {
                Message msg = new Message();
                // Only a path ending in "doc" is stored and marked what=2 for opening. Any other
                // finished file is still sent with what left at 0, and the handler only hides the
                // loading view for it.
                if (filePath.endsWith("doc")) {
                    MOATodoAction.zwbjfilepath = filePath;
                    msg.what = 2;
                }
                Bundle bundle = new Bundle();
                bundle.putString("filepath", filePath);

                msg.setData(bundle);
                mhandler.sendMessage(msg);

            }

            @Override
            public void onError(long downLoadId, String msg) {
                // what=-1 makes the handler hide the loading view and show the download-failed
                // toast.
                mhandler.sendEmptyMessage(-1);
            }
        });


        // istodo is static, so the value set here stays visible to other code after this screen.
        // Without the extra it is reset to "1" rather than keeping an earlier screen's value.
        if (getIntent().hasExtra("istodo")) {
            istodo = getIntent().getStringExtra("istodo");
            if (istodo.equals("1")) {
                getNbBar().setNBTitle("待办详情");
            } else {
                getNbBar().setNBTitle("已办详情");
            }
        } else {
            istodo = "1";
            getNbBar().setNBTitle("待办详情");
        }
        // CanHanle stays "" when the extra is missing, which keeps the next-step button hidden in
        // SetUpViews.
        if (getIntent().hasExtra("CanHanle")) {
            CanHanle = getIntent().getStringExtra("CanHanle");
        }
        setLayout(R.layout.activity_wc_tododetil);

        // If checking rb_bl fires onCheckedChanged here, mFragments is still null.
        // setIndexSelected(0) then returns at once because mIndex is already 0, so the array is
        // never read.
        radioGroup.setOnCheckedChangeListener(this);
        rb_bl.setChecked(true);
        v_fj.setVisibility(View.GONE);
        v_bz.setVisibility(View.GONE);
        // The right nav text starts hidden; SetUpViews shows it once the detail has loaded and the
        // conditions hold.
        getNbBar().nbRightText.setText("下一步");
        getNbBar().nbRightText.setVisibility(View.GONE);

        MessageItemGuid = getIntent().getStringExtra("messageitemguid");
        showProgress();
        // refresh hides this progress when a task result arrives and parses ids 2 and 6 as detail
        // data.
        moaTodoAction.getTodoDetailTask(MessageItemGuid, istodo);

        // 正文编辑的回调接口，接收WPS保存后的广播
        IntentFilter filter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
        // The filter matches the external editor's after-saved action. mSaveReceiver itself checks
        // that the save belongs to this package.
        registerReceiver(mSaveReceiver, filter);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows only the indicator under the checked tab and switches to the fragment with the
        // same index. Any other id falls to default and changes nothing.
        switch (checkedId) {
            case R.id.rb_bl:
                v_bl.setVisibility(View.VISIBLE);
                v_fj.setVisibility(View.GONE);
                v_bz.setVisibility(View.GONE);
                setIndexSelected(0);
                break;
            case R.id.rb_fj:
                v_bl.setVisibility(View.GONE);
                v_fj.setVisibility(View.VISIBLE);
                v_bz.setVisibility(View.GONE);
                setIndexSelected(1);
                break;
            case R.id.rb_bz:
                v_bl.setVisibility(View.GONE);
                v_fj.setVisibility(View.GONE);
                v_bz.setVisibility(View.VISIBLE);
                setIndexSelected(2);
                break;
            default:
                break;
        }
    }

    /**
     * Called from refresh after the detail is parsed. It builds the fragments on every call, then
     * returns before any button setup when Detail_Isfirst is "1".
     */
    public void SetUpViews() {
        initFragment();
        if (MOATodoAction.Detail_Isfirst.equals("1")) return;
        /**
         * 显示下一步按钮
         */
        if (moaTodoAction.Detail_operationList.size() > 0 && CanHanle.equals("1")) {
            getNbBar().nbRightText.setVisibility(View.VISIBLE);
        } else {
            getNbBar().nbRightText.setVisibility(View.GONE);
        }


        /**
         * 是否可以编辑正文及其相关按钮的显示
         * 1：显示
         * 其他：隐藏
         */
        if (moaTodoAction.Detail_CanZWBJ.equals("1")) {
            // v_zw is made INVISIBLE, which keeps its space in the layout, while the else branch
            // uses GONE and removes ll_zw, rb_zw and v_zw from the layout.
            rb_zw.setVisibility(View.VISIBLE);
            v_zw.setVisibility(View.INVISIBLE);
            // zwbjAction is created only on this branch, and mhandler's what=2 path uses it to
            // build the intent that opens the file.
            zwbjAction = new MOAZWBJAction(this);

            rb_zw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();

                    // The file is saved as <MessageItemGuid>.doc, and that "doc" ending is what
                    // the download listener's endsWith check uses to send the finished file on to
                    // be opened.
                    new MOADownLoadAction(getActivity()).downloadInBackground(moaTodoAction.Detail_DocDownloadUrl, MessageItemGuid + ".doc", "TODO", true);
                }
            });


        } else {
            ll_zw.setVisibility(View.GONE);
            rb_zw.setVisibility(View.GONE);
            v_zw.setVisibility(View.GONE);

        }
    }


    /**
     * Each call creates new instances of all three fragments and adds only the first to
     * fl_contain. setIndexSelected adds the others the first time they are selected.
     */
    private void initFragment() {

        banLiFragment = new WC_BanLiFragment();
        fuJianFragment = new WC_FuJianFragment();
        buZouFragment = new WC_BuZouFragment();

        mFragments = new Fragment[]{banLiFragment, fuJianFragment, buZouFragment};
        getFragmentManager().beginTransaction().add(R.id.fl_contain, banLiFragment).commit();

        // This has an effect only when mIndex is not already 0, since setIndexSelected returns on
        // an equal index.
        setIndexSelected(0);
    }

    /**
     * Hides the current fragment and shows the target in one transaction, adding the target to
     * fl_contain on first use. For example, going from 0 to 2 the first time adds and shows
     * fragment 2 while fragment 0 is only hidden, so it keeps its state.
     */
    private void setIndexSelected(int index) {

        if (mIndex == index) {
            return;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();


        ft.hide(mFragments[mIndex]);

        if (!mFragments[index].isAdded()) {
            ft.add(R.id.fl_contain, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }

        ft.commit();

        // mIndex is updated after the commit, so a later call with the same index does nothing.
        mIndex = index;
    }


    /**
     * Handles task results. Tasks 2 and 6 go through FrmTaskDealFlow, whose deal callback parses
     * the to-do or done detail and rebuilds the views. Task 5 carries the upload result of the
     * save receiver's task.
     */
    @Override
    public void refresh(int taskId, final Object data) {
        hideProgress();
        if (taskId == 2) {
            new FrmTaskDealFlow(this, (JsonObject) data, new FrmTaskDealFlow.BusinessOperation() {

                @Override
                public void deal() {
                    moaTodoAction.getTodoDetailByJson((JsonObject) data);
                    /**
                     * 显示相关视图
                     */
                    SetUpViews();

                }
            }, null, null, null).dealFlow();

        } else if (taskId == 5) {
            // The cast unboxes data, so task 5 must deliver a non-null Boolean.
            if ((boolean) data) {
                //上传成功
                EpointToast.showShort(getActivity(), "正文编辑修改完成");

            } else {
                EpointToast.showShort(getActivity(), "发文原稿上传失败");
            }

        } else if (taskId == 6) {

            new FrmTaskDealFlow(WC_tododetilActivity.this, (JsonObject) data, new FrmTaskDealFlow.BusinessOperation() {

                @Override
                public void deal() {
                    moaTodoAction.getDoneDetailByJson((JsonObject) data);
                    /**
                     * 显示相关视图
                     */
                    SetUpViews();

                }
            }, null, null, null).dealFlow();

        }
    }

    @Override
    public void onNBRight() {
        super.onNBRight();

        // Menu labels are each operation's OperationName in list order, so the position
        // onItemClick receives indexes the same Detail_operationList.
        String[] menuItems = new String[moaTodoAction.Detail_operationList.size()];

        for (int i = 0; i < moaTodoAction.Detail_operationList.size(); i++) {
            menuItems[i] = moaTodoAction.Detail_operationList.get(i).OperationName;
        }

        ActionSheet menu = new ActionSheet(getActivity());
        // 设置取消按钮文字
        menu.setCancelButtonTitle("取消");
        // 添加菜单选项
        menu.addItems(menuItems);
        // 设置条目点击事件的监听器
        menu.setItemClickListener(this);
        // 设置点击菜单之外的地方取消菜单操作
        menu.setCancelableOnTouchMenuOutside(true);
        // 显示 menu
        menu.showMenu();

    }

    @Override
    public void onNBBack() {
        super.onNBBack();

        // Reports RESULT_CANCELED to the starting activity before closing, the same as the
        // hardware back key in onKeyDown.
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED and finishes, and the key is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_CANCELED);

            finish();
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onItemClick(int itemPosition) {
        // Detail_activityInfo comes from the parsed detail. SplitType "20" opens the multi-target
        // dialog first; any other value opens the next-step screen directly with the chosen
        // operation.
        String SplitType = moaTodoAction.Detail_activityInfo.SplitType;
        currentOpeartion = moaTodoAction.Detail_operationList.get(itemPosition);

        if (SplitType.equals("20")) {
            chooesTargetDialog();
        } else {
            Intent intent = new Intent(getActivity(), MOATodoNextStepActivity.class);

            intent.putExtra("operationmodel", currentOpeartion);
            intent.putExtra("messageitemguid", MessageItemGuid);
            intent.putExtra("pdfornodes", "");
            if (MOABaseInfo.getSignWriteType() == 0) {
                intent.putExtra("pdfcontent", "");
            } else {
                intent.putExtra("pdfcontent", "");
            }
            intent.putExtra("viewtitle", "事项处理");

            // Request code 22 is used on both paths to the next-step screen.
            startActivityForResult(intent, 22);
        }
    }

    /**
     * All targets start checked, and all their guids are joined into chooseActivityGuids. Each
     * toggle appends or removes that guid plus ';'. For example, targets A and B give "A;B;",
     * unchecking A leaves "B;", and checking A again gives "B;A;".
     */
    public void chooesTargetDialog() {
        List<MOATargetActivityInfoModel> target_list = currentOpeartion.TargetActivityList;


        String[] items = new String[target_list.size()];
        boolean[] isCheckeds = new boolean[target_list.size()];
        chooseActivityGuids = "";
        for (int i = 0; i < target_list.size(); i++) {
            items[i] = target_list.get(i).ActivityName;
            isCheckeds[i] = true;// 默认全选

            chooseActivityGuids += currentOpeartion.TargetActivityList.get(i).ActivityGuid + ";";// 默认选择所有的下一环节
        }

        // setCancelable(false) means only the two buttons close the dialog. The negative button
        // does nothing else, so the selection is dropped.
        new AlertDialog.Builder(this).setCancelable(false).setTitle("多路选择").setMultiChoiceItems(items, isCheckeds, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int index, boolean ischecked) {
                if (ischecked) {
                    chooseActivityGuids += currentOpeartion.TargetActivityList.get(index).ActivityGuid + ";";
                } else {
                    chooseActivityGuids = chooseActivityGuids.replace(currentOpeartion.TargetActivityList.get(index).ActivityGuid
                            + ";", "");
                }
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(getActivity(),
                        MOATodoNextStepActivity.class);

                intent.putExtra("operationmodel", currentOpeartion);// 第二步的操作单位
                // Only the multi-target path passes choosetargetguids to the next-step screen.
                intent.putExtra("choosetargetguids", chooseActivityGuids);// 多路选择选中的环节
                intent.putExtra("messageitemguid", MessageItemGuid);
                intent.putExtra("pdfornodes", "");

                if (MOABaseInfo.getSignWriteType() == 0) {
                    intent.putExtra("pdfcontent", "");
                } else {
                    intent.putExtra("pdfcontent", "");
                }

                startActivityForResult(intent, 22);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    /**
     * Created during activity construction, so it runs on that thread. Every message hides the
     * loading view first; what=2 opens the downloaded doc and -1 reports failure.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();

            if (msg.what == 2) {//打开正文编辑文件

                // An exception from building or starting the open intent, such as when no app can
                // handle it, is caught and turned into a toast asking the user to install the
                // editor.
                try {
                    startActivity(zwbjAction.getOpenIntent(MOATodoAction.zwbjfilepath));
                } catch (Exception e) {
                    EpointToast.showShort(getActivity(), "请安装WPS");
                }

            } else if (msg.what == -1) {
                EpointToast.showShort(getActivity(), "文件下载失败");
            }

        }
    };


    /**
     * 正文编辑页面逻辑
     */
    private BroadcastReceiver mSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose ThirdPartyPackage extra equals this app's package are handled,
            // so saves made for other apps are ignored.
            String thirdpackageName = intent.getExtras().getString("ThirdPartyPackage");
            if (getPackageName().equals(thirdpackageName)) {
                EpointToast.showLong(WC_tododetilActivity.this, "保存...");
                // --------------重要开始------------------------收到保存广播简单逻辑---------------------
                List<HashMap<String, Object>> mlist = new ArrayList<>();
                // Builds a one-entry list for the saved file at zwbjfilepath with an empty
                // attachGuid, then uploads it as type ZWWord under MessageItemGuid. The result
                // comes back to refresh as task 5.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("attachGuid", "");
                map.put("path", MOATodoAction.zwbjfilepath);
                map.put("name", new File(MOATodoAction.zwbjfilepath).getName());
                mlist.add(map);

                MOAAttachUploadTask task = new MOAAttachUploadTask(5, WC_tododetilActivity.this);
                task.attches = mlist;
                task.clientGuid = MessageItemGuid;
                task.type = "ZWWord";
                task.start();

                // ---------------重要结束------------------------收到保存广播简单逻辑---------------------
            }
        }
    };


}
