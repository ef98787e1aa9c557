/*
 * Shows the profile of one service account passed in as a BAApp extra and lets the user follow or
 * unfollow it, open it, view its message history or clear its local messages. Creation reads the
 * account id and department from the intent, binds the views and wires the click handlers. Each
 * resume asks the server for the whitelist status, then the follow status, and only then sets up
 * the history row. The shared isFollow field stays null until the follow status arrives, and every
 * follow action checks it first. isClearMsg decides the result sent back when the title back
 * button is used.
 */
package com.norveno.im.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.application.IMApplication;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAOfficialArticleMsg;
import com.norveno.im.data.BAOfficialIsInWhite;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAOfficialUtil;
import com.norveno.im.util.BAUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.databases.BADataHelper;

public class BAOfficialDetailActivity extends BABaseActivity {

	private ImageView mPhoto;
	private TextView mName;
	private TextView mIntroduction;
	private Context context;
	private TextView mDepa;
	private View historyView;
	private Button detailBtn1, detailBtn2;
	private LinearLayout llHistory;
	/**
	 * Three states: null means the follow status has not been loaded, or the request returned
	 * nothing. setAttention refuses with a toast while it is null, and detailBtn1 treats null as
	 * not followed.
	 */
	private Boolean isFollow;
	/**
	 * follow keeps the single character read from the last is_follow reply. deptName and accountID
	 * come from the extras or, failing that, from the app's ext data.
	 */
	private String follow, deptName, accountID;
	private boolean isClearMsg;//是否已消除企务号的消息
	/**
	 * Set only when the extras lacked deptName or accountID. When set, its account intro replaces
	 * the app description on screen and in the history intent.
	 */
	private BAOfficialArticleMsg article;
	private BAApp app;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_official_detail);
		context = this;
		// initDate must run first because initView reads app, article and deptName.
		initDate();
		initView();
		setListener();
	}

	private void initDate() {
		Intent intent = getIntent();
		app = intent.getParcelableExtra("BAApp");
		deptName = intent.getStringExtra("deptName");
		accountID = intent.getStringExtra("account_id");
		// If either extra is empty, both values are taken from the JSON in the app's ext data,
		// even if one extra was present. The app extra must be non-null here.
		if (TextUtils.isEmpty(deptName) || TextUtils.isEmpty(accountID)) {
			String ext_data = app.getExtData();
			Gson gson = new Gson();
			article = gson.fromJson(ext_data, BAOfficialArticleMsg.class);
			deptName = article.getDept_name();
			accountID = article.getAccount_id();
		}
	}

	private void initView() {
		initTitleView(findViewById(R.id.official_detail_title));
		mPhoto = findViewById(R.id.official_photo);
		mName = findViewById(R.id.official_name);
		mIntroduction = findViewById(R.id.tv_official_introduction);
		mDepa = findViewById(R.id.tv_official_depa);
		historyView = findViewById(R.id.view_official_msg_history);
		detailBtn1 = findViewById(R.id.official_detail_btn1);
		detailBtn2 = findViewById(R.id.official_detail_btn2);
		llHistory = findViewById(R.id.ll_official_history);

		titleRightFun1.setBackgroundResource(R.drawable.im_official_menu);
		titleRightFun1.setVisibility(View.VISIBLE);
		titleName.setText(app.getName());
		titleName.setVisibility(View.VISIBLE);
		mName.setText(app.getName());
		if (article == null) {
			mIntroduction.setText(BAUtil.decodeString(app.getDesc() + " "));
		} else {
			mIntroduction.setText(BAUtil.decodeString(article.getAccount_intro() + " "));
		}
		mDepa.setText(deptName);
		// The icon URL holds a "[webserver]" placeholder, which is replaced with the logged-in web
		// server. Every loader callback shows a round-cornered bitmap: the default image on start
		// and cancel, the failure image on failure, and the downloaded image on success.
		ImageLoader.getInstance().displayImage(app.getIcon().replace("[webserver]", BALoginInfos.getInstance().getWebServer()), mPhoto, IMApplication.options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_image_default);
				Bitmap bm_new = BAImageUtil.makeRoundCorner(bitmap);
				((ImageView) view).setImageBitmap(bm_new);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_image_load_failed);
				Bitmap bm_new = BAImageUtil.makeRoundCorner(bitmap);
				((ImageView) view).setImageBitmap(bm_new);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				Bitmap bm_new = BAImageUtil.makeRoundCorner(bitmap);
				((ImageView) view).setImageBitmap(bm_new);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_image_default);
				Bitmap bm_new = BAImageUtil.makeRoundCorner(bitmap);
				((ImageView) view).setImageBitmap(bm_new);
			}
		});
	}

	private void setListener() {
		titleRightFun1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOfficialDialog();
			}
		});
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this title button turns isClearMsg into a result: RESULT_OK tells the
				// caller that messages were cleared.
				if (isClearMsg) {
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
				}
				onBackPressed();
			}
		});
		historyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BAOfficialDetailActivity.this, BAOfficialHistoryActivity.class);
				intent.putExtra("accountId", accountID);
				intent.putExtra("officialPhoto", app.getIcon());
				intent.putExtra("officialName", app.getName());
				if (article == null) {
					intent.putExtra("officialDesc", app.getDesc());
				} else {
					intent.putExtra("officialDesc", article.getAccount_intro());
				}
				startActivity(intent);
			}
		});
		detailBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account screen opens only when the account is known to be followed, and it
				// gets the same three extras this screen read. Otherwise the tap tries to follow,
				// and setAttention shows a toast if the status is still unknown.
				if (isFollow != null && isFollow) {
					Intent intent = new Intent(context, BAOfficialActivity.class);
					intent.putExtra("BAApp", app);
					intent.putExtra("deptName", deptName);
					intent.putExtra("account_id", accountID);
					startActivity(intent);
				} else {
					setAttention();
				}
			}
		});
		detailBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the account is followed this button carries the unfollow label.
				// setAttention always flips whichever state is current.
				setAttention();
			}
		});
	}

	/**
	 * The only caller assigns isFollow just before this runs, so the unboxing below sees a
	 * non-null value. The history block is shown only for followed accounts.
	 */
	private void initMsgHistory() {
		BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(historyView);
		holder.itemName.setText(R.string.im_view_official_history);
		holder.itemIcon.setVisibility(View.VISIBLE);
		if (isFollow) {
			llHistory.setVisibility(View.VISIBLE);
		} else {
			llHistory.setVisibility(View.GONE);
		}
	}

	private void selectOfficialDialog() {
		// The three menu items read entries 0, 1 and 2 of this array, so it must hold at least
		// three strings.
		String[] string = context.getResources().getStringArray(R.array.im_official_array);
		final BABottomPushPopupWindow detailPopup = new BABottomPushPopupWindow(context);
		View popupView = detailPopup.initView(R.layout.im_popup_menu_three_select_item);
		TextView tvQrcode = popupView.findViewById(R.id.tv_operation_item0);
		tvQrcode.setTextSize(18);
		TextView tvClearMsg = popupView.findViewById(R.id.tv_operation_item1);
		tvClearMsg.setTextSize(18);
		TextView tvCancelAttention = popupView.findViewById(R.id.tv_operation_item2);
		tvCancelAttention.setTextSize(18);
		TextView cancelItem = popupView.findViewById(R.id.tv_cancel_item);
		cancelItem.setTextSize(18);

		tvQrcode.setText(string[0]);
		tvQrcode.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));
		// The QR code item is hidden, and its click handler below does nothing.
		tvQrcode.setVisibility(View.GONE);
		tvClearMsg.setText(string[1]);
		tvClearMsg.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));
		tvCancelAttention.setText(string[2]);
		tvCancelAttention.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));
		// Unfollow is offered only when the account is known to be followed.
		if (isFollow != null && isFollow) {
			tvCancelAttention.setVisibility(View.VISIBLE);
		} else {
			tvCancelAttention.setVisibility(View.GONE);
		}
		cancelItem.setText(R.string.im_text_cancel);
		cancelItem.setTextColor(context.getResources().getColor(R.color.colorPopupItemConfirm));
		//点击了二维码
		tvQrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		//点击了清空该号消息记录
		tvClearMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the locally stored messages filed under the app's code, then sets
				// isClearMsg so the title back button reports RESULT_OK.
				BADataHelper.deleteAppMsgByCode(context, app.getCode());
				detailPopup.dismiss();
				isClearMsg = true;
				BAUtil.showToast(context, "消息已清空");
			}
		});
		//点击了取消关注
		tvCancelAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAttention();
				detailPopup.dismiss();
			}
		});
		cancelItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailPopup.dismiss();
			}
		});
		detailPopup.show((Activity) context);
	}

	private void setAttention() {
		// Following cannot be toggled before the follow status has loaded.
		if (isFollow == null) {
			BAUtil.showToast(context, R.string.im_official_toast);
			return;
		}
		getWaitingDialog().show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void[] params) {
				// The status sent is the opposite of the current state: 1 requests a follow when
				// not followed, 0 requests an unfollow when followed.
				int status = 0;
				if (!isFollow) {
					status = 1;
				} else {
					status = 0;
				}
				String webUrl = "[webserver]/index.php/ServiceAccount/ServiceAccApi/setServiceAccFollowStatus";
				String serverUrl = webUrl.replace("[webserver]", BALoginInfos.getInstance().getWebServer());
				String param = "account_id=[account_id]&is_follow=[is_follow]&module=appliance";
				// Both placeholders are filled by plain string replacement, and the shared web
				// parameters from BAOfficialUtil are appended after the body.
				String body = param.replace("[account_id]", accountID).replace("[is_follow]", status + "");
				String responseBody = BAOfficialUtil.sendPost(serverUrl, body + BAOfficialUtil.getWebParam());
				return responseBody;
			}

			@Override
			protected void onPostExecute(String responseBody) {
				super.onPostExecute(responseBody);
				getWaitingDialog().dismiss();
				if (TextUtils.isEmpty(responseBody)) {
					BAUtil.showToast(context, R.string.im_official_toast);
				} else {
					// Reads the one character after `status":"` in the raw reply. For example,
					// `{"status":"1","msg":""}` splits into `{"` and `1","msg":""}`, and
					// characters 0 to 1 of the second piece give "1".
					String status = getSplitChar(responseBody, "status\":\"", 1, 0, 1);
					// "0" shows the failure toast. "1" flips isFollow and updates the buttons and
					// history row. Any other value, including "" from getSplitChar, changes
					// nothing beyond the dismissed dialog.
					if ("0".equals(status)) {
						BAUtil.showToast(context, R.string.im_official_toast);
					} else if ("1".equals(status)) {
						isFollow = !isFollow;
						if (isFollow) {
							detailBtn1.setText(getString(R.string.im_official_in));
							detailBtn2.setText(getString(R.string.im_official_btn_noattention));
							detailBtn2.setVisibility(View.VISIBLE);
							llHistory.setVisibility(View.VISIBLE);
						} else {
							detailBtn1.setText(getString(R.string.im_official_btn_attention));
							detailBtn2.setVisibility(View.GONE);
							llHistory.setVisibility(View.GONE);
						}
					}
				}
			}
		}.execute();
	}

	/**
	 * 解析相应的json包
	 *
	 * @param s         原始数据
	 * @param split     需要分割的字符串
	 * @param pos       分割后的字符串数组的位置
	 * @param beginIdx  字符串的开始位置
	 * @param endIdx    字符串的结束位置
	 */
	private String getSplitChar(String s, String split, int pos, int beginIdx, int endIdx) {
		// Returns "" for empty input, for fewer than pos+1 pieces, for a reversed range, or for a
		// piece no longer than endIdx. With endIdx 1, the piece needs at least two characters:
		// `1"}` gives "1", but a bare `1` gives "". The split argument is treated as a regular
		// expression, and the patterns passed here contain no special characters.
		if (TextUtils.isEmpty(s)) return "";

		String[] not = s.split(split);
		if (not.length <= pos) return "";
		if (beginIdx > endIdx || not[pos].length() <= endIdx) return "";
		return not[pos].substring(beginIdx, endIdx);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the account screen reloads both the whitelist
		// and the follow state, each time behind the waiting dialog.
		isInWhite();
	}

	private void isInWhite() {
		getWaitingDialog().setTip(getString(R.string.im_official_dialog_loading));
		getWaitingDialog().show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void[] params) {
				String webUrl = "[webserver]/index.php/ServiceAccount/ServiceAccApi/getServiceAccWhiteStatus";
				String serverUrl = webUrl.replace("[webserver]",BALoginInfos.getInstance().getWebServer());
				String param = "account_id=[account_id]&module=appliance";
				String body = param.replace("[account_id]", accountID);
				String responseBody = BAOfficialUtil.sendGet(serverUrl, body + BAOfficialUtil.getWebParam());
				return responseBody;
			}

			@Override
			protected void onPostExecute(String responseBody) {
				super.onPostExecute(responseBody);
				getWaitingDialog().dismiss();
				Gson gson = new Gson();
				BAOfficialIsInWhite isInWhite;
				try {
					// A malformed reply is turned into null instead of being thrown. A null parse
					// result or null data leaves is_white empty.
					isInWhite = gson.fromJson(responseBody, BAOfficialIsInWhite.class);
				} catch (JsonParseException e) {
					isInWhite = null;
				}
				String is_white = "";
				if (isInWhite != null && isInWhite.getData() != null) {
					is_white = isInWhite.getData().getIs_white();
				}
				// Views are hidden only when is_white is present and not "1". For example, "0"
				// hides the history row and both buttons, while "1", an empty value or an
				// unreadable reply shows them and goes on to the follow check.
				if (!TextUtils.isEmpty(is_white) && !is_white.equals("1")) {
					llHistory.setVisibility(View.GONE);
					detailBtn1.setVisibility(View.GONE);
					detailBtn2.setVisibility(View.GONE);
				} else {
					llHistory.setVisibility(View.VISIBLE);
					detailBtn1.setVisibility(View.VISIBLE);
					detailBtn2.setVisibility(View.VISIBLE);
					// The second request starts only after the whitelist check, and it shows the
					// waiting dialog again, which was just dismissed above.
					getIsFollowFromServer();
				}
			}
		}.execute();
	}

	private void getIsFollowFromServer() {
		getWaitingDialog().setTip(getString(R.string.im_official_dialog_loading));
		getWaitingDialog().show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void[] params) {
				String webUrl = "[webserver]/index.php/ServiceAccount/ServiceAccApi/getServiceAccFollowStatus";
				String serverUrl = webUrl.replace("[webserver]", BALoginInfos.getInstance().getWebServer());
				String param = "account_id=[account_id]&module=appliance";
				String body = param.replace("[account_id]", accountID);
				String responseBody = BAOfficialUtil.sendGet(serverUrl, body + BAOfficialUtil.getWebParam());
				return responseBody;
			}

			@Override
			protected void onPostExecute(String responseBody) {
				super.onPostExecute(responseBody);
				// An empty reply leaves isFollow unchanged (null on the first load) and skips
				// initMsgHistory, so the follow actions keep refusing.
				if (TextUtils.isEmpty(responseBody)) {
					BAUtil.showToast(context, R.string.im_official_toast);
					getWaitingDialog().dismiss();
					return;
				}
				// Defaults to false, so any is_follow value other than "1", including an
				// unreadable one, counts as not followed.
				isFollow = false;
				if (!TextUtils.isEmpty(responseBody)) {
					follow = getSplitChar(responseBody, "is_follow\":\"", 1, 0, 1);
					if ("0".equals(follow)) {
						isFollow = false;
					} else if ("1".equals(follow)) {
						isFollow = true;
					}
				}
				// The same button layout that setAttention applies after a successful toggle:
				// "enter" plus "unfollow" when followed, a single "follow" button when not.
				if (isFollow) {
					detailBtn1.setText(getString(R.string.im_official_in));
					detailBtn2.setText(getString(R.string.im_official_btn_noattention));
					detailBtn2.setVisibility(View.VISIBLE);
				} else {
					detailBtn1.setText(getString(R.string.im_official_btn_attention));
					detailBtn2.setVisibility(View.GONE);
				}
				getWaitingDialog().dismiss();
				// Must come after isFollow is assigned above, because initMsgHistory unboxes it to
				// choose the history row's visibility.
				initMsgHistory();
			}
		}.execute();
	}
}
