/*
 * A signing dialog with semi-transparent controls that hosts a DJContentView pad sized to
 * popLayout. Preferences decide whether the pad is transparent ("SIGN_ISTRANSPARENT", default "1")
 * and whether fingers may write ("isHandWrite"). The pad is built once on the first pre-draw pass,
 * logged in with the stored user ID and given the pen width and colour saved by the colour
 * screens. OK returns RESULT_OK with the strokes as "writeData" only when the "type" extra is
 * empty or "SIGN_AUTO". Any key press closes the dialog.
 */
package com.quaralia.wuchang.dj.actys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dianju.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ClfUtil;
import com.quaralia.wuchang.dj.utils.CommonUtil;

/**
 * 
 * 签章窗口
 */
public class WC_DJSignViewActivity extends Activity {
	private Button btnCancel, btnClean, btnOK;
	private DJContentView popContentView;
	private LinearLayout popLayout;
	private Context context;
	private boolean isListener;
	private WindowManager.LayoutParams lp;
	private boolean flag;
	private String isTransparent = "0", isDrag = "0";
	/**
	 * This alpha, out of 255, goes to the dialog's backgrounds and to the transparent pad's
	 * constructor. 120/255 leaves them about 47% opaque.
	 */
	private int transValue = 120;
	private View view;
	RelativeLayout signPad;
	int mActivityWindowWidth = 0;
	int mActivityWindowHeight = 0;
	int screenWidth = 0, screenHeight = 0;
	float oldX = 0, oldY = 0, newX = 0, newY = 0;
	Point startPoint = null;
	Point endPoint = null;
	private String type = "";// 签章类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		isListener = true;
		flag = true;
		// The value is null when the caller sends no "type" extra. The OK handler treats null the
		// same as empty.
		type = getIntent().getStringExtra("type");// 签章类型

		isTransparent = ClfUtil.getSPString(context, "SIGN_ISTRANSPARENT",
				"1");
		isDrag = ClfUtil.getSPString(context, "SIGN_ISMOVE", "1");
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置对话框的视图
		setFinishOnTouchOutside(false);
		Window win = getWindow();
		win.setBackgroundDrawable(new ColorDrawable(ClfUtil
				.getTransparentColor("#ffffff", 1)));
		setContentView(R.layout.activity_wc__djsign_view);
		btnCancel = (Button) findViewById(R.id.btnCancel1);
		btnClean = (Button) findViewById(R.id.btnClean1);
		btnOK = (Button) findViewById(R.id.btnOK1);
		popLayout = (LinearLayout) findViewById(R.id.popLayout);
		signPad = (RelativeLayout) findViewById(R.id.signPad);
		Point point = ClfUtil.getScreenSize(this);
		screenWidth = point.x;
		screenHeight = point.y;
		LinearLayout signCon = (LinearLayout) findViewById(R.id.signCon);
		signCon.setBackgroundColor(Color.WHITE);
		// setAlpha changes the background drawables themselves, so the white panel and the three
		// buttons all share the translucency given by transValue.
		signCon.getBackground().setAlpha(transValue);
		btnCancel.getBackground().setAlpha(transValue);
		btnClean.getBackground().setAlpha(transValue);
		btnOK.getBackground().setAlpha(transValue);
		// The pad needs popLayout's measured size, which is still 0 before layout. isListener
		// ensures the pad is built only on the first frame.
		popLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// 监听整个activity树加载结束，再加载签章层
						if (isListener) {
							isListener = false;
							// Only the exact string "1" selects the transparent pad. Any other
							// stored value builds the opaque variant.
							if ("1".equals(isTransparent)) {
								popContentView = new DJContentView(context,
										true, popLayout.getWidth(),
										popLayout.getHeight(), 0, transValue,
										false);
							} else {
								popContentView = new DJContentView(context,
										true, popLayout.getWidth(),
										popLayout.getHeight(), 0, false,
										null);
							}

							String userID = ClfUtil.getSPString(context,
									"LOGIN_NAME", "HWSEALDEMO");
							String login_msg = CommonUtil
									.login(context, popContentView, userID); // 初始化电签引擎
							if (!"ok".equals(login_msg)) {
								Toast.makeText(context, login_msg,
										Toast.LENGTH_LONG).show();
							}

							// The keys and defaults match those written by the colour and width
							// screens, so the pad draws with the pen the user previewed.
							int penWidth = ClfUtil.getSPInt(context,
									"penWidth", 15);
							int penColor = ClfUtil.getSPInt(context,
									"penColor", (-16777216));
							popContentView.setPenAttr(penWidth, penColor);

							String is_handwrite = ClfUtil.getSPString(context,
									"isHandWrite", "true"); // 判断是否用手指书写
							if (!"true".equals(is_handwrite)) {
								popContentView.setUseFingerWrite(false);
							}

							popLayout.addView(popContentView);
						}
						return true;
					}
				});

		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				// For any other type the result is a new empty Intent, so the caller gets
				// RESULT_OK with no "writeData" extra.
				if (TextUtils.isEmpty(type)
						|| "SIGN_AUTO".equals(type)) {
					String strPos = popContentView.getNodes();
					intent.putExtra("writeData", strPos);
				}
				setResult(RESULT_OK, intent);
				WC_DJSignViewActivity.this.finish();

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				WC_DJSignViewActivity.this.finish();
			}
		});

		btnClean.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popContentView.undoAll(true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The pad is null if the dialog closes before the first pre-draw, and then there is
		// nothing to save or dispose.
		if (popContentView != null) {
			popContentView.saveFile("");
			popContentView.disposeResource();
			popContentView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only Back, closes the dialog, and the event is still passed on to the
		// default handling.
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
