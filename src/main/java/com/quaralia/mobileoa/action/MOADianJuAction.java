/*
 * Builds and drives a bottom toolbar of signing tools around a PDF view (DJContentView). The
 * constructor inflates the layout, copies bundled asset files to external storage, shows only the
 * write modes listed by MOABaseInfo.getWriteType(), and wires each button to onClick. Each click
 * either switches panels locally (full-screen, area or keyboard writing, browsing) or forwards an
 * OperateType_* code and an optional map to the host through the dianjuOperateAct callback, which
 * does the document work. A second, smaller DJContentView is created lazily inside the write area,
 * and its handler turns each finished stroke into a node id that it forwards; MyHandle, registered
 * on the main view, flips the seal button into its undo state. The Context passed in must be an
 * Activity that implements dianjuOperateAct, since the constructor casts it both ways.
 */
package com.quaralia.mobileoa.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianju.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

/**
 * 点聚操作ACTION，需要实现dianjuOperateAct的OperatedjContentView()方法，来进行一些操作点聚控件的操作
 */
public class MOADianJuAction implements View.OnClickListener {

	/**
	 * Target folder for the copied asset files; sealPath and pfxPath below are resolved against
	 * it.
	 */
	private static final String     SDPATH                     = Environment.getExternalStorageDirectory()
																		.getAbsolutePath() + "/dianju/";

	/**
	 * Static, so it is shared by all instances and overwritten on every construction; it is tested
	 * with contains(), so one value can enable several WriteType_* tools at once.
	 */
	public static String            WriteTypes                 = "";

	public static final String      WriteType_FullWrite        = "fullwrite";

	public static final String      WriteType_GaiZhang         = "gaizhang";

	public static final String      WriteType_AreaWrite        = "areawrite";

	public static final String      WriteType_KeyCode          = "keycodewrite";

	/**
	 * Operation codes passed as the first argument of OperatedjContentView; the host Activity
	 * decides what each one does.
	 */
	public static final int         OperateType_Write          = 1;                                 // 局部书写

	public static final int         OperateType_Space          = 2;

	public static final int         OperateType_Enter          = 3;

	public static final int         OperateType_WriteStats     = 4;

	public static final int         OperateType_Delete         = 5;

	public static final int         OperateType_CatStats       = 6;

	public static final int         OperateType_SetStats       = 7;

	public static final int         OperateType_Create         = 8;

	public static final int         OperateType_Clean          = 9;

	public static final int         OperateType_WordIntoContent = 10;                               // 编辑书写把内容加入正文

	public static final int         OperateType_KeyCode        = 11;                                // 状态切换时，初始节点名称及属性

	public static final int         OperateType_FullScrWrite   = 12;                                // 全屏书写状态

	public static final int         OperateType_Gaizhang       = 13;                                // 点击盖章

	public static final int         OperateType_NextPage       = 14;                                // 下一页

	public static final int         OperateType_ProPage        = 15;                                // 上一页

	/** 全屏节点签批 */
	public static final int         QianPiType_FullScrrenNode  = 1;

	/** 局部节点签批 */
	public static final int         QianPiType_AipAreaNode     = 2;

	/**
	 * One-shot flag: the pre-draw listener adds the amplify view to linWriteArea only while this
	 * is true, then clears it so later frames do not add it again.
	 */
	private boolean                 isAmplifyListener          = true;

	/**
	 * Created lazily in onPreDraw and null until the write area first draws; setPen and the
	 * onClick branches that touch it expect that first pre-draw to have happened.
	 */
	private DJContentView           amplifycontentView         = null;

	/**
	 * Registered on contentView in the constructor; its message handling is in MyHandle.
	 */
	MyHandle                        myHandlel                  = new MyHandle();

	public String                   FontPath                   = Environment.getExternalStorageDirectory()
																		.getAbsolutePath() + "/fonts/";

	String                          sealPath                   = SDPATH + "djtest.sel";

	String                          pfxPath                    = SDPATH + "djseal.pfx";

	String                          pfxPwd                     = "<PFX_PASSWORD>";

	Context                         context;

	private int                     screenHeight               = 0;

	/**
	 * Set in the constructor to a third of the screen height, e.g. a 1920 px display gives 640.
	 */
	private int                     keyHeight                  = 0;                                 // 软键盘高度

	LinearLayout                    lin_signtype;

	LinearLayout                    linNextPage;                                                    // 下一页

	/**
	 * Root of the inflated toolbar layout; getView returns it for the host to attach.
	 */
	public View                     operationView;                                                  // 子视图;

	LinearLayout                    linProPage;

	public LinearLayout             linFullWriteBtns;

	Button                          btnF_back, btnF_clearn;

	TextView                        tvWrite, tvCat, tvSetting;

	ImageView                       ivWrite, ivCat;

	Button                          btnCreate, btnClean, btnEnter, btnSpace, btnDelete;

	public EditText                 etKeyCode;

	DJContentView                   contentView;

	LinearLayout                    linCat, linAreaWrite, linSetting, linfullscrWrite, linGaizhang, linKeycode; // 全屏书写，局部书写

	LinearLayout                    linWriteArea, linOperateArea, linOperateBtns;

	ImageView                       ivSetting;

	/**
	 * The constructing Context cast to the callback interface; every forwarded operation goes
	 * through it.
	 */
	public dianjuOperateAct         moperateAct;

	/** 键盘书写节点名称 */
	public String                   wordnodename;

	/**
	 * Implemented by the host; operateType is one of the OperateType_* codes, and itemMap carries
	 * keys such as write_nodename, write_nodevalue or node, or is null for codes that need none.
	 */
	public interface dianjuOperateAct {

		void OperatedjContentView(int operateType, HashMap<String, Object> itemMap);
	}

	/**
	 * 处理盖章文本书写
	 * 
	 * @param mcontext
	 * @param contentView
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	public MOADianJuAction(final Context mcontext, final DJContentView contentView) {
		this.contentView = contentView;
		// The handler set here lets the PDF view post messages back to MyHandle.
		this.contentView.setMyhandler(myHandlel); // 记录盖章点击按钮
		// Throws ClassCastException if the Context does not implement dianjuOperateAct; the
		// Activity cast further down has the same requirement.
		moperateAct = (dianjuOperateAct) mcontext;

		// Inflated with a null parent, so the root's layout params take effect only once the host
		// adds the view.
		operationView = LayoutInflater.from(mcontext).inflate(R.layout.moa_todo_dianju_layout, null);
		context = mcontext;

		// Copy failures are only logged, and construction continues without the copied files.
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "dianju");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Lists the assets folder; copyFiles overwrites same-named files on external storage
			// each time the action is built.
			String[] files = context.getAssets().list("dianju");
			copyFiles(files);
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.d("dianju", "获取assets资源错误！");
		}

		// Display.getHeight gives the default display's height in pixels.
		screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕的高度
		keyHeight = screenHeight / 3;

		// Showing or hiding panels changes the toolbar's layout and the space left for the PDF, so
		// the document is redrawn on every layout change.
		operationView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				MOADianJuAction.this.contentView.freshPDF();
			}
		});

		lin_signtype = (LinearLayout) operationView.findViewById(R.id.lin_signtype);

		linNextPage = (LinearLayout) operationView.findViewById(R.id.lin_nextPage);
		linProPage = (LinearLayout) operationView.findViewById(R.id.lin_propage);

		linFullWriteBtns = (LinearLayout) operationView.findViewById(R.id.linfullwritebackBtn);

		linCat = (LinearLayout) operationView.findViewById(R.id.linCat);

		linAreaWrite = (LinearLayout) operationView.findViewById(R.id.linAreaWrite);

		linSetting = (LinearLayout) operationView.findViewById(R.id.linSetting);

		linfullscrWrite = (LinearLayout) operationView.findViewById(R.id.linfullscrWrite);

		linGaizhang = (LinearLayout) operationView.findViewById(R.id.lingaizhang);

		linKeycode = (LinearLayout) operationView.findViewById(R.id.linKeyCode);

		// Each of the four tool buttons is made visible only when its token appears; otherwise it
		// keeps the visibility the layout gives it.
		WriteTypes = MOABaseInfo.getWriteType();

		if (WriteTypes.contains(WriteType_AreaWrite)) {
			linAreaWrite.setVisibility(View.VISIBLE);
		}

		if (WriteTypes.contains(WriteType_FullWrite)) {
			linfullscrWrite.setVisibility(View.VISIBLE);
		}

		if (WriteTypes.contains(WriteType_GaiZhang)) {
			linGaizhang.setVisibility(View.VISIBLE);
		}

		if (WriteTypes.contains(WriteType_KeyCode)) {
			linKeycode.setVisibility(View.VISIBLE);
		}

		linProPage.setOnClickListener(this);
		linNextPage.setOnClickListener(this);

		btnF_back = (Button) operationView.findViewById(R.id.btn_back);
		btnF_clearn = (Button) operationView.findViewById(R.id.btn_clean);
		btnF_clearn.setOnClickListener(this);
		btnF_back.setOnClickListener(this);

		tvWrite = (TextView) operationView.findViewById(R.id.tvWrite);
		tvCat = (TextView) operationView.findViewById(R.id.tvCat);
		tvSetting = (TextView) operationView.findViewById(R.id.tvSetting);

		ivWrite = (ImageView) operationView.findViewById(R.id.ivWrite);
		ivCat = (ImageView) operationView.findViewById(R.id.ivCat);

		btnCreate = (Button) operationView.findViewById(R.id.btncreate);
		btnClean = (Button) operationView.findViewById(R.id.btnClean);
		btnEnter = (Button) operationView.findViewById(R.id.btnEnter);
		btnSpace = (Button) operationView.findViewById(R.id.btnSpace);
		btnDelete = (Button) operationView.findViewById(R.id.btnDelete);

		etKeyCode = (EditText) operationView.findViewById(R.id.et_KeyCode);

		linWriteArea = (LinearLayout) operationView.findViewById(R.id.linWriteArea);
		linOperateArea = (LinearLayout) operationView.findViewById(R.id.linOperateArea);
		// The operation panel starts hidden; onClick shows it for the writing modes.
		linOperateArea.setVisibility(View.GONE);
		linOperateBtns = (LinearLayout) operationView.findViewById(R.id.linOperateBtns);

		btnClean.setOnClickListener(this);
		btnCreate.setOnClickListener(this);
		btnEnter.setOnClickListener(this);
		btnSpace.setOnClickListener(this);
		btnDelete.setOnClickListener(this);

		linAreaWrite.setOnClickListener(this);
		linSetting.setOnClickListener(this);
		linCat.setOnClickListener(this);
		linKeycode.setOnClickListener(this);
		linGaizhang.setOnClickListener(this);
		linfullscrWrite.setOnClickListener(this);

		etKeyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Commits the typed text when the keyboard's Done action fires or a hardware Enter
				// key goes down: the text is sent as write_nodevalue and the field is cleared.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					String word = etKeyCode.getText().toString();
					HashMap<String, Object> itemMap = new HashMap<String, Object>();
					itemMap.put("write_nodevalue", word);
					moperateAct.OperatedjContentView(OperateType_WordIntoContent, itemMap);
					etKeyCode.setText("");
				}

				// Returning false lets the default editor handling still run.
				return false;
			}
		});

		// Creation of the amplify view is deferred to the first pre-draw of the write area; it
		// spans the full display width and is dip2px(200) minus 20 pixels tall.
		linWriteArea.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (isAmplifyListener) {
					if (amplifycontentView == null) {
						WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						amplifycontentView = new DJContentView(mcontext, true, width, DensityUtil.dip2px(context, 200.0F) - 20, 0);
						// Alpha 0 makes the background fully transparent.
						amplifycontentView.setBackgroundColor(Color.argb(0, 255, 250, 227));
						amplifycontentView.setPenProp(8, 0);

						try {
							// Only ClientProtocolException and IOException are caught and printed,
							// and the result is only logged, so a failed check does not stop
							// setup.
							String licOK = amplifycontentView.getLicOnline("http://www.dianju.cn:9239",
									MOABaseInfo.getDJUserId());
							System.out.println("licOK:" + licOK);
						} catch (ClientProtocolException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// Strokes finished on this view arrive at amplifyhandle.
						amplifycontentView.setMyhandler(amplifyhandle);
						amplifycontentView.login(FrmDBService.getConfigValue("MOA_KEY_LoginId"), 2, "");
					}
					// Reached only while the flag is true, and the flag is cleared right after, so
					// the view is added once; returning true lets drawing proceed.
					linWriteArea.addView(amplifycontentView);
					isAmplifyListener = false;
				}
				return true;
			}
		});

		// isFullSignType returns true, so the create button is shown.
		if (isFullSignType()) {
			btnCreate.setVisibility(View.VISIBLE);
		} else {
			btnCreate.setVisibility(View.GONE);
		}

	}

	/**
	 * 全屏书写
	 * 
	 * @return
	 */
	private boolean isFullSignType() {
		return true;
	}

	public View getView() {
		return operationView;
	}

	/**
	 * 把assets的dianju目录中的文件复制到SD卡
	 * 
	 * @param file
	 *            文件名列表
	 * @throws IOException
	 */
	void copyFiles(String[] file) throws IOException {
		// Writes one output file per asset name to SDPATH plus that name; an exception on one file
		// stops the loop, and later files are not copied.
		for (String fileName : file) {
			saveTo(context.getAssets().open("dianju" + File.separator + fileName), SDPATH + fileName);
		}
	}

	/**
	 * Copies the stream in 1 KB chunks; when it returns normally the result is true, and on
	 * failure it throws instead, after deleting the partial file.
	 */
	public static boolean saveTo(InputStream inputStream, String outputFile) throws IOException {
		boolean Opera = false;
		File file = new File(outputFile);
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.flush();
			Opera = true;
		} finally {
			// The nested finally makes sure the output is closed and a partial file removed even
			// when closing the input throws.
			try {
				inputStream.close();
			} finally {
				if (os != null) {
					os.close();
				}
				if (!Opera) {
					file.delete();
				}
			}
		}

		return Opera;
	}

	public void LoadFont(DJContentView djContentView) {
		// Points the given view at the fonts folder on external storage.
		djContentView.setValue("SET_FONTFILES_PATH", FontPath);
	}

	public void setPen(int penwidth, int color) {
		// Acts on the amplify view only, so it needs the first pre-draw to have created it.
		amplifycontentView.setPenProp(penwidth, color);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		// Area writing shows the operation panel with the small write surface and its buttons,
		// then asks the host to start a hand-written node named from the time; the pattern has 14
		// digits, down to the second, so two clicks within the same second produce the same name.
		if (v == linAreaWrite) // 局部书写
		{

			linOperateArea.setVisibility(View.VISIBLE);
			linWriteArea.setVisibility(View.VISIBLE);
			amplifycontentView.setVisibility(View.VISIBLE);
			linOperateBtns.setVisibility(View.VISIBLE);
			linFullWriteBtns.setVisibility(View.GONE);
			etKeyCode.setVisibility(View.GONE);

			Date time = new Date();
			String handdatestr = new SimpleDateFormat("yyyyMMddHHmmss").format(time);
			String handnodename = "Hand" + handdatestr;

			HashMap<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("write_nodename", handnodename);
			moperateAct.OperatedjContentView(OperateType_WriteStats, itemMap);

			// Marks this tool as the selected one; the disabled state doubles as the selected
			// look.
			setBottomBtns(v);
		} else if (v == linKeycode) // 键盘书写
		{
			// Keyboard writing hides the handwriting surface, shows the text field, and stores the
			// generated Edit node name in wordnodename before the host creates the node.
			linOperateArea.setVisibility(View.VISIBLE);
			linWriteArea.setVisibility(View.GONE);
			linFullWriteBtns.setVisibility(View.GONE);
			linOperateBtns.setVisibility(View.GONE);
			etKeyCode.setVisibility(View.VISIBLE);
			amplifycontentView.setVisibility(View.GONE);

			Date time = new Date();
			String editdatestr = new SimpleDateFormat("yyyyMMddHHmmss").format(time);
			String editnodename = "Edit" + editdatestr;
			wordnodename = editnodename;
			HashMap<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("write_nodename", wordnodename);
			moperateAct.OperatedjContentView(OperateType_KeyCode, itemMap);

			contentView.freshPDF();
			// Focus moves to the text field so typing can start at once.
			etKeyCode.requestFocus();

			setBottomBtns(v);
		} else if (v == linCat) // 浏览、查阅
		{
			// Browse mode hides the operation panel entirely.
			linOperateArea.setVisibility(View.GONE);
			amplifycontentView.setVisibility(View.GONE);
			moperateAct.OperatedjContentView(OperateType_CatStats, null);

			setBottomBtns(v);
		} else if (v == linSetting) // 设置
		{
			// Settings does not call setBottomBtns, so the previously selected tool stays marked.
			moperateAct.OperatedjContentView(OperateType_SetStats, null);
		} else if (v == btnCreate) // 创建节点
		{

			// Starts another timed Hand node without changing panels; names follow the same
			// one-second rule as area writing.
			Date time = new Date();
			String handdatestr = new SimpleDateFormat("yyyyMMddHHmmss").format(time);
			String handnodename = "Hand" + handdatestr;

			HashMap<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("write_nodename", handnodename);
			moperateAct.OperatedjContentView(OperateType_WriteStats, itemMap);
		} else if (v == btnClean) // 橡皮擦除
		{
			moperateAct.OperatedjContentView(OperateType_Clean, null);
		} else if (v == btnDelete) // 退格
		{
			moperateAct.OperatedjContentView(OperateType_Delete, null);
		} else if (v == btnEnter) // 换行
		{
			moperateAct.OperatedjContentView(OperateType_Enter, null);
		} else if (v == btnSpace) // 空格
		{
			moperateAct.OperatedjContentView(OperateType_Space, null);
		} else if (v == linGaizhang) // 盖章
		{

			TextView tv = (TextView) linGaizhang.findViewById(R.id.tvgaizhang);
			// The label text doubles as state: MyHandle sets "撤销" after a seal is placed, so this
			// click clears it and restores the label; otherwise the seal is placed only after the
			// reminder dialog is confirmed.
			if (tv.getText().toString().equals("撤销")) {
				// 点击撤销，清空盖章操作
				moperateAct.OperatedjContentView(OperateType_Clean, null);

				tv.setText("盖章");
			} else {
				showRemind(context, "提示", "请先签批意见,再盖章,否则意见无效!", "知道了");
				amplifycontentView.setVisibility(View.GONE);
			}

		} else if (v == linfullscrWrite) // 全屏书写
		{
			// Full-screen writing hides the small surface, shows only the back and clear buttons,
			// and switches the main view's current action to 4 if it is not already.
			linOperateArea.setVisibility(View.VISIBLE);
			linFullWriteBtns.setVisibility(View.VISIBLE);
			linOperateBtns.setVisibility(View.GONE);
			linWriteArea.setVisibility(View.GONE);
			etKeyCode.setVisibility(View.GONE);

			amplifycontentView.setVisibility(View.GONE);
			contentView.freshPDF();
			if (contentView.getCurrAction() != 4) {
				contentView.setCurrAction(4);
			}

			setBottomBtns(v);
		} else if (v == btnF_back) // 退格
		{
			// linfullscrWrite is disabled only while full-screen writing is the selected tool (see
			// setBottomBtns), so these two buttons act only in that mode.
			if (!linfullscrWrite.isEnabled()) {
				// 全屏书写状态下撤销
				contentView.undoAll(false);
			}
		} else if (v == btnF_clearn) // 清空
		{
			if (!linfullscrWrite.isEnabled()) {
				contentView.undoAll(true);
			}
		} else if (v == linNextPage) {// 下一页

			// Paging is left entirely to the host.
			moperateAct.OperatedjContentView(OperateType_NextPage, null);

		} else if (v == linProPage) {// 上一页
			moperateAct.OperatedjContentView(OperateType_ProPage, null);
		}
	}

	/**
	 * 提示对话框，解决盖章之前须签批意见
	 * 
	 * @param mcontext
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param positiveBtn
	 *            按钮显示文字
	 */
	private void showRemind(final Context mcontext, final String title, final String content, final String positiveBtn) {
		// Confirming the dialog selects the seal tool, places the seal on the main view using the
		// copied seal and certificate files, notifies the host and hides the panel; dismissing the
		// dialog any other way does nothing. Html.fromHtml lets the message carry simple markup.
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle(title)
				.setPositiveButton(positiveBtn, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setBottomBtns(linGaizhang);

						contentView.addSeal(sealPath, pfxPath, pfxPwd, 2);

						moperateAct.OperatedjContentView(OperateType_Gaizhang, null);

						linOperateArea.setVisibility(View.GONE);
					}
				}).setMessage(Html.fromHtml(content)).create().show();
	}

	/**
	 * 点击底部按钮后样式改变
	 * 
	 * @param v
	 */
	private void setBottomBtns(View v) {
		// Re-enables the five tool buttons and then disables v, so exactly one of them reads as
		// selected; linSetting is not part of this set.
		linfullscrWrite.setEnabled(true);
		linAreaWrite.setEnabled(true);
		linKeycode.setEnabled(true);
		linGaizhang.setEnabled(true);
		linCat.setEnabled(true);
		v.setEnabled(false);
	}

	/** 盖章弹窗监听事件类，为了调用外部方法 */
	class MyHandle extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Default dispatch runs first; then message 10001 switches the seal button to its undo
			// label and resets the main view's action.
			super.dispatchMessage(msg);
			if (msg.what == 10001) {
				if (linGaizhang != null)
					linGaizhang.setEnabled(true);

				TextView tv = (TextView) linGaizhang.findViewById(R.id.tvgaizhang);
				tv.setText("撤销");

				contentView.setCurrAction(0); // 清空当前操作，回到预览状态
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler amplifyhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads the id of what was written and then clears the surface so the next stroke
			// starts empty; "-1" is forwarded as a space, "-2" as a line break, and any other id
			// under the "node" key.
			String nodeid = amplifycontentView.getNodes();

			HashMap<String, Object> itemMap = new HashMap<String, Object>();
			amplifycontentView.undoAll(true);
			if (nodeid.equals("-1")) // 按键
			{
				moperateAct.OperatedjContentView(OperateType_Space, itemMap);
			} else if (nodeid.equals("-2")) {
				moperateAct.OperatedjContentView(OperateType_Enter, itemMap);
			} else {
				itemMap.put("node", nodeid);
				moperateAct.OperatedjContentView(QianPiType_FullScrrenNode, itemMap);
			}
			super.handleMessage(msg);
		}
	};

}
