/*
 * Lists the official accounts the user follows: on every resume it fetches the full account list
 * from the web server, keeps the entries whose is_follow is "1" and shows each with a rounded icon
 * and its name. The title bar's right button opens the screen with all accounts, and tapping a row
 * opens the account detail screen with the account packed into a BAApp. initData, getOfficialData
 * and setAdapter run as one sequence on each resume, rebuilding the lists and the adapter, and the
 * fetch result reaches the adapter through the officialAdapter field.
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

public class BAOfficialListActivity extends BABaseActivity {
    private Context context;
    private ListView officialLv;
    private List<BAOfficial.DataBean> officialList;
    /**
     * Followed subset of officialList, recomputed on each successful fetch; it is the list the
     * adapter shows.
     */
    ArrayList<BAOfficial.DataBean> myAttention;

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
        // Reloading here rather than in onCreate lets follow changes made on other screens show up
        // when the user comes back; each resume shows the waiting dialog and sends a new request.
        initData();
    }

    private void initView() {
        initTitleView(findViewById(R.id.official_list_title));
        officialLv = (ListView) findViewById(R.id.im_official_list);
        titleName.setText(getString(R.string.im_official_self));
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the add
        // icon must come back from getBoundedDrawable with its bounds set.
        titleRightFun1.setCompoundDrawables(BAUtil.getBoundedDrawable(context, R.drawable.im_recent_menu_add_no), null, null, null);
        titleRightFun1.setVisibility(View.VISIBLE);
    }


    private void initData() {
        officialList = new ArrayList<BAOfficial.DataBean>();
        myAttention = new ArrayList<BAOfficial.DataBean>();
        getWaitingDialog().setTip(getString(R.string.im_official_dialog_loading));
        getWaitingDialog().show();
        // setAdapter runs right after the request is started, and onPostExecute is delivered later
        // on the main thread, so officialAdapter is in place when the result is applied.
        getOfficialData();
        setAdapter();
    }


    private void setListence() {
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BAOfficialListActivity.this, BAOfficialAllListActivity.class);
                startActivity(intent);

            }
        });

        officialLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to officialLv in this class, so the click position
                // indexes the adapter directly.
                BAOfficial.DataBean bean = officialAdapter.getItem(position);

                Intent intent = new Intent(BAOfficialListActivity.this, BAOfficialDetailActivity.class);
                // initApp turns the row into the BAApp the detail screen receives; deptName and
                // account_id travel as separate extras.
                BAApp app = initApp(bean);
                //传递公众号信息App
                intent.putExtra("BAApp", app);
                intent.putExtra("deptName", bean.getDept_name());
                intent.putExtra("account_id", bean.getAccount_id());
                startActivity(intent);
            }
        });
    }

    public void getOfficialData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String baseUrl = "[webserver]/index.php/ServiceAccount/ServiceAccApi/getServiceAccList"
                        .replace("[webserver]", BALoginInfos.getInstance().getWebServer());
                // The whole account list is requested; which accounts are followed is decided here
                // from is_follow.
                String params_string = "module=appliance" + BAOfficialUtil.getWebParam();

                return BAOfficialUtil.sendGet(baseUrl, params_string);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // An empty or null body, a JSON parse failure and a missing data field all end the
                // same way: a toast and the dialog dismissed, leaving the adapter on the empty
                // list initData created.
                if (TextUtils.isEmpty(result)) {
                    BAUtil.showToast(context, R.string.im_official_toast);
                    getWaitingDialog().dismiss();
                } else {
                    Gson gson = new Gson();
                    BAOfficial officialEntity;
                    try {
                        officialEntity = gson.fromJson(result, BAOfficial.class);
                    } catch (JsonParseException e) {
                        officialEntity = null;
                    }
                    if (officialEntity == null || officialEntity.getData() == null) {
                        BAUtil.showToast(context, R.string.im_official_toast);
                        getWaitingDialog().dismiss();
                        return;
                    }
                    officialList = officialEntity.getData();
                    ArrayList<BAOfficial.DataBean> followed = new ArrayList<BAOfficial.DataBean>();
                    //得到is_follow为1的数据数组
                    for(BAOfficial.DataBean bean:officialList){
                        // "1".equals is false for a null is_follow, so entries without the flag
                        // count as not followed.
                        if("1".equals(bean.getIs_follow())){
                            followed.add(bean);
                        }
                    }
                    myAttention = followed;
                    officialAdapter.setDatas(myAttention, true,null);
                    getWaitingDialog().dismiss();
                }
            }
        }.execute();

    }

    /**
     * Created anew by setAdapter on every resume and read by the click listener and by
     * onPostExecute.
     */
    BACommonAdapter<BAOfficial.DataBean> officialAdapter;
    private void setAdapter() {
        officialAdapter = new BACommonAdapter<BAOfficial.DataBean>(context,
                myAttention, R.layout.im_official_list_item) {
            @Override
            public void convert(BAOfficialViewHolder helper,
                                BAOfficial.DataBean bean, int position) {
                ImageView officialPhoto = (ImageView) helper.getView(R.id.official_list_item_img);
                TextView officialText = (TextView) helper.getView(R.id.
                        official_list_text);
                officialText.setText(bean.getAccount_name());
                // loadImage is not bound to a view, so each callback writes to the officialPhoto
                // captured from this row rather than to its view argument, and only while that row
                // is still tagged with this icon url. The placeholders are
                // rounded: the default image while loading or after a cancel, the failure image on
                // error.
                final String iconUrl = bean.getAccount_icon()
                        .replace("[webserver]", BALoginInfos.getInstance().getWebServer());
                // The url is stored as a tag keyed by the image view's id; binding the same view
                // to another account overwrites it, which is what the callbacks compare against.
                officialPhoto.setTag(R.id.official_list_item_img, iconUrl);
                ImageLoader.getInstance().loadImage(iconUrl, IMApplication.options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (!iconUrl.equals(officialPhoto.getTag(R.id.official_list_item_img))) return;
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.im_image_default);
                        officialPhoto.setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (!iconUrl.equals(officialPhoto.getTag(R.id.official_list_item_img))) return;
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.im_image_load_failed);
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
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.im_image_default);
                        officialPhoto.setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                    }
                });
            }
        };
        officialLv.setAdapter(officialAdapter);
    }

    private BAApp initApp(BAOfficial.DataBean bean) {
        BAApp app = new BAApp();
        // The account id prefixed with "gzh:" serves as both the code and the id of the app.
        app.setCode("gzh:" + bean.getAccount_id());
        app.setId("gzh:" + bean.getAccount_id());
        // The icon is passed as received, with the [webserver] placeholder still in it, unlike the
        // url the list row loads.
        app.setIcon(bean.getAccount_icon());
        app.setName(bean.getAccount_name());
        app.setDesc(bean.getAccount_intro());
        return app;
    }

}
