package com.garsadex.activity.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import com.garsadex.activity.auth.SmsAuthEventListener;
import com.garsadex.activity.auth.SmsAuthView;

/**
 * Content of the SMS auth dialog: the code field, submit, and a button to get a new code that is
 * disabled while the re-get countdown runs.
 */
public class SmsAuthViewImpl extends BaseAuthDlgViewImpl implements SmsAuthView {

	private final RoundEditText codeInput;
	private final TextButton regetButton;
	private final int authType;
	private SmsAuthEventListener smsListener;
	private int secondsLeft;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			secondsLeft--;
			updateReget();
			if (secondsLeft > 0) {
				postDelayed(this, 1000L);
			}
		}
	};

	public SmsAuthViewImpl(Context context, int authType) {
		super(context, "短信认证", false);
		this.authType = authType;

		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp(48));
		rowParams.topMargin = ViewUtils.dp(8);
		codeInput = new RoundEditText(context, "短信验证码");
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		addView(codeInput, rowParams);

		FlatButton submit = new FlatButton(context, "提交");
		addView(submit, new LayoutParams(rowParams));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (smsListener != null) {
					smsListener.onSmsCodeSubmit(codeInput.getText().toString());
				}
			}
		});

		regetButton = new TextButton(context, "");
		ViewUtils.styleText(regetButton, false);
		addView(regetButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		regetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (smsListener != null) {
					smsListener.onSmsCodeRequest();
				}
			}
		});
		updateReget();
	}

	public void setSmsAuthEventListener(SmsAuthEventListener listener) {
		this.smsListener = listener;
	}

	/**
	 * Disables "get a new code" for the given number of seconds; 0 enables it at once.
	 */
	public void setRegetTimeout(int seconds) {
		removeCallbacks(tick);
		secondsLeft = Math.max(0, seconds);
		updateReget();
		if (secondsLeft > 0) {
			postDelayed(tick, 1000L);
		}
	}

	private void updateReget() {
		regetButton.setEnabled(secondsLeft <= 0);
		regetButton.setText(secondsLeft > 0 ? secondsLeft + "秒后可重新获取" : "重新获取验证码");
	}
}
