/*
 * A dialog for freehand writing that hosts a DJContentView pad and hands the strokes back to the
 * caller. The pad can only be sized once popLayout has been laid out, so it is built on the first
 * pre-draw pass. It is then logged in with the stored user ID, given the pen settings and added to
 * the layout. OK returns the pad's getNodes string as "writeData" with RESULT_OK. Cancel finishes
 * without setting a result, and Clean undoes every stroke. onDestroy saves and disposes the pad if
 * it was created.
 */
package com.quaralia.wuchang.dj.actys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dianju.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ClfUtil;
import com.quaralia.wuchang.dj.utils.CommonUtil;

public class DjPopKuangWriteActivity extends Activity {
	private Button btnCancel, btnClean, btnOK;
	private DJContentView popContentView;
	private LinearLayout popLayout;
	private Context context;
	/**
	 * onPreDraw fires before every frame, so this flag makes the pad get built and added only
	 * once.
	 */
	private boolean isListener;
	public RelativeLayout rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		isListener = true;
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置对话框的视图
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_dj_pop_kuang_write);
		getWindow().setLayout(-1, -2);

		rl = (RelativeLayout) findViewById(R.id.rl);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnClean = (Button) findViewById(R.id.btnClean);
		btnOK = (Button) findViewById(R.id.btnOK);
		popLayout = (LinearLayout) findViewById(R.id.popLayout);
		// popLayout reports a width and height of 0 until layout has run, so the pad is created
		// here, when the measured size is known.
		popLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// 监听整个activity树加载结束，再加载签章层
						if (isListener) {
							isListener = false;

							popContentView = new DJContentView(context, true,
									popLayout.getWidth(), popLayout.getHeight(), 0);
							popContentView.setBackgroundColor(Color.WHITE);
							String userID = ClfUtil.getSPString(context,
									"LOGIN_NAME", "HWSEALDEMO");
							String login_msg = CommonUtil.login(DjPopKuangWriteActivity.this, popContentView,
									userID); // 初始化电签引擎	
							// A failed login only shows its message in a toast. Setup goes on and
							// the pad is still added.
							if(!"ok".equals(login_msg))
							{
								Toast.makeText(context , login_msg , Toast.LENGTH_LONG).show();
							}
							CommonUtil.initSetting(context, popContentView);// 设置画笔属性	
							String is_handwrite = ClfUtil.getSPString(context,
									"isHandWrite", "true"); // 判断是否用手指书写
							if (!"true".equals(is_handwrite)) {
								popContentView.setUseFingerWrite(false);
							}

							
							popLayout.addView(popContentView);
						}
						// Returning true lets the current frame draw as normal.
						return true;
					}
				});

		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String strPos = popContentView.getNodes();
				// The result reuses the launching intent, so any extras the caller sent come back
				// together with "writeData".
				Intent intent = getIntent();
				intent.putExtra("writeData", strPos);
				setResult(RESULT_OK, intent);
				DjPopKuangWriteActivity.this.finish();

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DjPopKuangWriteActivity.this.finish();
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
		// The null check covers a close before the first pre-draw, when no pad exists yet.
		if (popContentView != null) {
			popContentView.saveFile("");
			popContentView.disposeResource();
			popContentView = null;
		}
		super.onDestroy();
	}
}
