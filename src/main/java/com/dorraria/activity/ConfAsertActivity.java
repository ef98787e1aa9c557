/*
 * Shows a dialog-style screen explaining why the user left or could not join a meeting, based on a
 * numeric reason code in the launching intent's extras. onCreate reads the code, inflates the
 * layout, turns the code into a localized message through _leaveConfNotify and displays it. The OK
 * button passes the same extras back to the caller with RESULT_FIRST_USER and closes the screen.
 * Back-key releases are consumed and outside touches do not finish it.
 */
package com.dorraria.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tb.confmodulelibs.R;
import com.dorraria.base.ui.activity.BaseActivity;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfAsertActivity extends BaseActivity {

	/**
	 * Used only to log each reason code at warn level before it is mapped to a message.
	 */
	private Logger LOG = LoggerFactory
			.getLogger(ConfAsertActivity.class);

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Together with the onKeyUp override below, this stops the dialog-style window from
		// closing on a tap outside it.
		setFinishOnTouchOutside(false);
		Bundle b = getIntent().getExtras();
		// Stays 0 when the extra is absent; 0 matches no branch in _leaveConfNotify, so the
		// default connect-failed text is shown.
		long reason = 0;
		if (b.containsKey("leave_conf_reason")) {
			reason = b.getLong("leave_conf_reason");
		}
		// Window features must be requested before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tb_activity_conf_asert);
		String msg = _leaveConfNotify(reason);
		TextView tv = (TextView) findViewById(R.id.activity_asert_tv_msg);
		tv.setText(msg);
		findViewById(R.id.activity_asert_btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns every original extra, including leave_conf_reason, so the caller can
				// tell which reason was shown.
				intent.putExtras(getIntent().getExtras());
				// The caller receives RESULT_FIRST_USER rather than RESULT_OK when the user
				// confirms.
				setResult(RESULT_FIRST_USER, intent);
				finish();
                // Called after finish so that it applies to the closing transition; the same
                // animation is used for both enter and exit.
                overridePendingTransition(R.anim.asert_activity_in_and_out, R.anim.asert_activity_in_and_out);
			}
		});
	}

	/**
	 * Consumes the back key on release without calling super, so the activity's default back
	 * handling, which runs on key-up, never starts; all other keys go to super.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Compares the code against each constant in the if/else chain, keeps the string resource of
	 * the first match and returns that resource's text for the current configuration. Several
	 * codes share one message. For example, 12884902095 and 12884902118 both give db_conn_broken,
	 * and 4294967302 and 12884902121 both give attendee_kick.
	 */
	private String _leaveConfNotify(long result) {
		LOG.warn("_leaveConfNotify,leave conf,result," + result);
		// Codes without their own message fall back to the connect-failed text
		int resId = R.string.conf_leave_conf_reason_connect_failed;
		// Worked case: 12884902093 fails this test, matches the next one and yields the
		// max_concurrent_meeting_num text.
		if (12884902092L == result) {
			resId = R.string.conf_leave_conf_reason_serv_licence_expire;
		} else if (12884902093L == result) {
			resId = R.string.conf_leave_conf_reason_max_concurrent_meeting_num;
		} else if (12884902094L == result) {
			resId = R.string.conf_leave_conf_reason_max_concurrent_client_num;
		} else if (12884902095L == result) {
			resId = R.string.conf_leave_conf_reason_db_conn_broken;
		} else if (12884902096L == result) {
			resId = R.string.conf_leave_conf_reason_version_not_match;
		} else if (12884902098L == result) {
			resId = R.string.conf_leave_conf_reason_meeting_id_not_found;
		} else if (12884902114L == result) {
			resId = R.string.conf_leave_conf_reason_db_meeting_open_1;
		} else if (12884902115L == result) {
			resId = R.string.conf_leave_conf_reason_db_meeting_open_2;
		} else if (12884902116L == result) {
			resId = R.string.conf_leave_conf_reason_db_user_join_1;
		} else if (12884902117L == result) {
			resId = R.string.conf_leave_conf_reason_db_user_join_2;
		} else if (12884902118L == result) {
			resId = R.string.conf_leave_conf_reason_db_conn_broken;
		} else if (12884941908L == result) {
			resId = R.string.conf_leave_conf_reason_no_result_set;
		} else if (12884941909L == result) {
			resId = R.string.conf_leave_conf_reason_web_max_meeting_num;
		} else if (12884941910L == result) {
			resId = R.string.conf_leave_conf_reason_web_max_client_num_in_meeting;
		} else if (12884902122L == result) {
			resId = R.string.conf_leave_conf_reason_web_max_client_num_in_meeting;
		} else if (12884941911L == result) {
			resId = R.string.conf_leave_conf_reason_web_max_client_num_in_site;
		} else if (12884941912L == result) {
			resId = R.string.conf_leave_conf_reason_meeting_is_closed;
		} else if (12884941918L == result) {
			resId = R.string.conf_leave_conf_reason_meeting_is_closed;
		} else if (12884941913L == result) {
			resId = R.string.conf_leave_conf_reason_wait_for_host;
		} else if (12884941914L == result) {
			resId = R.string.conf_leave_conf_reason_wrong_join_time;
		} else if (12884941915L == result) {
			resId = R.string.conf_leave_conf_reason_meeting_key_not_exist;
		} else if (12884941916L == result) {
			resId = R.string.conf_leave_conf_reason_web_max_bystander_num_in_meeting;
		} else if (12884941917L == result) {
			resId = R.string.conf_leave_conf_reason_web_max_bystander_num_in_site;
		} else if (12884902091L == result) {
			resId = R.string.conf_leave_conf_reason_duplicate_uid;
		} else if (12884902123L == result) {
			resId = R.string.conf_leave_conf_reason_duplicate_uid;
		} else if (8589984596L == result) {
			resId = R.string.web_join_conf_fail_reason_identify_error;
		} else if (8589984600L == result) {
			resId = R.string.web_join_conf_fail_reason_join_params;
		} else if (8589984601L == result) {
			resId = R.string.web_join_conf_fail_reason_conf_over;
		} else if (8589984602L == result) {
			resId = R.string.conf_leave_conf_reason_meeting_id_not_exit;
		} else if (8589984603L == result) {
			resId = R.string.web_join_conf_fail_reason_conf_over;
		} else if (8589984893L == result) {
			resId = R.string.create_conf_you_already_in_conf;
		} else if (8589984894L == result) {
			resId = R.string.web_join_conf_fail_reason_anonymous_cannot_join;
		} else if (8589984895L == result) {
			resId = R.string.web_join_conf_fail_reason_conf_over;
		} else if (8589984896L == result) {
			resId = R.string.web_join_conf_fail_reason_conf_lock;
		} else if (8589984897L == result) {
			resId = R.string.web_join_conf_fail_reason_conf_has_no_start;
		} else if (8589984898L == result) {
			resId = R.string.web_join_conf_fail_reason_conf_site_amount;
		} else if (8589984899L == result) {
			resId = R.string.conf_leave_conf_reason_web_max_client_num_in_meeting;
		} else if (8589984900L == result) {
			resId = R.string.web_join_conf_fail_reason_conf_pwd_error;
		} else if (8589984695L == result) {
			resId = R.string.create_conf_conf_num_is_full;
		} else if (8589984693L == result) {
			resId = R.string.create_conf_user_is_locked;
		} else if (8589984694L == result) {
			resId = R.string.create_conf_you_can_not_create_conf;
		} else if (4294967302L == result || 12884902121L == result) {
			resId = R.string.conf_leave_conf_reason_attendee_kick;
		}
		String format = "%s";
		// Formatting with "%s" produces the resource text itself, so the returned message is
		// exactly the localized string for resId.
		return String.format(Locale.getDefault(), format, getResources().getString(resId));
	}
}
