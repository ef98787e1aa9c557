/*
 * Shows the detail of a to-do or done item in three tabs: a handling view, an attachment list, and
 * an HTML timeline of flow steps. The handling view is either a web form or a downloaded signable
 * document shown in popContentView. onCreate requests the detail through moaTodoAction, refresh
 * parses each result inside a FrmTaskDealFlow callback, and SetUpViews sets up the tabs and starts
 * the downloads. Download callbacks pass file paths to mhandler, which either builds the signing
 * view or opens the body document in an external editor, and that editor's save broadcast triggers
 * an upload. The right nav button lists the available operations and hands the signature content
 * to MOATodoNextStepActivity; when that step returns RESULT_OK, this screen finishes with
 * RESULT_OK too.
 */
package com.quaralia.wuchang.actys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.dianju.showpdf.DJContentView;
import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.MOAZWBJAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOATodoNextStepActivity;
import com.quaralia.mobileoa.model.MOAFlowInfoModel;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.dj.utils.ClfUtil;
import com.quaralia.wuchang.dj.utils.DJSignViewUtil;
import com.quaralia.wuchang.utils.SystemUtil;
import com.quaralia.wuchang.view.DjEditTextDialog;
import com.quaralia.wuchang.view.DjSignColorDialog;
import com.quaralia.wuchang.view.DjSignSettingDialog;
import com.quaralia.wuchang.view.DjSignSizeDialog;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 待办详情
 *
 */
public class WC_ToDoDetilAllActivity extends MOABaseActivity implements FrmDownLoadListener,
        RadioGroup.OnCheckedChangeListener, BaseTask.BaseTaskCallBack, ActionSheet.MenuItemClickListener {
    /**
     * Keys of the attachment maps that SetUpViews and refresh build and that AttachAdapter and the
     * list click handler read; every map holds all five keys.
     */
    public static final String AttachFileName = "AttachFileName";
    // 下载地址
    public static final String AttachDownLoadUrl = "AttachDownLoadUrl";
    public static final String IsBigFile = "IsBigFile";
    public static final String AttachFileSize = "AttachFileSize";
    /**
     * Unlike the other keys, this value is lowercase, so anything that reads the guid must use
     * this constant rather than a spelled-out key.
     */
    public static final String AttachGuid = "attachguid";

    /**
     * Static, so the value is shared by every instance of this activity; onCreate sets it each
     * time, to the intent extra or to "1" when the extra is missing. "1" selects the to-do title
     * and is required before signing can be enabled; any other value is treated as done.
     */
    public static String istodo = "1";
    RadioGroup radioGroup;
    RadioButton rb_bl;
    RadioButton rb_fj;
    RadioButton rb_bz;
    RelativeLayout rl_contain;
    // 正文
    Button rb_zw;
    View v_bl;
    View v_zw;
    View v_fj;
    View v_bz;
    LinearLayout ll_zw;
    WebView webStep;
    SwipeMenuListView lv;
    RelativeLayout ll_container;
    WebView webViewForm;
    /**
     * These fields are filled by the generated injector by direct assignment, so they must stay
     * non-private and keep these ids.
     */
    @InjectView(R.id.rg_dj)
    RadioGroup rg_dj;
    // 点聚控件
    @InjectView(R.id.rb_qp)
    RadioButton rb_qp;
    @InjectView(R.id.rb_jp)
    RadioButton rb_jp;
    @InjectView(R.id.rb_dx)
    RadioButton rb_dx;
    @InjectView(R.id.rb_qk)
    RadioButton rb_qk;
    @InjectView(R.id.rb_zn)
    RadioButton rb_zn;
    @InjectView(R.id.rb_cx)
    RadioButton rb_cx;
    @InjectView(R.id.rb_ll)
    RadioButton rb_ll;
    @InjectView(R.id.rb_setting)
    RadioButton rb_setting;
    @InjectView(R.id.rb_cc)
    RadioButton rb_cc;

    // 当前选中的操作
    MOAOperationModel currentOpeartion;
    // 点聚文档view
    DJContentView popContentView;
    // 0不可以签名 1可以签名
    public int Cansign = 0;
    /**
     * onFinish opens a downloaded file directly only when this is 1; the handling tab and the
     * what==1 handler path set it back to 0.
     */
    int mIndex = 0;
    MOADownLoadAction downLoadAction;
    MOATodoAction moaTodoAction;
    /**
     * Holds the selected target guids, each followed by ";", for example "A;B;"; it is rebuilt on
     * every call to chooesTargetDialog.
     */
    String chooseActivityGuids = "";
    public String MessageItemGuid = "";
    /**
     * Only "1" lets SetUpViews show the right nav button, and only when operations exist; it stays
     * empty when the intent has no such extra.
     */
    private String CanHanle = "";
    private MOANetDiskAction netDiskAction;
    MOAZWBJAction zwbjAction;
    /**
     * Set just before the body document download so that onFinish routes that file to the external
     * editor; onFinish clears it on the first finished download.
     */
    public boolean isDownLoadZWBJ = false;
    /**
     * Rebuilt by SetUpViews and refilled in place by refresh for action 24. initView makes mData
     * point at this same list, so refilling it and calling notifyDataSetChanged updates the list
     * view.
     */
    List<HashMap<String, String>> attachs;
    private AttachAdapter mAdapter;
    private List<HashMap<String, String>> mData;
    /**
     * Set to "pdf" when the sign write type is 0 and to "nodes" otherwise, but only when signing
     * is enabled; otherwise it stays empty. It is forwarded to the next-step screen.
     */
    private String PdfOrNodes = "";//记录水签方式
    @InjectView(R.id.ll_jianpan)
    LinearLayout ll_jianpan;
    @InjectView(R.id.btn_qk)
    Button btn_qk;
    @InjectView(R.id.btn_sure)
    Button btn_sure;
    @InjectView(R.id.btn_cancel)
    Button btn_cancel;
    @InjectView(R.id.et_value)
    EditText et_value;

    /**
     * Has a single %s that setStepView replaces with the list items. After that the field holds
     * finished HTML and no longer contains the placeholder.
     */
    String htmlpage = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
            "    <head>" +
            "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
            "        <title>时间轴 </title>" +
            "        <script src=\"file:///android_asset/js/modernizr.custom.js\"></script>" +
            "        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/default.css\" />" +
            "        <!--必要样式-->" +
            "        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/component.css\" />" +
            "    </head>" +
            "    <body>" +
            "        <div class=\"container\">" +
            "             <div class=\"main\">" +
            "                 <ul id=\"ul\" class=\"cbp_tmtimeline\"> %s" +
            "                </ul>" +
            "             </div>" +
            "         </div>" +
            "     </body>" +
            " </html>";

    /**
     * The five %s fill, in order: the datetime attribute, the day, the time, the h2 heading, which
     * receives the opinion, and the paragraph, which receives the user and activity name.
     */
    String StepItem = "<li style=\"margin-bottom:5em;\">" +
            "<time class=\"cbp_tmtime\" datetime=\"%s\">" +
            "<span>%s</span><span>%s</span>" +
            "</time>" +
            "<div class=\"cbp_tmicon cbp_tmicon-screen\"></div>" +
            "<div class=\"cbp_tmlabel\">" +
            "<h2>%s</h2><p style=\"font-size: 2.5em;margin-bottom: -0.2em;margin-top: -0.8em;\">%s</p>" +
            "</div>" +
            "</li>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is set before setLayout inflates the content, so the action sheet style
        // applies to views inflated afterwards.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);

        moaTodoAction = new MOATodoAction(this);
        downLoadAction = new MOADownLoadAction(getActivity());
        // Registers this activity for download callbacks on the shared manager; onDestroy removes
        // it, so onFinish and onError arrive only while this screen exists.
        FrmDownLoadManager.getInstance(getActivity()).setDwonLoadListener(this);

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

        if (getIntent().hasExtra("CanHanle")) {
            CanHanle = getIntent().getStringExtra("CanHanle");
        }
        // setLayout must run before the findViewById calls below, or they would find nothing.
        setLayout(R.layout.activity_wc__to_do_detil_all);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rb_bl = (RadioButton) findViewById(R.id.rb_bl);
        rb_fj = (RadioButton) findViewById(R.id.rb_fj);
        rb_bz = (RadioButton) findViewById(R.id.rb_bz);
        rl_contain = (RelativeLayout) findViewById(R.id.rl_contain);

        rb_zw = (Button) findViewById(R.id.rb_zw);
        v_bl = findViewById(R.id.v_bl);
        v_zw = findViewById(R.id.v_zw);
        v_fj = findViewById(R.id.v_fj);
        v_bz = findViewById(R.id.v_bz);
        ll_zw = (LinearLayout) findViewById(R.id.ll_zw);
        webStep = (WebView) findViewById(R.id.webStep);
        lv = (SwipeMenuListView) findViewById(R.id.lv);
        ll_container = (RelativeLayout) findViewById(R.id.ll_container);
        webViewForm = (WebView) findViewById(R.id.webForm);


        radioGroup.setOnCheckedChangeListener(this);

        // Builds the preview address by joining the file-server prefix with the attachment's
        // relative download URL, and passes the file name as the page title. The position indexes
        // mData, which is the list the adapter shows.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String downLoadUrl = mData.get(position).get(AttachDownLoadUrl);
                String PAGE_URL = MOABaseInfo.getPreFileServer() + downLoadUrl;
                Intent downIntent = new Intent();
                downIntent.setClass(getContext(), MOAFilePreActivity.class);
                downIntent.putExtra("PAGE_URL", PAGE_URL);
                downIntent.putExtra("PAGE_TITLE", mData.get(position).get(AttachFileName));
                startActivity(downIntent);
            }
        });


        netDiskAction = new MOANetDiskAction((MOABaseActivity) getActivity());

        // The group listener is already attached, so if this changes the checked state,
        // onCheckedChanged runs for the handling tab; the attachment and step indicators are then
        // hidden explicitly.
        rb_bl.setChecked(true);
        v_fj.setVisibility(View.GONE);
        v_bz.setVisibility(View.GONE);


        setWebViewSetting();
        setWebView();

        // The right button stays hidden until SetUpViews finds operations and CanHanle is "1".
        getNbBar().nbRightText.setText("下一步");
        getNbBar().nbRightText.setVisibility(View.GONE);
        MessageItemGuid = getIntent().getStringExtra("messageitemguid");
        // The progress shown here is hidden at the start of refresh, which receives the result of
        // the request below.
        showProgress();
        moaTodoAction.getTodoDetailTask(MessageItemGuid, istodo);

        // Listens for the external editor's save broadcast so that an edited body document can be
        // uploaded; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
        registerReceiver(mSaveReceiver, filter);
    }

    /**
     * Branches on the action type. Types 2 and 6 parse a to-do or done detail and rebuild the
     * views, 5 reports the body document upload started by mSaveReceiver, and 24 refreshes only
     * the attachment list. Type 5 returns early; 24 is checked separately after the first chain.
     */
    @Override
    public void refresh(int actionType, Object obj) {
        hideProgress();
        if (actionType == 2) {
            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    moaTodoAction.getTodoDetailByJson((JsonObject) obj);
                    SetUpViews();
                }
            }, null, null, null).dealFlow();
        } else if (actionType == 5) {
            // The object must be a non-null Boolean, because the value is unboxed in the if below.
            Boolean IsUpdateFile = (Boolean) obj;
            if (IsUpdateFile) {
                EpointToast.showShort(getActivity(), "正文编辑修改完成");
                showProgress();
                // After a successful upload, the detail is requested again so that the screen
                // shows the updated document.
                moaTodoAction.getTodoDetil(MessageItemGuid);
                return;
            } else {
                EpointToast.showShort(getActivity(), "发文原稿上传失败");
                return;
            }
        } else if (actionType == 6) {
            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    moaTodoAction.getDoneDetailByJson((JsonObject) obj);
                    SetUpViews();
                }
            }, null, null, null).dealFlow();
        }// 获取所有附件
        if (actionType == 24) {

            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    moaTodoAction.getTodoDetailByJson((JsonObject) obj);
                    // Requires SetUpViews to have run already, since attachs is created there.
                    attachs.clear();
                    for (MOAMaterialInfoModel item : moaTodoAction.Detail_materialList) {
                        // Skips the signing document, which SetUpViews downloads separately under
                        // the name GW.aip, so that it never appears as an attachment.
                        if (item.MaterialInstanceName.equals("GW.aip"))
                            continue;
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put(AttachFileName, item.MaterialInstanceName);
                        hashMap.put(AttachDownLoadUrl, item.DownLoadUrl);
                        hashMap.put(IsBigFile, item.isBigFile);
                        hashMap.put(AttachFileSize, item.AttachLength);
                        hashMap.put(AttachGuid, item.MaterialInstanceGuid);

                        attachs.add(hashMap);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }, null, null, null).dealFlow();
        }
    }

    /**
     * Applies the parsed detail held by moaTodoAction to the screen. It sets the next button, the
     * body document button, form or signing document, attachments, and step timeline. When
     * Detail_Isfirst is "1" it returns before changing anything, so the tabs keep their initial
     * state.
     */
    public void SetUpViews() {
        if (moaTodoAction.Detail_Isfirst.equals("1")) {

            return;
        }
        if (moaTodoAction.Detail_operationList.size() > 0 && CanHanle.equals("1")) {
            getNbBar().nbRightText.setVisibility(View.VISIBLE);
        } else {
            getNbBar().nbRightText.setVisibility(View.GONE);
        }

        // When body editing is allowed, the button downloads the body document. Otherwise the
        // whole body area, the button and its indicator are hidden.
        if (moaTodoAction.Detail_CanZWBJ.equals("1")) {
            rb_zw.setVisibility(View.VISIBLE);
            v_zw.setVisibility(View.INVISIBLE);
            zwbjAction = new MOAZWBJAction(this);
            rb_zw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress_();
                    isDownLoadZWBJ = true;
                    Log.d("正文地址：", moaTodoAction.Detail_DocDownloadUrl);
                    // Saving under MessageItemGuid + ".doc" makes the file path end in "doc",
                    // which is what onFinish checks before it stores zwbjfilepath and sends
                    // message 2.
                    downLoadAction.downloadInBackground(moaTodoAction.Detail_DocDownloadUrl, MessageItemGuid + ".doc",
                            "TODO", true);
                }
            });
        } else {
            ll_zw.setVisibility(View.GONE);
            rb_zw.setVisibility(View.GONE);
            v_zw.setVisibility(View.GONE);
        }

        // PDF 还是 Form
        if (TextUtils.isEmpty(moaTodoAction.Detail_PDFDownloadUrl)) {
            ll_container.setVisibility(View.GONE);
            webViewForm.setVisibility(View.VISIBLE);
            webViewForm.loadUrl(moaTodoAction.Detail_FormUrl);
        } else {
            // Signing is enabled only for a to-do item whose current activity has CanPDFSign "1";
            // in every other case Cansign stays 0 and the document is read-only.
            if (istodo.equals("1") && moaTodoAction.Detail_activityInfo.CanPDFSign != null
                    && moaTodoAction.Detail_activityInfo.CanPDFSign.equals("1")) {
                //判断当前用户是几级水签方式，然后设置Pdf和Nodes
                if (MOABaseInfo.getSignWriteType() == 0) {
                    PdfOrNodes = "pdf";
                } else {
                    PdfOrNodes = "nodes";
                }

                if (istodo.equals("1")) {
                    Cansign = 1;
                }
            }
            showProgress_();
            ll_container.setVisibility(View.VISIBLE);
            webViewForm.setVisibility(View.GONE);
            String url = moaTodoAction.Detail_PDFDownloadUrl;
            // Absolute http or https addresses are downloaded as they are. Any other address is
            // appended to the request URL prefix with a separator; for example, "a/b.aip" becomes
            // prefix + "/" + "a/b.aip". Both downloads are saved as GW.aip, so onFinish's "aip"
            // branch sends message 1.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                downLoadAction.downloadInBackground(url, "GW.aip", "TODO", true);
            } else if (url != null) {
                String tempUrl = MOACommonAction.getMobileOARequestUrl("") + File.separator + url;
                downLoadAction.downloadInBackground(tempUrl, "GW.aip", "TODO", true);
            }
        }

        // Rebuilt on every call, so a second call replaces the list object that mData and the
        // adapter were using; initView then attaches a new adapter to it.
        attachs = new ArrayList<HashMap<String, String>>();
        for (MOAMaterialInfoModel materialInfoModel : moaTodoAction.Detail_materialList) {
            if (materialInfoModel.MaterialInstanceName.equals("GW.aip"))
                continue;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(AttachFileName, materialInfoModel.MaterialInstanceName);
            hashMap.put(AttachDownLoadUrl, materialInfoModel.DownLoadUrl);
            hashMap.put(IsBigFile, materialInfoModel.isBigFile);
            hashMap.put(AttachFileSize, materialInfoModel.AttachLength);
            hashMap.put(AttachGuid, materialInfoModel.MaterialInstanceGuid);
            attachs.add(hashMap);
        }
        // Must follow the loop, because initView binds mData to the list built just above.
        initView();
        // 步骤
        setStepView();

        webStep.loadDataWithBaseURL(null, htmlpage, "text/html", "utf-8", null);

    }

    /**
     * mData points at attachs itself rather than a copy. If attachs is null, an empty list is
     * used, so getCount returns 0 instead of failing.
     */
    private void initView() {

        mData = attachs;
        if (mData == null) {
            mData = new ArrayList<HashMap<String, String>>();
        }
        mAdapter = new AttachAdapter();
        lv.setAdapter(mAdapter);
    }

    /**
     * Builds one list item per flow record and runs from the last index to the first, so the
     * timeline shows the records in reverse list order. If the list is null, htmlpage is left
     * untouched.
     */
    public void setStepView() {
        if (moaTodoAction.Detail_flowinfoList != null) {
            String finaltext = "";
            for (int i = moaTodoAction.Detail_flowinfoList.size() - 1; i >= 0; i--) {
                MOAFlowInfoModel item = moaTodoAction.Detail_flowinfoList.get(i);
                String datetime = item.HandleDateTime;
                // A record without a handle time gives an empty day and time instead of calling
                // the date helpers.
                String day = TextUtils.isEmpty(item.HandleDateTime) ? "" : DateUtil.getDateStr(item.HandleDateTime);
                // Keeps only the text before the first space, so if getDateStr returns a date and
                // a time separated by a space, only the date stays.
                day = day.split(" ")[0];
                String time = TextUtils.isEmpty(item.HandleDateTime) ? ""
                        : DateUtil.getTimeByDateTimeStr(item.HandleDateTime);
                String massage = item.Opinion;

                String User = item.HandleUserName + "[" + item.ActivityName + "]";
                // Every value is HTML-encoded before insertion, so markup in an opinion or user
                // name shows as text instead of changing the page.
                finaltext += String.format(StepItem, htmlText(datetime), htmlText(day), htmlText(time),
                        htmlText(massage), htmlText(User));

            }
            // Formatting replaces the field, which uses up the template's placeholder.
            htmlpage = String.format(htmlpage, finaltext);
            // Encoding leaves line breaks as they are, so they become <br> here, and a multi-line
            // opinion shows its line breaks in the timeline.
            htmlpage = htmlpage.replace("\n", "<br>");
        }
    }

    /**
     * String.valueOf turns a null field into the text "null", so a missing opinion or name shows
     * that word instead of failing.
     */
    private String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Chooses the handler message in this order: the body document flag first, then mIndex 1, then
     * the file extension. A ".doc" path gives 2, ".aip" or ".pdf" gives 1, and any other extension
     * keeps the default what of 0, which the handler treats only as hiding progress.
     */
    @Override
    public void onFinish(long v, final String filePath) {
        //下载完成回调
        Message msg = new Message();
        if (isDownLoadZWBJ) {

            isDownLoadZWBJ = false;
            // While the body document flag is set, only a path ending in "doc" is forwarded; any
            // other finished file sends nothing.
            if (filePath.endsWith("doc")) {
                moaTodoAction.zwbjfilepath = filePath;
                msg.what = 2;
                Bundle data = new Bundle();
                data.putString("filepath", filePath);
                msg.setData(data);
                mhandler.sendMessage(msg);

            }
        } else {
            // When mIndex is 1, message 2 goes out and the file is also opened on the UI thread
            // with the system file opener.
            if (mIndex == 1) {
                msg.what = 2;
                Bundle data = new Bundle();
                data.putString("filepath", filePath);
                msg.setData(data);
                mhandler.sendMessage(msg);

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                        Log.d("filePath", filePath);
                        FileOpenUtil.openFile(getActivity(), new File(filePath));
                    }
                });

            } else {
                if (filePath.endsWith("doc")) {
                    moaTodoAction.zwbjfilepath = filePath;
                    msg.what = 2;
                } else if (filePath.endsWith("aip")) {
                    msg.what = 1;
                } else if (filePath.endsWith("pdf")) {
                    msg.what = 1;
                }
                Bundle data = new Bundle();
                data.putString("filepath", filePath);
                msg.setData(data);
                mhandler.sendMessage(msg);
            }
        }
    }

    /**
     * Shows the document toolbar only when Cansign is 1. It then attaches a one-time pre-draw hook
     * that builds the signing view inside ll_container and wires the toolbar, keyboard panel and
     * tool buttons to it.
     */
    public void showDjView(String pdfPath) {

        rg_dj.setVisibility(View.VISIBLE);
        if (Cansign == 1) {
            rg_dj.setVisibility(View.VISIBLE);
        } else {
            rg_dj.setVisibility(View.GONE);
        }

        // The view is built inside a pre-draw callback so that ll_container is already laid out
        // when it is added. isListener limits this to the first pre-draw; later calls to
        // showDjView add hooks that do nothing.
        ViewTreeObserver vto = ll_container.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isListener) {
                    isListener = false;

                    DJSignViewUtil signViewUtil = new DJSignViewUtil(getContext(), pdfPath);

                    popContentView = signViewUtil.getWriteView();
                    // The pen colour and width come from stored preferences and default to black
                    // and 15 when nothing is saved.
                    int penColor = ClfUtil.getSPInt(getContext(), "penColor", Color.BLACK);
                    int penWidth = ClfUtil.getSPInt(getContext(), "penWidth", 15);
                    // If no view can be built, the hook returns and isListener stays false, so the
                    // build is not retried and popContentView stays null.
                    if (popContentView == null) {
                        return true;
                    }
                    popContentView.setPenAttr(penWidth, penColor);//设置笔触属性
                    ll_container.addView(popContentView);
                    // On the device models listed here, pen input is selected and finger writing
                    // is turned off. On all others, the pen, colour, size, setting and rb_cc
                    // buttons are hidden and rb_jp is selected. The rg_dj listener is attached
                    // before this hook runs, so checking rb_qp leads to action 4 and checking
                    // rb_jp leads to action 6.
                    if (SystemUtil.getSystemModel().equals("CMR-AL19") || SystemUtil.getSystemModel().equals("CMR-W19")) {
                        rb_qp.setChecked(true);
                        popContentView.setUseFingerWrite(false);
                    } else if (SystemUtil.getSystemModel().equals("HUAWEI M2-A01L")) {
                        rb_qp.setChecked(true);
                        popContentView.setUseFingerWrite(false);

                    } else {
                        rb_qp.setVisibility(View.GONE);
                        rb_dx.setVisibility(View.GONE);
                        rb_cx.setVisibility(View.GONE);
                        rb_cc.setVisibility(View.GONE);
                        rb_setting.setVisibility(View.GONE);
                        popContentView.setCurrAction(2);
                        rb_jp.setChecked(true);

                    }
                    // Only a signable document forwards touches to the view and then to
                    // externalEvent; returning true consumes them. A read-only document is set to
                    // action 2.
                    if (Cansign == 1) {
                        popContentView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // 先交给popContentView处理事件
                                popContentView.onTouchEvent(event);
                                // 在外部处理一些额外的操作
                                externalEvent(event);
                                return true;
                            }
                        });
                    } else {
                        popContentView.setCurrAction(2);
                    }


                }
                return true;
            }
        });

        // Writes et_value into the node being edited: the current node in action 7 when text
        // editing is allowed, or the last inserted nodename in action 6. It then clears and hides
        // the panel, unlocks the screen, and checks rb_ll, which sets action 2.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popContentView.getCurrAction() == 7 && popContentView.canEditText) {
                    popContentView.setValue(popContentView.currNodeName, et_value.getText().toString());
                    popContentView.freshPDF();
                } else if (popContentView.getCurrAction() == 6) {
                    popContentView.setValue(nodename, et_value.getText().toString());
                    popContentView.freshPDF();
                }
                et_value.setText("");
                ll_jianpan.setVisibility(View.GONE);
                popContentView.unLockScreen();
                rb_ll.setChecked(true);
            }
        });

        // Cancelling deletes the node named by nodename, so the text box just inserted is removed
        // before the view returns to action 2.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_value.setText("");
                ll_jianpan.setVisibility(View.GONE);
                popContentView.delNode(nodename);
                popContentView.freshPDF();
                popContentView.setCurrAction(2);
                rb_ll.setChecked(true);

            }
        });

        btn_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_value.setText("");
            }
        });


        rb_ll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });

        // Toggles the tool buttons on rb_ll taps. CompoundButton runs the checked change before
        // this click listener, so if rb_ll was not yet checked, the rg_dj handler has already set
        // isllchecked to true and this tap hides the tools. The next tap on the checked button
        // shows them again, with the buttons chosen by device model.
        rb_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isllchecked) {
                    if (SystemUtil.getSystemModel().equals("CMR-AL19") || SystemUtil.getSystemModel().equals("CMR-W19")) {
                        rb_qp.setChecked(true);
                        popContentView.setUseFingerWrite(false);
                        rb_qp.setVisibility(View.VISIBLE);
                        rb_jp.setVisibility(View.VISIBLE);
                        rb_setting.setVisibility(View.VISIBLE);
                        rb_qk.setVisibility(View.VISIBLE);
                        rb_cc.setVisibility(View.VISIBLE);
                    } else if (SystemUtil.getSystemModel().equals("HUAWEI M2-A01L")) {
                        rb_qp.setChecked(true);
                        popContentView.setUseFingerWrite(false);
                        rb_qp.setVisibility(View.VISIBLE);
                        rb_jp.setVisibility(View.VISIBLE);
                        rb_setting.setVisibility(View.VISIBLE);
                        rb_qk.setVisibility(View.VISIBLE);
                        rb_cc.setVisibility(View.VISIBLE);

                    } else {
                        rb_qp.setVisibility(View.GONE);
                        rb_dx.setVisibility(View.GONE);
                        rb_cx.setVisibility(View.GONE);
                        rb_cc.setVisibility(View.GONE);
                        rb_setting.setVisibility(View.GONE);
                        rb_jp.setChecked(true);
                        rb_jp.setVisibility(View.VISIBLE);
                        rb_qk.setVisibility(View.VISIBLE);

                    }
                    isllchecked = true;
                } else {
                    rb_ll.setChecked(true);
                    setVisibleRadio();
                    isllchecked = false;
                }


            }
        });

        // Each tool except rb_ll clears isllchecked, so the next rb_ll tap first shows the tools.
        // The colour, size and setting dialogs switch to action 2 while open and apply the stored
        // pen values when finished.
        rg_dj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_qp) {
                    isllchecked = false;
                    popContentView.setCurrAction(4);
                    popContentView.setUseFingerWrite(false);
                } else if (checkedId == R.id.rb_jp) {
                    isllchecked = false;
                    popContentView.setCurrAction(6);
                } else if (checkedId == R.id.rb_dx) {
                    isllchecked = false;
                    popContentView.setCurrAction(2);

                    DjSignColorDialog dialog = new DjSignColorDialog(getContext());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    dialog.setonFinishOnclickListener(new DjSignColorDialog.onFinishOnclickListener() {
                        @Override
                        public void onFinishClick() {
                            //点击完成按钮

                            int penColor = ClfUtil.getSPInt(getContext(), "penColor", Color.BLACK);
                            int penWidth = ClfUtil.getSPInt(getContext(), "penWidth", 15);
                            if (popContentView != null) {
                                popContentView.setPenAttr(penWidth, penColor);//设置笔触属性
                            }
                            // After a colour change the selection moves back to rb_ll, which sets
                            // action 2 and hides the tools.
                            rb_ll.setChecked(true);
                        }
                    });

                } else if (checkedId == R.id.rb_qk) {
                    isllchecked = false;
                    popContentView.setCurrAction(4);
                    popContentView.setUseFingerWrite(false);
                    // Undoes all strokes and redraws. Unchecking rb_qk afterwards makes the next
                    // tap on it a real change, so it clears again.
                    popContentView.undoAll(false);
                    popContentView.freshPDF();
                    rb_qk.setChecked(false);
                } else if (checkedId == R.id.rb_zn) {

                } else if (checkedId == R.id.rb_ll) {
                    isllchecked = true;
                    popContentView.setCurrAction(2);
                    setVisibleRadio();
                } else if (checkedId == R.id.rb_cx) {
                    isllchecked = false;
                    popContentView.setCurrAction(2);

                    DjSignSizeDialog dialog = new DjSignSizeDialog(getContext());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    dialog.setonFinishOnclickListener(new DjSignSizeDialog.onFinishOnclickListener() {
                        @Override
                        public void onFinishClick() {
                            int penColor = ClfUtil.getSPInt(getContext(), "penColor", Color.BLACK);
                            int penWidth = ClfUtil.getSPInt(getContext(), "penWidth", 15);
                            if (popContentView != null) {
                                popContentView.setPenAttr(penWidth, penColor);//设置笔触属性
                            }
                        }
                    });
                } else if (checkedId == R.id.rb_setting) {
                    isllchecked = false;
                    popContentView.setCurrAction(2);

                    DjSignSettingDialog dialog = new DjSignSettingDialog(getContext());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    dialog.setonFinishOnclickListener(new DjSignSettingDialog.onFinishOnclickListener() {
                        @Override
                        public void onFinishClick() {
                            int penColor = ClfUtil.getSPInt(getContext(), "penColor", Color.BLACK);
                            int penWidth = ClfUtil.getSPInt(getContext(), "penWidth", 15);
                            if (popContentView != null) {
                                popContentView.setPenAttr(penWidth, penColor);//设置笔触属性
                            }
                        }
                    });

                } else if (checkedId == R.id.rb_cc) {
                    isllchecked = false;
                    popContentView.setCurrAction(3);
                }
            }
        });


    }

    /**
     * Name of the text node most recently inserted by externalEvent. The cancel and confirm
     * handlers and the dialog callbacks use it to find that node.
     */
    private String nodename = "";

    /**
     * Acts only when the view is not locked and only on a finger lift; masking the action ignores
     * the pointer index bits. A lift in action 6 inserts a new text node and opens an input
     * dialog. A lift in action 7 on an existing edit box opens the dialog filled with that node's
     * text.
     */
    private void externalEvent(MotionEvent event) {
        if (!popContentView.isLockScreen()) { // 如果没有锁屏，可以做互动

            int eventaction = event.getAction();

            switch (eventaction & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_UP: {
                    int x = popContentView.getClickNodeX();
                    int y = popContentView.getClickNodeY();
                    int w = popContentView.getClickNodeWidth();
                    int h = popContentView.getClickNodeHeight();

                    // 插入文本框节点并弹出输入框
                    if (popContentView.getCurrAction() == 6 &&
                            !popContentView.isUseDefaultPopView()) {
                        // The name is "edit" plus a timestamp to the second, so two inserts within
                        // the same second get the same name.
                        nodename = getRandName("edit");
                        // The box's width is 49000 minus the tap's x, so it always reaches the
                        // same right edge in the view's units; a tap at x = 9000 gives a width of
                        // 40000, and the height is fixed at 1000.
                        popContentView.insertNote(nodename,
                                14, popContentView.getClickPage(), x, y, 49000 - popContentView.getClickNodeX(), 1000);

                        popContentView.setValue(nodename, ":PROP:FACENAME:仿宋_GB2312");// 字体
                        popContentView.setValue(nodename, ":PROP:FONTSIZE:16"); // 字号
                        popContentView.setValue(nodename, ":PROP:FONTBOLD:1"); // 字体加粗
                        popContentView.setValue(nodename, ":PROP:BORDER:2"); // 边框
                        // parseColor gives the ARGB int 0xFFFF0000, which is -65536, and that
                        // decimal value is what goes into the property string.
                        int color = Color.parseColor("#ff0000");
                        popContentView.setValue(nodename, ":PROP:BORDCOLOR:" + color); // 边框颜色
                        popContentView.setValue(nodename, ":PROP:AUTOBORDER:2"); // 自动高度
                        popContentView.setValue("PREDEF_TIMEFORMAT", "1280");
                        popContentView.setValue("ADD_FORCETYPE_VALUE6", "1");

                        popContentView.freshPDF();

                        // Cancelling deletes the node just inserted and stays in action 6.
                        // Finishing writes the typed text into the current node or into nodename,
                        // depending on the action at that moment.
                        final DjEditTextDialog dialog = new DjEditTextDialog(getContext());
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        dialog.setonCancelOnclickListener(new DjEditTextDialog.onCancelOnclickListener() {
                            @Override
                            public void onCancelClick() {
                                popContentView.delNode(nodename);
                                popContentView.freshPDF();
                                popContentView.setCurrAction(6);

                            }
                        });
                        dialog.setonFinishOnclickListener(new DjEditTextDialog.onFinishOnclickListener() {
                            @Override
                            public void onFinishClick(String inputtext) {
                                //点击完成按钮
                                if (popContentView.getCurrAction() == 7 &&
                                        popContentView.canEditText) {
                                    popContentView.setValue("PREDEF_TIMEFORMAT", "1280");
                                    popContentView.setValue("ADD_FORCETYPE_VALUE6", "1");
                                    popContentView.setValue(popContentView.currNodeName, inputtext);
                                    popContentView.freshPDF();
                                } else if (popContentView.getCurrAction() == 6) {
                                    popContentView.setValue("PREDEF_TIMEFORMAT", "1280");
                                    popContentView.setValue("ADD_FORCETYPE_VALUE6", "1");

                                    popContentView.setValue(nodename, inputtext);
                                    popContentView.freshPDF();
                                }

                                popContentView.setCurrAction(6);
                            }
                        });

                    } else if (popContentView.getCurrAction() == 7 &&
                            !TextUtils.isEmpty(popContentView.currNodeName) &&
                            !popContentView.isUseDefaultPopView() &&
                            popContentView.isEditBoxNode(popContentView.currNodeName)) {

                        //编辑节点的获取
                        String text = popContentView.getValueEx(popContentView.currNodeName,
                                2, MOABaseInfo.getUserDisplayName(), 0, "");

                        final DjEditTextDialog dialog = new DjEditTextDialog(getContext(), text);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        dialog.setonCancelOnclickListener(new DjEditTextDialog.onCancelOnclickListener() {
                            @Override
                            public void onCancelClick() {
                                // If the node still has no text when the dialog is cancelled, it
                                // is deleted; otherwise it is only redrawn. Either way the view
                                // returns to action 6.
                                if (TextUtils.isEmpty(popContentView.getValueEx(popContentView.currNodeName,
                                        2, MOABaseInfo.getUserDisplayName(), 0, ""))) {
                                    popContentView.delNode(popContentView.currNodeName);
                                    popContentView.freshPDF();
                                    popContentView.setCurrAction(6);
                                } else {
                                    popContentView.freshPDF();
                                    popContentView.setCurrAction(6);
                                }

                            }
                        });
                        dialog.setonFinishOnclickListener(new DjEditTextDialog.onFinishOnclickListener() {
                            @Override
                            public void onFinishClick(String inputtext) {
                                //点击完成按钮
                                if (popContentView.getCurrAction() == 7 &&
                                        popContentView.canEditText) {
                                    popContentView.setValue(popContentView.currNodeName, inputtext);
                                    popContentView.freshPDF();
                                } else if (popContentView.getCurrAction() == 6) {
                                    popContentView.setValue(nodename, inputtext);
                                    popContentView.freshPDF();
                                }

                                popContentView.setCurrAction(6);
                            }
                        });

                    }
                }
                break;
                default:
                    break;
            }


        }
    }

    /**
     * Hides the seven tool buttons but leaves rb_ll and rb_zn as they are.
     */
    public void setVisibleRadio() {
        rb_qp.setVisibility(View.GONE);
        rb_dx.setVisibility(View.GONE);
        rb_cx.setVisibility(View.GONE);
        rb_cc.setVisibility(View.GONE);
        rb_setting.setVisibility(View.GONE);
        rb_jp.setVisibility(View.GONE);
        rb_qk.setVisibility(View.GONE);
    }

    /**
     * One-time guard for the pre-draw build in showDjView; it is never set back to true.
     */
    boolean isListener = true;
    /**
     * Records whether the tool buttons were last put into their hidden state; the rb_ll click
     * listener flips it.
     */
    boolean isllchecked = false;

    /**
     * Switches between the handling, attachment and step tabs by showing one content view and one
     * indicator. The document toolbar appears only on the handling tab and only when Cansign is 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_bl: {
                v_bl.setVisibility(View.VISIBLE);
                v_fj.setVisibility(View.GONE);
                v_bz.setVisibility(View.GONE);
                if (TextUtils.isEmpty(moaTodoAction.Detail_PDFDownloadUrl)) {
                    webViewForm.setVisibility(View.VISIBLE);
                    ll_container.setVisibility(View.GONE);

                } else {
                    webViewForm.setVisibility(View.GONE);
                    ll_container.setVisibility(View.VISIBLE);
                    if (Cansign == 1) {
                        rg_dj.setVisibility(View.VISIBLE);
                    }
                }
                lv.setVisibility(View.GONE);
                webStep.setVisibility(View.GONE);
                mIndex = 0;
                break;
            }
            case R.id.rb_fj: {
                v_bl.setVisibility(View.GONE);
                v_fj.setVisibility(View.VISIBLE);
                v_bz.setVisibility(View.GONE);
                webViewForm.setVisibility(View.GONE);
                ll_container.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                webStep.setVisibility(View.GONE);
                rg_dj.setVisibility(View.GONE);

                break;
            }
            case R.id.rb_bz: {
                v_bl.setVisibility(View.GONE);
                v_fj.setVisibility(View.GONE);
                v_bz.setVisibility(View.VISIBLE);
                webViewForm.setVisibility(View.GONE);
                ll_container.setVisibility(View.GONE);

                lv.setVisibility(View.GONE);
                webStep.setVisibility(View.VISIBLE);
                rg_dj.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Created when the activity is constructed, so it runs messages on the main thread. Every
     * message first hides both progress indicators. Then 1 builds the signing view and returns to
     * the handling tab, 2 opens the body document in an external editor, and -1 reports a failed
     * download.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            hideProgress();
            if (msg.what == 1) {
                showDjView(msg.getData().getString("filepath"));

                v_bl.setVisibility(View.VISIBLE);
                v_fj.setVisibility(View.GONE);

                v_bz.setVisibility(View.GONE);
                if (TextUtils.isEmpty(moaTodoAction.Detail_PDFDownloadUrl)) {
                    webViewForm.setVisibility(View.VISIBLE);
                    ll_container.setVisibility(View.GONE);

                } else {
                    webViewForm.setVisibility(View.GONE);
                    ll_container.setVisibility(View.VISIBLE);

                }
                lv.setVisibility(View.GONE);
                webStep.setVisibility(View.GONE);

                mIndex = 0;
            } else if (msg.what == 2) {
                try {
                    Intent intentInPut = zwbjAction.getOpenIntent(moaTodoAction.zwbjfilepath);
                    startActivity(intentInPut);
                } catch (Exception e) {
                    EpointToast.showShort(getActivity(), "请安装WPS");
                }
            } else if (msg.what == -1) {
                EpointToast.showShort(getActivity(), "文件下载失败");

            }
        }
    };

    /**
     * 设置 webview 兼容手机
     */
    public void setWebViewSetting() {
        // Prepares the form web view. The densities 120, 160 and 240 get close, medium and far
        // default zoom; any other density keeps the default. Wide viewport and overview mode fit
        // the page to the screen width.
        WebSettings webSet = webViewForm.getSettings();
        // 进行适配，让webView中的内容可以同比例完全显示（缩小）
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;

        if (mDensity == 120) {
            webSet.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 160) {
            webSet.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 240) {
            webSet.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 远
        }

        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);
        webSet.setBuiltInZoomControls(true);
        webSet.setJavaScriptEnabled(true);
        webViewForm.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * Applies the same density-based zoom to the step web view. Links clicked in the timeline load
     * in the same view instead of leaving the app.
     */
    public void setWebView() {

        WebSettings webSet = webStep.getSettings();

        // 进行适配，让webView中的内容可以同比例完全显示（缩小）
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;

        if (mDensity == 120) {
            webSet.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 160) {
            webSet.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 240) {
            webSet.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 远
        }
        webSet.setJavaScriptEnabled(true);
        webSet.setDisplayZoomControls(false);
        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);
        webStep.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }
        });

    }

    /**
     * Unregisters the save receiver and the download listener registered in onCreate. If a signing
     * view exists, it is disposed, saved to an empty path, and dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSaveReceiver);
        FrmDownLoadManager.getInstance(getActivity()).removeDwonLoadListener(this);
        if (popContentView != null) {
            popContentView.disposeResource();
            popContentView.saveFile(""); // 清空文档
            popContentView = null;
        }

    }

    /**
     * Returns the signature content to send. For sign write type 0, the document is saved to the
     * AIP path and the result is empty; otherwise it is the node string, with any result starting
     * with "error" replaced by empty. If there is no signing view, it returns empty.
     */
    private String getNodes() {
        String pdfcontent = "";
        if (popContentView != null) {
            if (MOABaseInfo.getSignWriteType() == 0) {
                // 保存到本地AIP文件
                popContentView.saveFile(moaTodoAction.getAIPFilePath());
            } else {
                pdfcontent = popContentView.getNodes();
                if (pdfcontent.startsWith("error")) {
                    pdfcontent = "";
                }
            }
        }
        return pdfcontent;
    }

    @Override
    public void onNBBack() {
        super.onNBBack();
        setResult(RESULT_CANCELED);
        finish();

    }

    /**
     * The back key always finishes with RESULT_CANCELED, and the event is still passed to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lists the operation names in list order, so the sheet's item position matches the index in
     * Detail_operationList that onItemClick uses.
     */
    @Override
    public void onNBRight() {
        super.onNBRight();
        String[] items = new String[moaTodoAction.Detail_operationList.size()];
        for (int i = 0; i < moaTodoAction.Detail_operationList.size(); i++) {
            items[i] = moaTodoAction.Detail_operationList.get(i).OperationName;
        }
        ActionSheet menuView = new ActionSheet(getActivity());
        menuView.setCancelButtonTitle("取消");// before add items
        menuView.addItems(items);
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * Stores the chosen operation for chooesTargetDialog. Without split type 20, it opens the next
     * step directly, passing the signing mode and the result of getNodes under request code 22.
     */
    @Override
    public void onItemClick(int itemPosition) {
        String splitType = moaTodoAction.Detail_activityInfo.SplitType;
        currentOpeartion = moaTodoAction.Detail_operationList.get(itemPosition);
        // 分支类型为20时先选择目标环节
        if (splitType.equals("20")) {
            chooesTargetDialog();
        } else {
            Intent intent = new Intent(getActivity(), MOATodoNextStepActivity.class);
            intent.putExtra("operationmodel", currentOpeartion);
            intent.putExtra("messageitemguid", MessageItemGuid);
            intent.putExtra("Cansign", Cansign);
            intent.putExtra("pdfornodes", PdfOrNodes);
            if (MOABaseInfo.getSignWriteType() == 0) {
                intent.putExtra("pdfcontent", getNodes());

            } else {
                intent.putExtra("pdfcontent", getNodes());
            }
            intent.putExtra("viewtitle", "事项处理");
            startActivityForResult(intent, 22);
        }

    }

    /**
     * Starts with every target checked and every guid added, so confirming without changes sends
     * all targets. Unchecking removes that guid and its ";" and rechecking appends it at the end;
     * with A and B, unchecking A gives "B;" and rechecking it gives "B;A;".
     */
    public void chooesTargetDialog() {
        List<MOATargetActivityInfoModel> tootlns = currentOpeartion.TargetActivityList;
        String[] items = new String[tootlns.size()];
        boolean[] values = new boolean[tootlns.size()];
        chooseActivityGuids = "";
        for (int i = 0; i < tootlns.size(); i++) {
            items[i] = tootlns.get(i).ActivityName;
            values[i] = true;
            chooseActivityGuids += currentOpeartion.TargetActivityList.get(i).ActivityGuid + ";";

        }
        new AlertDialog.Builder(this).setCancelable(false).setTitle("多路选择")
                .setMultiChoiceItems(items, values, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            chooseActivityGuids += currentOpeartion.TargetActivityList.get(which).ActivityGuid + ";";

                        } else {
                            chooseActivityGuids = chooseActivityGuids.replace(
                                    currentOpeartion.TargetActivityList.get(which).ActivityGuid + ";", "");
                        }

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), MOATodoNextStepActivity.class);
                intent.putExtra("operationmodel", currentOpeartion);
                intent.putExtra("choosetargetguids", chooseActivityGuids);// 传递选择的guid
                intent.putExtra("messageitemguid", MessageItemGuid);// 消息guid
                intent.putExtra("pdfornodes", PdfOrNodes);
                intent.putExtra("Cansign", Cansign);
                if (MOABaseInfo.getSignWriteType() == 0) {
                    intent.putExtra("pdfcontent", getNodes());

                } else {
                    intent.putExtra("pdfcontent", getNodes());
                }
                startActivityForResult(intent, 22);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * A successful next step (request 22) passes RESULT_OK up and closes this screen. Request 3
     * re-reads the stored pen values and applies them to the signing view, if there is one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22) {// 待办发送返回值
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 3) {
            int penColor = ClfUtil.getSPInt(getContext(), "penColor", Color.BLACK);
            int penWidth = ClfUtil.getSPInt(getContext(), "penWidth", 15);
            if (popContentView != null) {
                popContentView.setPenProp(penWidth, penColor);//设置笔触属性
            }

        }
    }

    /**
     * Reacts only when the broadcast names this app's package. It then uploads the file stored in
     * zwbjfilepath as "ZWWord" under MessageItemGuid, with an empty attach guid; task code 5
     * returns the outcome to refresh's type 5 branch.
     */
    private BroadcastReceiver mSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // 文件所在的包名
            String packageName = bundle.getString("ThirdPartyPackage");
            if (getPackageName().equals(packageName)) {
                EpointToast.showLong(WC_ToDoDetilAllActivity.this, "保存...");
                List<HashMap<String, Object>> attaches = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("attachGuid", "");
                item.put("path", moaTodoAction.zwbjfilepath);
                item.put("name", new File(moaTodoAction.zwbjfilepath).getName());
                attaches.add(item);
                MOAAttachUploadTask task3 = new MOAAttachUploadTask(5, WC_ToDoDetilAllActivity.this);
                task3.attches = attaches;
                task3.clientGuid = MessageItemGuid;
                task3.type = "ZWWord";
                task3.start();
            }
        }
    };

    @Override
    public void onStart(long v, int length) {

    }

    @Override
    public void onPanse(long v) {

    }

    @Override
    public void onPercent(long v, int finish, int percent) {

    }

    /**
     * Any download error is reported through the handler, which hides progress and shows a failure
     * message.
     */
    @Override
    public void onError(long v, String error) {
        mhandler.sendEmptyMessage(-1);
    }

    /**
     * Returns the prefix followed by a 14-digit timestamp to the second, for example "edit" plus
     * yyyyMMddHHmmss.
     */
    String getRandName(String pre) {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return pre + sdf.format(d);
    }

    /**
     * Shows mData with one row per attachment, using the list position as the item id.
     */
    class AttachAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row stores its ViewHolder as the view's tag in the holder's constructor, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(getActivity().getApplicationContext(), R.layout.moa_email_addattach_adapter, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            HashMap<String, String> file = getItem(position);
            // The icon is chosen from the file name, and the stored size string is formatted by
            // IOHelp for display.
            holder.iv_icon.setImageBitmap(netDiskAction.getImgByFileName(file.get(AttachFileName)));
            holder.tv_name.setText(file.get(AttachFileName));
            String size = file.get(AttachFileSize);

            holder.tv_length.setText(IOHelp.getFileSize(size));
            return convertView;

        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_length;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.ivAttachIcon);
                tv_name = (TextView) view.findViewById(R.id.tvFileName);
                tv_length = (TextView) view.findViewById(R.id.tvFileLength);
                view.setTag(this);
            }
        }

    }
}
