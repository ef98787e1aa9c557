/*
 * Builds the annotation toolbar around a DJContentView that shows a PDF, and turns taps on its
 * buttons into numbered operation codes for the hosting activity through WC_dianjuOperateAct. The
 * constructor copies the files under assets/dianju to external storage and inflates the toolbar
 * layout. It shows only the mode buttons whose keys appear in MOABaseInfo.getWriteType() and
 * registers this object as the click listener. On the first pre-draw of the write area it creates
 * a second, smaller DJContentView that serves as a handwriting pad. The pad's handler turns each
 * finished input into a Write, Space or Enter operation and then clears the pad. setBottomBtns
 * enables the mode buttons and disables the chosen one, and a disabled linfullscrWrite is what
 * allows the undo and clear buttons to act.
 */
package com.quaralia.wuchang.action;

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
import android.widget.RadioButton;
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
 * 手写控件适配文件
 *
 */
public class WC_DianJuAction implements View.OnClickListener {

	/**
	 * 书写操作模式按钮类型
	 */
	public static final int OperateType_Write = 1;
	/**
	 * These codes are the first argument of OperatedjContentView; the activity decides what each
	 * one does, and the click and pad handlers below choose which to send.
	 */
	public static final int OperateType_Space = 2;
	public static final int OperateType_Enter = 3;
	public static final int OperateType_WriteStats = 4;
	public static final int OperateType_Delete = 5;
	public static final int OperateType_CatStats = 6;
	public static final int OperateType_SetStats = 7;
	public static final int OperateType_Create = 8;
	public static final int OperateType_Clean = 9;
	public static final int OperateType_WordIntoContent = 10; // 将输入的文字转成手写形式

	public static final int OperateType_KeyCode = 11;

	/**
	 * 签批区域类型
	 */
	public static final int QianPiType_FullScrrenNode = 1;// 全屏签批
	public static final int QianPiType_AipAreaNode = 2;// 区域签批区

	public static final int OperateType_FullScrWrite = 12; // 全屏签批
	public static final int OperateType_Gaizhang = 13; // 盖章
	public static final int OperateType_NextPage = 14; // 下一页
	public static final int OperateType_ProPage = 15; // 上一页
	public static final int OperateType_PanWrite = 16; // 平移
	public static final int OperateType_HandWrite = 17; // 手写

	/**
	 * Static and overwritten by every constructor, so the last toolbar built decides its value.
	 * Tests use contains, so a value holding both "fullwrite" and "gaizhang" shows both buttons.
	 */
	public static String WriteTypes = ""; 
	public static final String WriteType_FullWrite = "fullwrite"; // 签批
	public static final String WriteType_GaiZhang = "gaizhang"; // 盖章
	public static final String WriteType_AreaWrite = "areawrite"; // 输写输入板
	public static final String WriteType_KeyCode = "keycodewrite"; // 键盘输入
	

	/**
	 * Lets the pre-draw listener add the pad to linWriteArea only once; it is cleared right after
	 * the add, and later draws do nothing.
	 */
	private boolean isAmplifyListener = true;
	private DJContentView amplifycontentView = null;
	/**
	 * Installed on the main contentView. It reacts to message code 10001 by switching the seal
	 * button's label so the next tap undoes the seal.
	 */
	MyHandle myHandlel = new MyHandle();

	ImageView ivSetting;
	/**
	 * Destination of the copied assets. sealPath and pfxPath are built on it, so the copy in the
	 * constructor must succeed before addSeal can find those files.
	 */
	private static final String SDPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/dianju/";
	public String wordnodename;

	public String FontPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/fonts/";
	String sealPath = SDPATH + "djtest.sel";
	String pfxPath = SDPATH + "djseal.pfx";
	String pfxPwd = "1111";

	/**
	 * 屏幕的高度
	 */
	private int screenHeight = 0;

	/**
	 * 键盘高度
	 */
	private int keyHeight = 0;

	/**
	 * mcontext must be an Activity that also implements WC_dianjuOperateAct; the casts to both
	 * types throw ClassCastException otherwise.
	 */
	public WC_DianJuAction(Context mcontext, DJContentView contentView) {
		this.contentView = contentView;
		this.contentView.setMyhandler(myHandlel);

		moperateAct = (WC_dianjuOperateAct) mcontext;
		operationView = LayoutInflater.from(mcontext).inflate(
				R.layout.moa_todo_dianju_layout, null);

		this.context = mcontext;

		// 加载手写资源
		try {
			// The directory is created first so saveTo can open files in it. If listing or copying
			// throws IOException, the remaining files are skipped, but construction continues and
			// the toolbar is still built.
			File path = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "dianju");
			if (!path.exists()) {
				path.mkdirs();
			}
			String[] names = context.getAssets().list("dianju");
			this.copyFiles(names);
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("dianju", "获取assets资源错误！");
		}

		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		// A third of the display height, for example 1920 px gives 640 px.
		keyHeight = screenHeight / 3;

		operationView
				.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						// Any layout change of the toolbar, such as showing or hiding the write
						// area, makes the PDF redraw.
						contentView.freshPDF();
					}
				});
		// 获取控件
		// 基本操作栏
		lin_signtype = (LinearLayout) operationView
				.findViewById(R.id.lin_signtype);
		linNextPage = (LinearLayout) operationView
				.findViewById(R.id.lin_nextPage);
		linProPage = (LinearLayout) operationView.findViewById(R.id.lin_propage);
		linFullWriteBtns = (LinearLayout) operationView
				.findViewById(R.id.linfullwritebackBtn);
		linCat = (LinearLayout) operationView.findViewById(R.id.linCat);
		linAreaWrite = (LinearLayout) operationView
				.findViewById(R.id.linAreaWrite);

		linfullscrWrite = (LinearLayout) operationView
				.findViewById(R.id.linfullscrWrite);
		linGaizhang = (LinearLayout) operationView.findViewById(R.id.lingaizhang);

		linKeycode = (LinearLayout) operationView.findViewById(R.id.linKeyCode);

		WriteTypes = MOABaseInfo.getWriteType();
		


		// Each mode button is hidden by default in the layout unless its key appears in
		// WriteTypes. The check is a substring match against the whole configured string.
		if (WriteTypes.contains(WriteType_AreaWrite))
		{
			linAreaWrite.setVisibility(View.VISIBLE);
		}

		if (WriteTypes.contains(WriteType_FullWrite))
		{
			linfullscrWrite.setVisibility(View.VISIBLE);
		}

		if (WriteTypes.contains(WriteType_GaiZhang))
		{
			linGaizhang.setVisibility(View.VISIBLE);
		}

	

		if (WriteTypes.contains(WriteType_KeyCode))
		{
			linKeycode.setVisibility(View.VISIBLE);
		}

		linProPage.setOnClickListener(this);
		linNextPage.setOnClickListener(this);

		// 全屏签批的撤销、清屏按钮
		btnF_back = (Button) operationView.findViewById(R.id.btn_back);
		btnF_clearn = (Button) operationView.findViewById(R.id.btn_clean);

		btnF_clearn.setOnClickListener(this);
		btnF_back.setOnClickListener(this);
		// 切换模式按钮
		tvWrite = (TextView) operationView.findViewById(R.id.tvWrite);
		tvCat = (TextView) operationView.findViewById(R.id.tvCat);
		tvSetting = (TextView) operationView.findViewById(R.id.tvSetting);

		ivWrite = (ImageView) operationView.findViewById(R.id.ivWrite);
		ivCat = (ImageView) operationView.findViewById(R.id.ivCat);

		btn_bixie = (RadioButton) operationView.findViewById(R.id.btn_bixie);
		btn_shezhi = (Button) operationView.findViewById(R.id.btn_shezhi);
		btn_shouzhi = (RadioButton) operationView.findViewById(R.id.btn_shouzhi);
		btn_chexiao = (Button) operationView.findViewById(R.id.btn_chexiao);
		btn_qingping = (Button) operationView.findViewById(R.id.btn_qingping);

		btn_bixie.setOnClickListener(this);
		btn_shezhi.setOnClickListener(this);
		btn_shouzhi.setOnClickListener(this);
		btn_chexiao.setOnClickListener(this);
		btn_qingping.setOnClickListener(this);

		btnCreate = (Button) operationView.findViewById(R.id.btncreate);
		btnClean = (Button) operationView.findViewById(R.id.btnClean);
		btnEnter = (Button) operationView.findViewById(R.id.btnEnter);
		btnSpace = (Button) operationView.findViewById(R.id.btnSpace);
		btnDelete = (Button) operationView.findViewById(R.id.btnDelete);

		etKeyCode = (EditText) operationView.findViewById(R.id.et_KeyCode);

		linWriteArea = (LinearLayout) operationView
				.findViewById(R.id.linWriteArea);

		linOperateArea = (LinearLayout) operationView.findViewById(R.id.linOperateArea);
		linOperateArea.setVisibility(View.GONE);
		linOperateBtns = (LinearLayout) operationView.findViewById(R.id.linOperateBtns);

		btnClean.setOnClickListener(this);
		btnCreate.setOnClickListener(this);
		btnEnter.setOnClickListener(this);
		btnSpace.setOnClickListener(this);
		btnDelete.setOnClickListener(this);

		linAreaWrite.setOnClickListener(this);
		linCat.setOnClickListener(this);
		linKeycode.setOnClickListener(this);
		linGaizhang.setOnClickListener(this);
		linfullscrWrite.setOnClickListener(this);

		// Fires on the keyboard's Done action or an Enter key-down. It sends the typed text as
		// write_nodevalue with WordIntoContent and then empties the field. It returns false, so
		// the default editor handling still runs.
		etKeyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					String resultstr = etKeyCode.getText().toString();
					HashMap<String, Object> parmmap = new HashMap<String, Object>();
					parmmap.put("write_nodevalue", resultstr);
					moperateAct.OperatedjContentView(
							WC_DianJuAction.OperateType_WordIntoContent, parmmap);
					etKeyCode.setText("");
				}
				return false;
			}

		});

		// Runs before every draw of linWriteArea but acts only while isAmplifyListener is true.
		// The pad is created here because it needs a Context and the display width, so it exists
		// only after the first draw.
		linWriteArea.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (isAmplifyListener) {
							if (amplifycontentView == null) {

								int width = ((WindowManager) mcontext
										.getSystemService(Context.WINDOW_SERVICE))
										.getDefaultDisplay().getWidth();
								// The pad is as wide as the display and 200 dp minus 20 px tall;
								// at density 2.0 that is 400 − 20 = 380 px.
								amplifycontentView = new DJContentView(mcontext,
										true, width, DensityUtil
												.dip2px(context, 200.0F) - 20, 0);

								// An alpha of 0 makes the pad's background fully transparent.
								amplifycontentView
										.setBackgroundColor(Color.argb(0, 255,
												250, 227));
								amplifycontentView.setPenProp(8, 0);
							
								// Network or protocol errors from the online license request are
								// only printed, and the pad is still set up and logged in.
								try {
									String uuid = MOABaseInfo.getDJUserId();
									String li = "http://www.dianju.cn:9239";
									String licOK = amplifycontentView.getLicOnline(li, uuid);
									System.out.println("licOK:"+licOK);
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

								// The handler is attached before login so messages from the pad
								// reach amplifyhandle.
								amplifycontentView
										.setMyhandler(amplifyhandle);

								amplifycontentView.login(FrmDBService
										.getConfigValue("MOA_KEY_LoginId"),
										2, "");
							}
							linWriteArea.addView(amplifycontentView);
							isAmplifyListener = false;
						}

						return true;
					}
				});
		
		// isFullSignType returns true, so btnCreate is made visible.
		if(isFullSignType())
		{
			btnCreate.setVisibility(View.VISIBLE);
		}else
		{
			btnCreate.setVisibility(View.GONE);
		}
	}

	public View getView() {
		return operationView;
	}

	/**
	 * 将assets中dianju目录下的文件复制到SD卡
	 * 
	 * @param names
	 *            assets/dianju下的文件名
	 */
	void copyFiles(String[] names) throws IOException {

		// Each name is opened relative to assets/dianju and written to SDPATH under the same name,
		// so existing copies are replaced on every construction.
		for (String file : names) {
			InputStream inputStream = context.getAssets().open(
					"dianju" + File.separator + file);
			saveTo(inputStream, WC_DianJuAction.SDPATH + file);
		}

	}

	/**
	 * Copies in 1 KB chunks and replaces any existing file. It always returns true, and failures
	 * come out only as an IOException, after both streams are closed and the partial file removed.
	 */
	public static boolean saveTo(InputStream in, String file)
			throws IOException {
		File f = new File(file);
		OutputStream out = null;
		boolean done = false;
		try {
			out = new FileOutputStream(f);
			byte buf[] = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			out.flush();
			// done is set only after the whole copy has been flushed. A failed read or write
			// therefore deletes the partial file, while a failure in close after a full copy keeps
			// it.
			done = true;
		} finally {
			try {
				in.close();
			} finally {
				if (out != null)
					out.close();
				if (!done)
					f.delete();
			}
		}
		return true;
	}

	/**
	 * Implemented by the hosting Activity. parmmap is null for several codes, and otherwise
	 * carries one of the keys write_nodename, write_nodevalue or node.
	 */
	public interface WC_dianjuOperateAct {
		void OperatedjContentView(int qianpitype, HashMap<String, Object> parmmap);
	}

	// 控件
	LinearLayout lin_signtype;
	public LinearLayout linFullWriteBtns;
	LinearLayout linNextPage;
	LinearLayout linProPage;
	LinearLayout linCat;
	LinearLayout linAreaWrite;
	LinearLayout linfullscrWrite;
	LinearLayout linGaizhang;

	Button btnF_back;
	Button btnF_clearn;

	TextView tvWrite;
	TextView tvCat;
	TextView tvSetting;

	ImageView ivWrite;
	ImageView ivCat;

	RadioButton btn_bixie;
	Button btn_shezhi;
	RadioButton btn_shouzhi;
	Button btn_chexiao;
	Button btn_qingping;

	Button btnCreate;
	Button btnClean;
	Button btnEnter;
	Button btnSpace;
	Button btnDelete;

	LinearLayout linKeycode;
	public EditText etKeyCode;
	LinearLayout linWriteArea;
	LinearLayout linOperateArea;
	LinearLayout linOperateBtns;

	// 对象

	Context context;
	DJContentView contentView;
	public View operationView;
	public WC_dianjuOperateAct moperateAct;

	/**
	 * 加载点聚字体
	 * 
	 * @param view
	 */
	public void LoadFont(DJContentView view) {
		// Points the given view at the fonts folder under external storage.
		view.setValue("SET_FONTFILES_PATH", FontPath);
	}

	/**
	 * Affects only the handwriting pad, which exists only after linWriteArea has been drawn once.
	 */
	public void setPen(int nProp, int nValue) {
		amplifycontentView.setPenProp(nProp, nValue);

	}

	@Override
	public void onClick(View v) {
		// 手写输入板事件

		if (v == linAreaWrite) {
			// Shows the pad and its Space/Enter/Delete row and hides the full-screen buttons and
			// the text field. It then opens a new handwriting node named "Hand" followed by a
			// 14-digit yyyyMMddHHmmss time, so two taps in the same second give the same name.
			linOperateArea.setVisibility(View.VISIBLE);
			linWriteArea.setVisibility(View.VISIBLE);
			amplifycontentView.setVisibility(View.VISIBLE);
			linOperateBtns.setVisibility(View.VISIBLE);
			linFullWriteBtns.setVisibility(View.GONE);
			etKeyCode.setVisibility(View.GONE);
			Date curDate = new Date(System.currentTimeMillis());
			String str = "Hand";
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
			str += sdfDate.format(curDate);
			HashMap<String, Object> parmmap = new HashMap<String, Object>();
			parmmap.put("write_nodename", str);
			moperateAct.OperatedjContentView(
					WC_DianJuAction.OperateType_WriteStats, parmmap);

			setBottomBtns(v);

		} else if (v == linKeycode) { // 键盘事件
			// Keyboard mode hides the pad and shows the text field. It stores the node name in
			// wordnodename, built as "Edit" plus the same 14-digit timestamp, before the editor
			// listener sends text for it.
			linOperateArea.setVisibility(View.VISIBLE);
			linWriteArea.setVisibility(View.GONE);
			linFullWriteBtns.setVisibility(View.GONE);
			linOperateBtns.setVisibility(View.GONE);
			etKeyCode.setVisibility(View.VISIBLE);
			amplifycontentView.setVisibility(View.GONE);

			Date curDate = new Date(System.currentTimeMillis());
			wordnodename = "Edit";
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
			wordnodename += sdfDate.format(curDate);
			HashMap<String, Object> parmmap = new HashMap<String, Object>();
			parmmap.put("write_nodename", wordnodename);
			moperateAct.OperatedjContentView(
					WC_DianJuAction.OperateType_KeyCode, parmmap);
			contentView.freshPDF();
			etKeyCode.requestFocus();

			setBottomBtns(v);

		} else if (v == linCat) { // 浏览模式事件

			// Browse mode only hides the operation area and the pad and passes a null parameter
			// map.
			linOperateArea.setVisibility(View.GONE);
			amplifycontentView.setVisibility(View.GONE);
			moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_CatStats,
					null);
			setBottomBtns(v);

		} else if (v == btnCreate) { // 创建事件

			// Starts another handwriting node with a fresh timestamped name without changing which
			// views are visible.
			Date curDate = new Date(System.currentTimeMillis());
			String str = "Hand";
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
			str += sdfDate.format(curDate);
			HashMap<String, Object> parmmap = new HashMap<String, Object>();
			parmmap.put("write_nodename", str);
			moperateAct.OperatedjContentView(
					WC_DianJuAction.OperateType_WriteStats, parmmap);

		} else if (v == btnClean) { // 清空事件

			moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_Clean,
					null);

		} else if (v == btnDelete) { // 删除事件

			moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_Delete,
					null);

		} else if (v == btnEnter) { // 换行事件

			moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_Enter,
					null);

		} else if (v == btnSpace) { // 空格事件

			moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_Space,
					null);

		} else if (v == linGaizhang) {
			
			// The label works as a two-state toggle. MyHandle sets it to "撤销" after a seal is
			// placed, so the next tap sends Clean and restores "盖章". In any other state the tap
			// opens the reminder dialog, and the seal is added only when that dialog's button is
			// pressed.
			TextView tvGaizhang = (TextView) linGaizhang.findViewById(R.id.tvgaizhang);
			
			if(tvGaizhang.getText().toString().equals("撤销"))
			{
				moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_Clean,
						null);
				tvGaizhang.setText("盖章");
				
			}else
			{
				showRemind(context, "提示", "请先签批意见,再盖章,否则意见无效!", "知道了");
				amplifycontentView.setVisibility(View.GONE);
			}
			
		} else if (v == linfullscrWrite) {
			// Full-screen signing hides every input area and shows only its undo and clear
			// buttons. The PDF is refreshed before the action mode is changed.
			linOperateArea.setVisibility(View.GONE);
			linFullWriteBtns.setVisibility(View.VISIBLE);
			linOperateBtns.setVisibility(View.GONE);
			linWriteArea.setVisibility(View.GONE);
			etKeyCode.setVisibility(View.GONE);
			amplifycontentView.setVisibility(View.GONE);
			// 刷新PDF
			contentView.freshPDF();
			if (contentView.getCurrAction() != 4) { // 不是全屏意见则切换
				contentView.setCurrAction(4);
			}

			setBottomBtns(v);
		} // 全屏签批撤销、清屏事件
		else if (v == btnF_back) {
			// Undo acts only while linfullscrWrite is disabled, which setBottomBtns does only when
			// full-screen mode is the chosen mode. This button passes false to undoAll and the
			// clear button passes true.
			if(!linfullscrWrite.isEnabled())
			{
				contentView.undoAll(false);
			}
		} else if (v == btnF_clearn) {
			
			if(!linfullscrWrite.isEnabled())
			{
				contentView.undoAll(true);
			}
			
		} else if (v == linNextPage) {
			
			moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_NextPage,
					null);
			
		} else if (v == linProPage) {
			
			moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_ProPage,
					null);
			
		} // 书写模式事件

		else if (v == btn_bixie) {
			// btn_bixie and btn_shouzhi act as a pair. Checking btn_bixie sends PanWrite and
			// unchecks btn_shouzhi, and unchecking it sends HandWrite. btn_shouzhi does the mirror
			// image.
			if (btn_bixie.isChecked()) {
				moperateAct.OperatedjContentView(
						WC_DianJuAction.OperateType_PanWrite, null);
				btn_shouzhi.setChecked(false);
			} else {
				moperateAct.OperatedjContentView(
						WC_DianJuAction.OperateType_HandWrite, null);
			}

		} else if (v == btn_shezhi) {

			// 设置事件

			moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_SetStats,
					null);

		}

		else if (v == btn_shouzhi) {

			if (btn_shouzhi.isChecked()) {
				moperateAct.OperatedjContentView(
						WC_DianJuAction.OperateType_HandWrite, null);
				btn_bixie.setChecked(false);
			} else {
				moperateAct.OperatedjContentView(
						WC_DianJuAction.OperateType_PanWrite, null);
			}

		}

		else if (v == btn_chexiao) {

			// Same gate as the full-screen undo: nothing happens unless full-screen mode is the
			// current mode.
			if(!linfullscrWrite.isEnabled())
			{
				contentView.undoAll(false);
			}

		} else if (v == btn_qingping) {

			if(!linfullscrWrite.isEnabled())
			{
			contentView.undoAll(true);
			}

		}

	}
	
	/**
	 * 弹框提示
	 * @param title
	 * @param msg
	 * @param button
	 */
	private void showRemind(Context context, String title,String msg,String button)
	{
		// The message is parsed as HTML. The dialog has only a positive button, so closing it with
		// Back adds no seal and leaves the mode buttons as they were.
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setPositiveButton(button, new DialogInterface.OnClickListener()
		{	
			public void onClick(DialogInterface dialog, int which)
			{
				// Pressing the button marks the seal mode as chosen, places the seal with the seal
				// and certificate files under SDPATH, tells the activity, and hides the operation
				// area.
				setBottomBtns(linGaizhang);
				
				contentView.addSeal(sealPath, pfxPath, pfxPwd, 2);
				
				moperateAct.OperatedjContentView(WC_DianJuAction.OperateType_Gaizhang,
						null);
				
				linOperateArea.setVisibility(View.GONE);
			}
		})
		.setMessage(Html.fromHtml(msg))
		.create().show();
	}
	
	/**
	 * 设置底部按钮可用
	 * @param view
	 */
	private void setBottomBtns(View view)
	{
		// All five mode buttons are re-enabled before the chosen one is disabled, so switching
		// modes re-enables the previous one.
		linfullscrWrite.setEnabled(true);
		linAreaWrite.setEnabled(true);
		linKeycode.setEnabled(true);
		linGaizhang.setEnabled(true);
		linCat.setEnabled(true);
		
		view.setEnabled(false);
	}

	/**
	 * dispatchMessage runs the normal handling first and then, for code 10001, re-enables the seal
	 * button, relabels it for undo and sets the content view's current action to 0.
	 */
	class MyHandle extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 10001) {
				if(linGaizhang!=null)
				{
					linGaizhang.setEnabled(true);
				}
				
				TextView tvGaizhang = (TextView) linGaizhang.findViewById(R.id.tvgaizhang);
				tvGaizhang.setText("撤销");
				
				contentView.setCurrAction(0);
				
			}
		}

	}

	/**
	 * Called through the pad's handler. It reads the pad's node string and clears the pad before
	 * forwarding, so each input is sent once. "-1" becomes Space and "-2" becomes Enter, each with
	 * an empty map. Any other string is sent as Write under the key "node".
	 */
	private Handler amplifyhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String nodes = amplifycontentView.getNodes();

			HashMap<String, Object> parmmap = new HashMap<String, Object>();
			
			amplifycontentView.undoAll(true);

			if (nodes.equals("-1")) {

				moperateAct.OperatedjContentView(
						WC_DianJuAction.OperateType_Space, parmmap);

			} else if (nodes.equals("-2")) {

				moperateAct.OperatedjContentView(
						WC_DianJuAction.OperateType_Enter, parmmap);

			} else {

				parmmap.put("node", nodes);

				moperateAct.OperatedjContentView(
						WC_DianJuAction.OperateType_Write, parmmap);

			}

			super.handleMessage(msg);
		}
	};
	
	// 是否全屏签批
	private boolean isFullSignType()
	{
		return true;
	}

}
