/*
 * Shows a location passed in the Location extra as a PoiItem on an AMap 2D map, with its text and
 * snippet, a centred marker and a fixed zoom. The navigation icon opens a bottom popup listing two
 * external map apps, each shown only when its package is installed, and each option launches that
 * app with the point's latitude and longitude. Every MapView lifecycle call is forwarded from the
 * matching activity override, and the popup is dismissed when the activity stops.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.norveno.im.R;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class BALocationInfoActivity extends BABaseActivity {
    private AMap aMap;
    TextView location_info_title;
    TextView location_info_content;
    ImageView location_info_navi;
    /**
     * The selected point; the title, snippet, marker and both navigation URIs read from it.
     */
    private PoiItem item;
    private BABottomPushPopupWindow popupWindow;
    TextView baidu;
    TextView gaode;
    TextView cancel;
    /**
     * Divider in the popup, hidden as soon as either app is missing.
     */
    ImageView line;
    private RelativeLayout title_view;
    private MapView map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_location_info);
        initTitleView(findViewById(R.id.view_chat_title));
        location_info_title = (TextView) findViewById(R.id.tv_location_info_title);
        location_info_content = (TextView) findViewById(R.id.tv_location_info_content);
        location_info_navi = (ImageView) findViewById(R.id.iv_navi);

        location_info_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both apps missing, the popup is not shown at all; the cancel entry is
                // hidden and a not-found toast appears instead.
                if(baidu.getVisibility()==View.GONE && gaode.getVisibility() == View.GONE){
                    cancel.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getString(R.string.im_location_notfound), Toast.LENGTH_SHORT).show();
                    return;
                }
                popupWindow.show(BALocationInfoActivity.this);
            }
        });

        titleName.setText(getString(R.string.im_navigation_location));
        initPopWindow();

        map = (MapView) findViewById(R.id.map_view);
        // The map view must receive the saved state here before init fetches its map.
        map.onCreate(savedInstanceState);// 此方法必须重写
        item = getIntent().getParcelableExtra("Location");
        location_info_title.setText(item.toString());
        location_info_content.setText(item.getSnippet());
        // aMap is assigned in init, so the UI settings and marker calls must follow it.
        init();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        addMarker();
    }

    private void initPopWindow() {
        popupWindow = new BABottomPushPopupWindow(this);
        View view = popupWindow.initView(R.layout.im_popup_menu_two_select_item);
        baidu = (TextView) view.findViewById(R.id.tv_operation_item1);
        gaode = (TextView) view.findViewById(R.id.tv_operation_item2);
        cancel = (TextView) view.findViewById(R.id.tv_cancel_item);
        line = (ImageView) view.findViewById(R.id.iv_divider_2);
        baidu.setText(getString(R.string.im_location_baidu_map));
        baidu.setTextColor(getResources().getColor(R.color.colorBlack));
        gaode.setTextColor(getResources().getColor(R.color.colorBlack));
        gaode.setText(getString(R.string.im_location_gaode_map));
        cancel.setText(getString(R.string.im_text_cancel));

        // Each option is checked against the installed package list when the popup is built, so an
        // app installed later shows only after the activity is created again.
        if (!isAvilible(getApplicationContext(), "com.baidu.BaiduMap")) {
            baidu.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        if (!isAvilible(getApplicationContext(), "com.autonavi.minimap")) {
            gaode.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The URI carries latitude then longitude, e.g. "location=39.9,116.4"; the intent
                // names no target and relies on an installed app handling the scheme.
                intent.setData(Uri.parse("baidumap://map/navi?location="
                        + item.getLatLonPoint().getLatitude() + "," + item.getLatLonPoint().getLongitude()
                ));
                startActivity(intent);
            }
        });

        gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Intent.getIntent parses the URI string and can throw URISyntaxException,
                    // which is only logged, so the tap then does nothing.
                    Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=慧医&poiname=我的目的地&lat=" + item.getLatLonPoint().getLatitude() + "&lon=" + item.getLatLonPoint().getLongitude() + "&dev=0");
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Collects the names of all installed packages and checks for an exact match; a null list
     * yields no names and therefore false.
     */
    public static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(packageInfos != null){
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 向地图添加marker
     */
    private void addMarker() {
        if (item != null) {
            LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            aMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
            // The camera is centred first and then zoomed to level 18, in two separate moves.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map is fetched once, and the logo position is set only on that first call.
        if (aMap == null) {
            aMap = map.getMap();
            // 如果要设置定位的默认状态，可以在此处进行设置
            aMap.getUiSettings().setLogoPosition(2);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding each lifecycle call keeps the MapView's rendering and resources in step with
        // the activity.
        map.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the popup from outliving the visible activity.
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }
}
