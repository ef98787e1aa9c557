/*
 * Shows the signed-in user's service accounts as a list split into followed and unfollowed
 * sections, and reloads it from the web server each time the screen resumes. onResume calls
 * initData, which resets the lists, shows the waiting dialog, starts a background GET and binds a
 * fresh adapter. When the reply arrives, it is parsed with Gson and sorted by is_follow into two
 * groups, each led by an empty header bean, and handed to the adapter. Tapping a row opens the
 * detail screen. Tapping the follow icon posts a follow request and reloads the list on success.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.application.IMApplication;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAOfficial;
import com.norveno.im.ui.adapter.BACommonAdapter;
import com.norveno.im.ui.viewholder.BAOfficialViewHolder;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAOfficialUtil;
import com.norveno.im.util.BAUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bellelin.basdk.data.BAApp;

import java.util.ArrayList;
import java.util.List;

public class BAOfficialAllListActivity extends BABaseActivity {
    private ListView officialLv;
    private List<BAOfficial.DataBean> officialList;
    /**
     * Followed accounts from the last reply; its size also fixes the position of the second
     * section header.
     */
    private ArrayList<BAOfficial.DataBean> myAttention;
    /**
     * Accounts from the last reply that are not followed.
     */
    private ArrayList<BAOfficial.DataBean> noAttention;
    private Context context;
    /**
     * Rebuilt on every resume by setAdapter; both the click listener and getOfficialData reach it
     * through this field.
     */
    BACommonAdapter<BAOfficial.DataBean> officialAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_official_list);
        context = this;
        initView();
        setListence();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than in onCreate, refreshes follow states after returning from
        // the detail screen.
        initData();
    }

    private void initView() {
        initTitleView(findViewById(R.id.official_list_title));
        officialLv = findViewById(R.id.im_official_list);
        titleName.setText(getString(R.string.im_official));
    }

    private void initData() {
        officialList = new ArrayList<>();
        myAttention = new ArrayList<>();
        noAttention = new ArrayList<>();
        getWaitingDialog().setTip(getString(R.string.im_official_dialog_loading));
        getWaitingDialog().show();
        getOfficialData();
        // The adapter is created after the task starts but before its result arrives.
        // onPostExecute runs on the main thread only after this method returns, so officialAdapter
        // is never null there.
        setAdapter();
    }

    private void setListence() {
        officialLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows sit at position 0 and at myAttention.size() + 1. With 2 followed and
                // 3 unfollowed, positions 0 and 3 are headers, 1–2 are followed and 4–6
                // unfollowed. With nothing unfollowed, the second index lies past the end and
                // never matches.
                if (position != 0 && position != myAttention.size() + 1) {
                    BAOfficial.DataBean item = officialAdapter.getItem(position);
                    Intent intent = new Intent(BAOfficialAllListActivity.this, BAOfficialDetailActivity.class);
                    intent.putExtra("BAApp", initApp(item));
                    intent.putExtra("deptName", item.getDept_name());
                    intent.putExtra("account_id", item.getAccount_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 请求服务号列表
     */
    public void getOfficialData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The "[webserver]" placeholder is swapped for the server address from the login
                // info.
                String url = "[webserver]/index.php/ServiceAccount/ServiceAccApi/getServiceAccList";
                url = url.replace("[webserver]", BALoginInfos.getInstance().getWebServer());
                String param = "module=appliance"
                        + BAOfficialUtil.getWebParam();
                // An empty result is treated as a failed request in onPostExecute.
                return BAOfficialUtil.sendGet(url, param);
            }

            @Override
            protected void onPostExecute(String o) {
                super.onPostExecute(o);
                // An empty reply ends the load with a toast and closes the dialog, leaving the
                // list as it was bound, empty.
                if (TextUtils.isEmpty(o)) {
                    BAUtil.showToast(context, R.string.im_official_toast);
                    getWaitingDialog().dismiss();
                    return;
                }
                Gson gson = new Gson();
                BAOfficial baOfficial;
                try {
                    baOfficial = gson.fromJson(o, BAOfficial.class);
                } catch (JsonParseException e) {
                    baOfficial = null;
                }
                if (baOfficial == null || baOfficial.getData() == null) {
                    BAUtil.showToast(context, R.string.im_official_toast);
                    getWaitingDialog().dismiss();
                    return;
                }
                List<BAOfficial.DataBean> list = baOfficial.getData();
                // Another load may already have filled these lists, so they start empty here.
                myAttention.clear();
                noAttention.clear();

                for (BAOfficial.DataBean bean : list) {
                    // "1" means followed and "0" not followed; any other value, including null,
                    // drops the account from the list.
                    if ("1".equals(bean.getIs_follow())) {
                        //已关注
                        myAttention.add(bean);
                    } else if ("0".equals(bean.getIs_follow())) {
                        //未关注
                        noAttention.add(bean);
                    }
                }
                // The list is already empty because initData recreates it, so this clear only
                // matters if the task result is applied twice.
                if (officialList.size() != 0) {
                    officialList.clear();
                }
                // An empty bean is a placeholder for the "followed" header; convert identifies it
                // by position, so its fields are never read.
                officialList.add(new BAOfficial.DataBean());
                officialList.addAll(myAttention);
                // The "not followed" header is added only when there is at least one such account.
                if (noAttention.size() > 0) {
                    officialList.add(new BAOfficial.DataBean());
                    officialList.addAll(noAttention);
                }
                officialAdapter.setDatas(officialList, true, null);
                getWaitingDialog().dismiss();
            }
        }.execute();
    }

    private void setAdapter() {
        officialAdapter = new BACommonAdapter<BAOfficial.DataBean>(context, officialList, R.layout.im_official_list_item) {
            @Override
            public void convert(BAOfficialViewHolder holder, final BAOfficial.DataBean item, final int position) {
                // The same position rule as the click listener: header rows show only the tab
                // text, and account rows hide it.
                if (position == 0 || position == myAttention.size() + 1) {
                    String string = position == 0 ? "已关注" : "未关注";
                    final TextView officialTab = holder.getView(R.id.official_list_item_tab);
                    final RelativeLayout officialItem = holder.getView(R.id.rl_official_list_item);
                    officialTab.setText(string);
                    officialTab.setVisibility(View.VISIBLE);
                    officialItem.setVisibility(View.GONE);
                } else {
                    final ImageView officialPhoto = holder.getView(R.id.official_list_item_img);
                    final ImageView officialImg = holder.getView(R.id.official_list_img);
                    final TextView officialText = holder.getView(R.id.official_list_text);
                    final TextView officialTab = holder.getView(R.id.official_list_item_tab);
                    final RelativeLayout officialItem = holder.getView(R.id.rl_official_list_item);
                    officialTab.setVisibility(View.GONE);
                    officialItem.setVisibility(View.VISIBLE);
                    // Only beans with is_follow "1" or "0" reach this branch, so the follow icon
                    // is hidden exactly for followed accounts.
                    if (item.getIs_follow().equalsIgnoreCase("1")) {
                        officialImg.setVisibility(View.GONE);
                    } else {
                        officialImg.setVisibility(View.VISIBLE);
                    }
                    officialText.setText(item.getAccount_name());
                    officialImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BAUtil.showToast(context,"11111");
                            // The follow request posts for this row's account; the list reloads
                            // afterwards, so the row moves to the followed section.
                            setAttention(item.getAccount_id());
                        }
                    });

                    // The icon address carries the same "[webserver]" placeholder as the request
                    // URLs.
                    final String iconUrl = item.getAccount_icon().replace("[webserver]", BALoginInfos.getInstance().getWebServer());
                    // The URL is stored on the view so that late callbacks for a row whose view
                    // has since been reused for another account can detect this and be ignored.
                    officialPhoto.setTag(R.id.official_list_item_img, iconUrl);
                    ImageLoader.getInstance().loadImage(iconUrl
                            , IMApplication.options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Skips the update if the view now belongs to a different icon URL;
                            // each callback below repeats this check.
                            if (!iconUrl.equals(officialPhoto.getTag(R.id.official_list_item_img))) return;
                            // A default image with rounded corners is shown while the icon
                            // downloads.
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_image_default);
                            officialPhoto.setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (!iconUrl.equals(officialPhoto.getTag(R.id.official_list_item_img))) return;
                            // On failure the row shows a distinct "load failed" image, also with
                            // rounded corners.
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_image_load_failed);
                            officialPhoto.setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (!iconUrl.equals(officialPhoto.getTag(R.id.official_list_item_img))) return;
                            officialPhoto.setImageBitmap(BAImageUtil.makeRoundCorner(loadedImage));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (!iconUrl.equals(officialPhoto.getTag(R.id.official_list_item_img))) return;
                            // A cancelled load falls back to the default image, as at the start of
                            // loading.
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_image_default);
                            officialPhoto.setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));

                        }
                    });
                }
            }
        };
        // Each resume replaces the previous adapter on the ListView with this new one.
        officialLv.setAdapter(officialAdapter);
    }

    //封装一个APP
    private BAApp initApp(BAOfficial.DataBean data) {
        // Wraps the account as an app for the detail screen.
        BAApp app = new BAApp();
        // Code and id are both the account id prefixed with "gzh:"; account "42" becomes "gzh:42".
        // The icon is passed as received, placeholder included.
        app.setCode("gzh:" + data.getAccount_id());
        app.setId("gzh:" + data.getAccount_id());
        app.setIcon(data.getAccount_icon());
        app.setName(data.getAccount_name());
        app.setDesc(data.getAccount_intro());
        return app;
    }

    /**
     * 设置关注、
     */
    private void setAttention(final String id) {
        // The dialog is shown before the task starts and is dismissed in onPostExecute whatever
        // the outcome.
        getWaitingDialog().show();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String url = "[webserver]/index.php/ServiceAccount/ServiceAccApi/setServiceAccFollowStatus";
                url = url.replace("[webserver]", BALoginInfos.getInstance().getWebServer());
                String param = "account_id=[account_id]&is_follow=[is_follow]"
                        + "&module=appliance";
                // is_follow is always "1", so this method only follows. For id "7" the body starts
                // "account_id=7&is_follow=1&module=appliance" before the web parameters are
                // appended.
                param = param.replace("[account_id]", id).replace("[is_follow]", "1");
                param += BAOfficialUtil.getWebParam();
                return BAOfficialUtil.sendPost(url, param);
            }

            @Override
            protected void onPostExecute(String o) {
                super.onPostExecute(o);
                getWaitingDialog().dismiss();
                if (TextUtils.isEmpty(o)) {
                    BAUtil.showToast(context, R.string.im_official_toast);
                } else {
                    // The status is read from the raw text rather than parsed as JSON. For
                    // {"status":"1","msg":"ok"}, splitting on status":" gives {" and
                    // 1","msg":"ok"}, and the first character of the second piece is "1".
                    String status = getSplitChar(o, "status\":\"", 1, 0, 1);
                    // Only "0" and "1" produce a reaction; any other status, including "" from
                    // getSplitChar, does nothing beyond closing the dialog.
                    if ("0".equals(status)) {
                        BAUtil.showToast(context, R.string.im_official_toast);
                    } else if ("1".equals(status)) {
                        BAUtil.showToast(context,"关注成功");
                        // A successful follow reruns the whole load, rebuilding both sections.
                        initData();
                    }
                }
            }
        }.execute();
    }


    /**
     * @param code  字符串源
     * @param split 分隔符
     * @param num   需要截取的序数值(数组第num个成员)
     * @param begin 需要截取的开始位置
     * @param len   需要截取的结束位置
     */
    private String getSplitChar(String code, String split, int num, int begin, int len) {
        // Returns "" whenever the requested piece cannot be taken, so callers only need to compare
        // against expected values.
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        // String.split treats the separator as a regular expression; the separator used here has
        // no special characters. Trailing empty pieces are dropped.
        String[] array = code.split(split);
        // Index num must exist. With num = 1, a text that lacks the separator gives one piece and
        // returns "".
        if (array.length <= num) {
            return "";
        }
        if (begin <= len) {
            // The piece must be strictly longer than len. With begin 0 and len 1, a piece of
            // exactly one character returns "" instead of that character.
            if (array[num].length() > len) {
                return array[num].substring(begin, len);
            }
        }
        return "";
    }
}
