/*
 * Shows one to-do or done item. `onCreate` requests the detail through `MOATodoAction`, and
 * `refresh` hands the returned JSON to `FrmTaskDealFlow`. `SetDetailView` then reads the parsed
 * values from static `MOATodoAction` fields and shows either the web form or a downloaded signing
 * document. Download callbacks post to `mhandler`, which builds the signing view or opens the
 * editable body document on the main thread. The navigation-bar right button lists the item's
 * operations; choosing one starts the next-step screen with any handwriting content, and a
 * `RESULT_OK` from that screen finishes this one. A receiver registered in `onCreate` and removed
 * in `onDestroy` uploads the body document after an external editor saves it.
 */
package com.quaralia.wuchang.actys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dianju.showpdf.DJContentView;
import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.net.EpointDownloadThread;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOADianJuAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.MOAZWBJAction;
import com.quaralia.mobileoa.actys.MOAAttachListActivity;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOADJSettingActivity;
import com.quaralia.mobileoa.actys.MOATodoNextStepActivity;
import com.quaralia.mobileoa.actys.MOATodoStepActivity;
import com.quaralia.mobileoa.frgs.MOATodoOperateMenu;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.action.WC_DianJuAction;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class WC_TodoDetailActivity extends MOABaseActivity implements
		EpointDownloadThread.EpointDownloadNofify, BaseTask.BaseTaskCallBack,
		ActionSheet.MenuItemClickListener, FrmDownLoadListener,
		WC_DianJuAction.WC_dianjuOperateAct {
	/**
	 * Set from the "messageitemguid" extra in `onCreate`, then passed to the detail request, every
	 * screen started from here and the body-document upload.
	 */
	public String MessageItemGuid = "";

	@InjectView(R.id.btnOperate)
	ImageButton btnOperate;

	@InjectView(R.id.btnZwbj)
	ImageButton btnZWBJ;
	/**
	 * Filled by `SetDetailView`: "步骤" alone, or "步骤" followed by "附件" when the item has materials.
	 * The popup maps index 0 and 1 to these entries in that order.
	 */
	private String[] operateTitles = null;

	@InjectView(R.id.pdfForm)
	LinearLayout pdfForm;
	/**
	 * Becomes "pdf" or "nodes" only when handwritten signing applies, otherwise stays empty. It is
	 * forwarded as the "pdfornodes" extra.
	 */
	private String PdfOrNodes = "";
	/**
	 * Created in `InitDJView` only after a signing file has downloaded, and set to null again when
	 * leaving. The back handlers, `getNodes` and the cancelled-step branch of `onActivityResult`
	 * check it for null first.
	 */
	private DJContentView djContentView;

	MOATodoAction moaTodoAction;

	MOATodoOperateMenu moaTodoOperateMenu;
	MOAZWBJAction zwbjAction;

	EpointSideMenu moaTodoNextMenu;

	@InjectView(R.id.webForm)
	WebView webViewForm;

	@InjectView(R.id.linShouxie)
	LinearLayout linShouxie;

	/**
	 * Created in `onCreate` on the main thread. Message `what` 1 opens the signing file named by
	 * "filepath", 2 opens the body document, and -1 shows a download-failure toast.
	 */
	Handler mhandler;

	WC_DianJuAction dianjuAction;


	MOAOperationModel currentOpeartion;
	private final int ChoosetTargetRequestCode = 1;
	/**
	 * Semicolon-terminated list of chosen target activity guids, rebuilt each time the dialog
	 * opens; for example, targets A and B give "A;B;".
	 */
	String chooseActivityGuids = "";

	/**
	 * Defaults to "1" (pending) when the intent has no "istodo" extra. Any other value titles the
	 * screen as a done item.
	 */
	String istodo = "1";
	long zwbjdownloadid = 0;
	/**
	 * Must equal "1", together with a non-empty operation list, for the next-step button to
	 * appear. It stays empty when the extra is absent.
	 */
	private String CanHanle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		moaTodoAction = new MOATodoAction(this);
		// Registers for the download manager's callbacks. `onDestroy` removes the registration so
		// the shared manager stops calling this activity after it is gone.
		FrmDownLoadManager.getInstance(this).setDwonLoadListener(this);
		if (getIntent().hasExtra("istodo")) {
			istodo = getIntent().getStringExtra("istodo");
			if (istodo.equals("1"))
				getNbBar().setNBTitle("待办详情");
			else
				getNbBar().setNBTitle("已办详情");
		} else {
			getNbBar().setNBTitle("待办详情");
		}
		if (getIntent().hasExtra("CanHanle")) {
			CanHanle = getIntent().getStringExtra("CanHanle");
		}
		// The layout is set before `setWebViewSetting`, which works on `webViewForm` from this
		// layout.
		setLayout(R.layout.moa_tododetaillayout);
		getNbBar().nbRightText.setText("下一步");
		// Hidden until `SetDetailView` confirms there are operations and that `CanHanle` is "1".
		getNbBar().nbRightText.setVisibility(View.GONE);
		setWebViewSetting();
		MessageItemGuid = getIntent().getStringExtra("messageitemguid");
		showProgress();
		// The reply arrives later in `refresh`, which ends the spinner started on the line above.
		moaTodoAction.getTodoDetailTask(MessageItemGuid, istodo);

		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs on the main thread, so the signing view and toasts are created there, even
				// when the download callback came from elsewhere.
				if (msg.what == 1)
				{
					String filepath = msg.getData().getString("filepath");
					InitDJView(filepath);
				} else if (msg.what == 2) {
					try {
						// `MOATodoAction.zwbjfilepath` is set by `onFinish` before it posts `what`
						// 2. If the intent cannot be started, the catch shows a toast asking the
						// user to install the editor.
						startActivity(zwbjAction
								.getOpenIntent(MOATodoAction.zwbjfilepath));
					} catch (Exception e) {
						EpointToast.showShort(getActivity(), "请安装WPS");
					}
				} else if (msg.what == -1) {
					EpointToast.showShort(getActivity(), "文件下载失败");
				}

			}
		};

		// Listens for the external editor's after-save broadcast. The receiver acts only when the
		// broadcast names this app's package.
		IntentFilter intentFilter = new IntentFilter(
				"cn.wps.moffice.broadcast.AfterSaved");
		registerReceiver(mSaveReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in `onCreate`.
		unregisterReceiver(mSaveReceiver);
		FrmDownLoadManager.getInstance(this).removeDwonLoadListener(this);
	}

	/**
	 * Picks a default zoom only for 120, 160 and 240 dpi screens; other densities keep the WebView
	 * default. Wide viewport plus overview mode fit the form page to the screen width, and
	 * JavaScript is enabled for the form.
	 */
	public void setWebViewSetting() {
		WebSettings ws = webViewForm.getSettings();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int density = dm.densityDpi;
		if (density == 120)
		{
			ws.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (density == 160)
		{
			ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (density == 240)
		{
			ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		// Setting a `WebViewClient` keeps links followed inside the form view instead of handing
		// them to a browser.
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
	 * Method index 2 is the to-do detail and 6 the done detail. Both pass the JSON through
	 * `FrmTaskDealFlow`, whose `deal` callback parses it into `MOATodoAction`'s static fields and
	 * then calls `SetDetailView`. The to-do branch sets the operate bar visible before that, and
	 * the done branch sets it gone. Index 5 carries a Boolean upload result for the edited body
	 * document.
	 */
	@Override
	public void refresh(int methodIndex, Object object) {
		// Hides the spinner for every reply, including the upload result.
		hideProgress();
		// 2: todo detail, 5: edited text uploaded, 6: done detail
		if (methodIndex == 2) {
			FrmTaskDealFlow todoDetailTaskDeal = new FrmTaskDealFlow(this,
					(JsonObject) object,
					new FrmTaskDealFlow.BusinessOperation() {
						@Override
						public void deal() {
							((View) btnOperate.getParent()).setVisibility(View.VISIBLE);
							moaTodoAction
									.getTodoDetailByJson((JsonObject) object);
							SetDetailView();
						}
					}, null, null, null);
			todoDetailTaskDeal.dealFlow();
		} else if (methodIndex == 5) {
			// Unboxing requires the upload task to pass a non-null Boolean.
			if ((Boolean) object) {
				EpointToast.showShort(getActivity(), "正文编辑修改完成");
			} else {
				EpointToast.showShort(getActivity(), "发文原稿上传失败");
			}
		} else if (methodIndex == 6) {
			FrmTaskDealFlow DoneDetailTaskDeal = new FrmTaskDealFlow(this,
					(JsonObject) object,
					new FrmTaskDealFlow.BusinessOperation() {
						@Override
						public void deal() {
							((View) btnOperate.getParent()).setVisibility(View.GONE);
							moaTodoAction
									.getDoneDetailByJson((JsonObject) object);
							SetDetailView();
						}
					}, null, null, null);
			DoneDetailTaskDeal.dealFlow();
		}
	}

	/**
	 * Uses only `MOATodoAction`'s static detail fields, so it must run after `getTodoDetailByJson`
	 * or `getDoneDetailByJson`. It returns at once, changing no view, when `Detail_Isfirst` is
	 * "1".
	 */
	public void SetDetailView() {
		if (MOATodoAction.Detail_Isfirst.equals("1"))
		{
			return;
		}
		// A non-empty PDF URL selects the signing layout. The document is downloaded in the
		// background as "GW.aip" and is opened later by `InitDJView` through the download callback
		// and handler. Otherwise the web form URL is loaded instead.
		if (!MOATodoAction.Detail_PDFDownloadUrl.equals("")) {
			pdfForm.setVisibility(View.VISIBLE);
			webViewForm.setVisibility(View.GONE);
			linShouxie.setVisibility(View.VISIBLE);
			String filepath = MOATodoAction.Detail_PDFDownloadUrl;
			Log.i("Eric", filepath);
			MOADownLoadAction downLoadAction = new MOADownLoadAction(this);
			if (MOABaseInfo.getSignWriteType() == 1) {
				downLoadAction.downloadInBackground(filepath, "GW.aip", "TODO",
						true);
			} else {
				downLoadAction.downloadInBackground(filepath, "GW.aip", "TODO",
						true);
			}

			// Handwriting applies only when the activity allows PDF signing and the user needs a
			// signature. Sign-write type 0 stores the strokes in the file; any other type sends
			// them as nodes (see `getNodes`). `WriteTypes` is static, so it is cleared when
			// signing does not apply and does not carry over from an earlier item.
			if (MOATodoAction.Detail_activityInfo.CanPDFSign.equals("1")
					&& MOABaseInfo.isUserNeedWriteSign()) {
				if (MOABaseInfo.getSignWriteType() == 0) {
					PdfOrNodes = "pdf";
				} else {
					PdfOrNodes = "nodes";
				}
				MOADianJuAction.WriteTypes = MOABaseInfo.getWriteType();
			} else {
				MOADianJuAction.WriteTypes = "";
			}
		} else {
			webViewForm.loadUrl(MOATodoAction.Detail_FormUrl);
			pdfForm.setVisibility(View.GONE);
			webViewForm.setVisibility(View.VISIBLE);
		}
		// The attachment entry is offered only when the item has at least one material.
		if (MOATodoAction.Detail_materialList.size() > 0)
		{
			operateTitles = new String[] { "步骤", "附件" };

		} else {
			operateTitles = new String[] { "步骤" };
		}
		((View) btnOperate.getParent()).setVisibility(View.VISIBLE);

		// Body-document editing is offered only when `Detail_CanZWBJ` is "1". `zwbjAction` is
		// created just then, for the handler's `what` 2 branch.
		if (MOATodoAction.Detail_CanZWBJ.equals("1")) {
			((View) btnZWBJ.getParent()).setVisibility(View.VISIBLE);
			zwbjAction = new MOAZWBJAction(this);
		} else {
			((View) btnZWBJ.getParent()).setVisibility(View.GONE);
		}
		// The next-step button needs both at least one operation and `CanHanle` equal to "1".
		if (MOATodoAction.Detail_operationList.size() > 0
				&& CanHanle.equals("1")) {
			getNbBar().nbRightText.setVisibility(View.VISIBLE);
		} else {
			getNbBar().nbRightText.setVisibility(View.GONE);
		}

	}

	@OnClick(R.id.btnOperate)
	public void OperateOnclick() {
		showOpeartePop();
	}

	/**
	 * The menu is built once, on the first tap, with the `operateTitles` of that moment; later
	 * taps only toggle it. Index 0 opens the steps screen and index 1 the attachment list.
	 */
	private void showOpeartePop() {
		if (null == moaTodoOperateMenu) {
			moaTodoOperateMenu = new MOATodoOperateMenu(this, btnOperate,
					operateTitles, new IconClickListener() {
						@Override
						public void iconClick(int idx) {
							switch (idx) {
							case 0:
								Intent stepIntent = new Intent(getActivity(),
										MOATodoStepActivity.class);
								startActivity(stepIntent);
								break;
							case 1:
								// Turns each material into a map under the keys the attachment
								// list reads: name, download URL, big-file flag, size and guid.
								// The list goes out as a Serializable extra together with the item
								// guid and the attachment permission.
								List<HashMap<String, Object>> mlist = new ArrayList<HashMap<String, Object>>();
								for (MOAMaterialInfoModel model : MOATodoAction.Detail_materialList) {
									HashMap<String, Object> mmap = new HashMap<String, Object>();
									mmap.put("AttachFileName",
											model.MaterialInstanceName);
									mmap.put("AttachDownLoadUrl",
											model.DownLoadUrl);
									mmap.put("IsBigFile", model.isBigFile);
									mmap.put("AttachFileSize",
											model.AttachLength);
									mmap.put("attachguid",
											model.MaterialInstanceGuid);
									mlist.add(mmap);
								}
								Intent attachIntent = new Intent(getActivity(),
										MOAAttachListActivity.class);
								attachIntent.putExtra("attachList",
										(Serializable) mlist);
								attachIntent.putExtra("type", "TODO");
								attachIntent.putExtra("attachtype",
										MOATodoAction.AttachCompetence);
								attachIntent.putExtra("messageitemguid",
										MessageItemGuid);
								startActivity(attachIntent);
								break;
							}
						}
					});
		}
		moaTodoOperateMenu.showOrDismiss();
	}

	/**
	 * Downloads the body document under the item guid with a ".doc" name; for example, guid "abc"
	 * is saved as "abc.doc". When the download finishes, `onFinish` records the path and the
	 * handler opens it for editing.
	 */
	@OnClick(R.id.btnZwbj)
	public void ZwbjOnclick() {
		String filepath = MOATodoAction.Detail_DocDownloadUrl;
		MOADownLoadAction downLoadAction = new MOADownLoadAction(getActivity());

		zwbjdownloadid = downLoadAction.downloadInBackground(filepath,
				MessageItemGuid + ".doc", "TODO", true);
	}


	/**
	 * Builds the names in the same order as `Detail_operationList`, so `onItemClick` can map the
	 * clicked position straight back to its operation.
	 */
	@Override
	public void onNBRight() {
		super.onNBRight();
		String[] items = new String[MOATodoAction.Detail_operationList.size()];
		for (int i = 0; i < MOATodoAction.Detail_operationList.size(); i++) {
			items[i] = MOATodoAction.Detail_operationList.get(i).OperationName;
		}
		ActionSheet menu = new ActionSheet(getActivity());
		menu.setCancelButtonTitle("取消");
		menu.addItems(items);
		menu.setItemClickListener(this);
		menu.setCancelableOnTouchMenuOutside(true);
		menu.showMenu();

	}

	/**
	 * Releases the signing view and saves it with an empty path before leaving. Setting it to null
	 * makes the null checks elsewhere treat it as gone.
	 */
	@Override
	public void onNBBack() {
		super.onNBBack();
		if (null != djContentView) {
			djContentView.disposeResource();
			djContentView.saveFile("");
			djContentView = null;
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * The back key gets the same cleanup and `RESULT_CANCELED` as the navigation-bar back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != djContentView) {
				djContentView.disposeResource();
				djContentView.saveFile("");
				djContentView = null;
			}
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When `SplitType` is "20", the user first picks target branches in a dialog; otherwise the
	 * next-step screen opens at once. Request code 22 sends its result to `onActivityResult`,
	 * which finishes this screen on `RESULT_OK` or reloads the saved signing file on cancel.
	 */
	@Override
	public void onItemClick(int itemPosition) {
		String SplitType = MOATodoAction.Detail_activityInfo.SplitType;
		currentOpeartion = MOATodoAction.Detail_operationList
				.get(itemPosition);
		if (SplitType.equals("20")) {
			chooesTargetDialog();
		} else
		{
			Intent operate = new Intent(getActivity(),
					MOATodoNextStepActivity.class);
			operate.putExtra("operationmodel", currentOpeartion);
			operate.putExtra("messageitemguid", MessageItemGuid);
			operate.putExtra("pdfornodes", PdfOrNodes);
			if (MOABaseInfo.getSignWriteType() == 0) {
				// Calling `getNodes` here also saves the annotated file to the AIP path when
				// sign-write type is 0, in which case the extra is an empty string.
				operate.putExtra("pdfcontent", getNodes());
			} else {
				operate.putExtra("pdfcontent", getNodes());
			}
			operate.putExtra("viewtitle", "事项处理");
			startActivityForResult(operate, 22);
		}
	}

	/**
	 * For sign-write type 0 it saves the file to `getAIPFilePath` and returns "". For other types
	 * it returns the handwriting nodes, turning any reply that starts with "error" into "". With
	 * no signing view it saves nothing and returns "".
	 */
	private String getNodes() {
		String nodes = "";
		if (null != djContentView) {
			if (MOABaseInfo.getSignWriteType() == 0) {
				djContentView.saveFile(MOATodoAction.getAIPFilePath());
			} else {
				nodes = djContentView.getNodes();
				if (nodes.startsWith("error")) {
					nodes = "";
				}
			}
		}
		return nodes;
	}

	/**
	 * Starts with every target checked and its guid in the list. Ticking a target appends its guid
	 * plus ";" and unticking removes it, so for targets A, B and C, unticking B leaves "A;C;".
	 * Confirm starts the next-step screen with this list; cancel does nothing.
	 */
	public void chooesTargetDialog() {

		final List<MOATargetActivityInfoModel> targetList = currentOpeartion.TargetActivityList;
		String[] seachoice = new String[targetList.size()];
		boolean[] checked = new boolean[targetList.size()];

		chooseActivityGuids = "";
		for (int i = 0; i < targetList.size(); i++) {
			seachoice[i] = targetList.get(i).ActivityName;
			checked[i] = true;
			chooseActivityGuids = chooseActivityGuids
					+ currentOpeartion.TargetActivityList.get(i).ActivityGuid
					+ ";";
		}
		// Not cancelable, so the dialog can only be closed with its two buttons.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle("多路选择")
				.setMultiChoiceItems(seachoice, checked,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i, boolean b) {
								if (b) {
									chooseActivityGuids = chooseActivityGuids
											+ currentOpeartion.TargetActivityList
													.get(i).ActivityGuid + ";";
								} else {
									chooseActivityGuids = chooseActivityGuids
											.replace(
													currentOpeartion.TargetActivityList
															.get(i).ActivityGuid
															+ ";", "");
								}

							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {
								dialogInterface.dismiss();
								Intent operate = new Intent(getActivity(),
										MOATodoNextStepActivity.class);
								operate.putExtra("operationmodel",
										currentOpeartion);
								operate.putExtra("choosetargetguids",
										chooseActivityGuids);
								operate.putExtra("messageitemguid",
										MessageItemGuid);
								operate.putExtra("pdfornodes", PdfOrNodes);
								if (MOABaseInfo.getSignWriteType() == 0) {
									operate.putExtra("pdfcontent", getNodes());
								} else {
									operate.putExtra("pdfcontent", getNodes());
								}
								startActivityForResult(operate, 22);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {

							}
						}).show();

	}

	/**
	 * Files ending in "aip" open as temporary files, all others as plain files. Online licensing
	 * is tried only when a signing user id is configured. If licensing or adding the view throws,
	 * a toast is shown and the toolbar is not built, so `dianjuAction` stays null.
	 */
	private void InitDJView(String filePath) {
		djContentView = new DJContentView(getActivity());
		if (filePath.endsWith("aip"))
			djContentView.openTempFile(filePath);
		else
			djContentView.openFile(filePath);
		djContentView.setValue("DEL_FORCETYPE_VALUE", "8192");
		try {
			if (!MOABaseInfo.getDJUserId().equals("")) {
				DJgetLicOnline();
			}
			pdfForm.addView(djContentView);
		} catch (Exception e) {
			EpointToast.showShort(getActivity(), "PDF文件错误");
			return;
		}

		dianjuAction = new WC_DianJuAction(getActivity(), djContentView);
		linShouxie.addView(dianjuAction.getView());
	}

	/**
	 * Either network failure only logs and toasts; `result` then stays "", so the success entry is
	 * not logged. Login is still attempted with the stored login id, and its return value is
	 * logged.
	 */
	private void DJgetLicOnline() {

		String result = "";
		try {
			result = djContentView.getLicOnline(
					"http://www.dianju.cn:9239", MOABaseInfo.getDJUserId());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			ToastUtil.toastShort(getActivity(), "点聚授权失败!");
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.toastShort(getActivity(), "点聚授权失败!");
		} finally {
			if (result.equalsIgnoreCase("ok"))
				LogUtil.Log2Storage("在线注册成功!");

		}

		LogUtil.Log2Storage("点聚登陆" + djContentView.login(FrmDBService.getConfigValue("MOA_KEY_LoginId"), 2, ""));
	}

	/**
	 * An empty path means failure and posts -1. Otherwise the file ending picks the message:
	 * ".doc" opens the body document, ".aip" or ".pdf" builds the signing view. Any other ending
	 * leaves `what` at its default 0, which the handler ignores.
	 */
	@Override
	public void doAfterDownloaded(String filepath) {
		if (!filepath.equals("")) {
			Message msg = new Message();
			if (filepath.endsWith("doc")) {
				msg.what = 2;
			} else if (filepath.endsWith("aip")) {
				msg.what = 1;
			} else if (filepath.endsWith("pdf")) {
				msg.what = 1;
			}
			Bundle b = new Bundle();
			b.putString("filepath", filepath);
			msg.setData(b);
			mhandler.sendMessage(msg);
		} else {
			mhandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Code 21 is the pen-settings screen. Width defaults to 3 and color to 0 when the extras are
	 * missing, and the toolbar and the signing view receive the same pen. Code 22 is the next-step
	 * screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 21) {
			if (resultCode == RESULT_OK) {
				int width, color;
				width = data.getIntExtra("width", 3);
				color = data.getIntExtra("color", 0);
				dianjuAction.setPen(width, color);
				djContentView.setPenProp(width, color);
			}
		} else if (requestCode == 22) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				// After a cancelled step, the file saved by `getNodes` is reopened so the signing
				// view shows the saved strokes. Licensing is then repeated as in `InitDJView`.
				if (null != djContentView
						&& new File(MOATodoAction.getAIPFilePath()).exists()) {
					djContentView.openTempFile(MOATodoAction.getAIPFilePath());
					djContentView.setValue("DEL_FORCETYPE_VALUE", "8192");
					if (!MOABaseInfo.getDJUserId().equals("")) {
						DJgetLicOnline();
					}
				}
			}
		}
	}

	/**
	 * Handles one toolbar code per call; codes not listed here have no effect. Every handled code
	 * except 7 and 13 uses `djContentView` without a null check, so it must already exist. Edits
	 * are followed by `freshPDF` so the view redraws.
	 */
	@Override
	public void OperatedjContentView(int operate, HashMap<String, Object> map) {
		// operate is the code of the signing toolbar button; code 5 needs nothing here
		if (operate == 2) {
			djContentView.insertNote(djContentView.currNodeName,
					7, 0, 0, 0, 0, 0);
			djContentView.freshPDF();
		} else if (operate == 3) {
			djContentView.insertNote(djContentView.currNodeName,
					8, 0, 0, 0, 0, 0);
			djContentView.freshPDF();
		} else if (operate == 9) {
			djContentView.setValue(djContentView.currNodeName, "");
			djContentView.freshPDF();
		} else if (operate == 4) {
			// Codes 4 and 11 read "write_nodename" from `map`, 1 reads "node" and 10 reads
			// "write_nodevalue". Code 4 requires the key to be present, whereas 11 checks for it
			// and 10 checks for a null map.
			String nodename = map.get("write_nodename").toString();
			djContentView.setCurrAction(11);
			djContentView.setValue(nodename,
					":PROP:HWCHARFORMAT:2000,600,600");
		} else if (operate == 7) {
			Intent it = new Intent(getActivity(), MOADJSettingActivity.class);
			startActivityForResult(it, 21);
		} else if (operate == 6) {
			djContentView.setCurrAction(0);
		} else if (operate == 1) {
			String zhaiyao = map.get("node").toString();
			djContentView
					.pasteNodesToArea(djContentView.currNodeName, zhaiyao);
			djContentView.freshPDF();
		} else if (operate == 11) {
			if (map.containsKey("write_nodename")) {
				String nodename = map.get("write_nodename").toString();

				// Converts the text box's corners to page coordinates. For example, corners
				// (100,200) and (400,500) give w = 300 and h = 300, so the note is placed at
				// (2100,2200) with size 10300 by 5300.
				int[] topxy = djContentView.getPageXY(
						djContentView.getLuruText().left,
						djContentView.getLuruText().top);
				int[] bottomxy = djContentView.getPageXY(
						djContentView.getLuruText().right,
						djContentView.getLuruText().bottom);
				int w = bottomxy[0] - topxy[0];
				int h = bottomxy[1] - topxy[1];
				djContentView.insertNote(nodename, 14,
						djContentView.getCurrPage(), topxy[0] + 2000,
						topxy[1] + 2000, w + 10000, h + 5000);
				djContentView.setValue(nodename, ":PROP:FACENAME:宋体");
				djContentView.setValue(nodename, ":PROP:FONTSIZE:14");

				List<String> nodelist = new ArrayList<String>();
				nodelist.add(nodename);
				djContentView.setEditNodes(nodelist);
				djContentView.setEditTextNote(dianjuAction.etKeyCode);
				djContentView.setCurrAction(11);
			}
			// Forces the soft keyboard open so the user can type into the current note.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			djContentView.freshPDF();
		} else if (operate == 10) {
			if (map != null) {
				String writevalue = map.get("write_nodevalue").toString();
				djContentView.setValue(djContentView.currNodeName, writevalue);
				djContentView.freshPDF();
			}
		} else if (operate == 13) {
			ToastUtil.toastShort(getActivity(), "请点击表单中的具体位置来放置签章");
		} else if (operate == 14) {
			// Pages are zero-based, so the last page is `getPageCount() - 1`; with 5 pages, paging
			// forward stops at page 4.
			if (djContentView.getCurrPage() == djContentView.getPageCount() - 1) {
				ToastUtil.toastShort(this, "已是最后一页");
			} else {
				djContentView.changePage(1);
			}
		} else if (operate == 15) {
			if (djContentView.getCurrPage() == 0) {
				ToastUtil.toastShort(this, "已是第一页");
			} else {
				djContentView.changePage(-1);
			}
		} else if (operate == 16) {
			djContentView.setUseFingerWrite(false);
		} else if (operate == 17) {
			djContentView.setUseFingerWrite(true);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}



	@Override
	public void onStart(long id, int fileSize) {

	}

	@Override
	public void onPanse(long id) {

	}

	/**
	 * Same dispatch as `doAfterDownloaded`, but it also records a ".doc" path in
	 * `MOATodoAction.zwbjfilepath`, which the handler and the save receiver read. An ending other
	 * than doc, aip or pdf posts `what` 0, which the handler ignores.
	 */
	@Override
	public void onFinish(long id, String filepath) {

		Message msg = new Message();
		if (filepath.endsWith("doc")) {
			MOATodoAction.zwbjfilepath = filepath;
			msg.what = 2;
		} else if (filepath.endsWith("aip")) {
			msg.what = 1;
		} else if (filepath.endsWith("pdf")) {
			msg.what = 1;
		}
		Bundle b = new Bundle();
		b.putString("filepath", filepath);
		msg.setData(b);
		mhandler.sendMessage(msg);

	}

	/**
	 * Any download error posts -1, which the handler shows as a failed-download toast.
	 */
	@Override
	public void onError(long id, String errInfo) {
		mhandler.sendEmptyMessage(-1);
	}

	@Override
	public void onPercent(long id, int percent, int speed) {

	}

	// uploads the document after WPS reports it was saved
	private BroadcastReceiver mSaveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Saves reported for another package are ignored. The upload's result comes back to
			// `refresh` as method index 5.
			Bundle myBundle = intent.getExtras();
			String packageName = myBundle.getString("ThirdPartyPackage");
			if (getPackageName().equals(packageName)) {
				EpointToast.showLong(WC_TodoDetailActivity.this, "保存...");
				List<HashMap<String, Object>> attachs = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> mmap = new HashMap<String, Object>();
				// The upload sends the file at `MOATodoAction.zwbjfilepath` with an empty
				// attachment guid, type "ZWWord" and the item guid as client guid.
				mmap.put("attachGuid", "");
				mmap.put("path", MOATodoAction.zwbjfilepath);
				mmap.put("name",
						new File(MOATodoAction.zwbjfilepath).getName());
				attachs.add(mmap);
				MOAAttachUploadTask task = new MOAAttachUploadTask(
						5,
						WC_TodoDetailActivity.this);
				task.attches = attachs;
				task.clientGuid = MessageItemGuid;
				task.type = "ZWWord";
				task.start();
			}
		}
	};

}
