/*
 * Lets the user pick a place on an AMap map and returns it to the calling screen as a PoiItem. On
 * start the map is centred on the last saved position. Enabling the map's location layer calls
 * activate, which starts a high-accuracy fix; onLocationChanged saves that fix, sets the user's
 * point and city, and runs one nearby POI search. Results from nearby and keyword searches fill
 * MyAdapter's list, and the handler does the keyword searches and places the nearby marker,
 * choosing the work by arg1. The first result, or any tapped row, becomes sendPoi, which the send
 * button returns before closing the screen.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norveno.im.R;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.norveno.im.util.BAUtil;

import java.util.ArrayList;

public class BASendLocationInfoActivity extends BABaseChatActivity implements LocationSource, AMapLocationListener {

    /**
     * 定位Location定位结果
     */
    public static final String INTENT_KEY_LOCATION = "Location";

    private EditText et_serch1;
    private MapView mapView;
    private ListView resultListView;
    private LinearLayout emptyView;
    private ImageButton btn_location_self;
    private AMap aMap;
    private MyAdapter myAdapter;
    /**
     * Holds the latest search, whether keyword or nearby; each new search replaces it.
     */
    private com.amap.api.services.poisearch.PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * The user's position from the last valid fix. It stays null until a fix arrives, and until
     * then the self button's search does nothing.
     */
    private LatLonPoint self_lp;
    /**
     * Marker for the user's position, built when the first nearby result arrives; the self button
     * adds it back after the map is cleared.
     */
    private MarkerOptions self_marker;
    /**
     * Place returned by the send button; it is set to the first result of each search and to any
     * tapped row.
     */
    private PoiItem sendPoi;
    private BAWaitingDialog waitingDialog;

    // 标识是否是刚进入地图后的第一次定位
    private boolean isFirstIn = true;
    // 选中的PoiItem
    private int selectItem = 0;
    // 当前城市
    private String mCity = "";

    /**
     * Opened in init; onLocationChanged writes each valid fix here and init reads it back on the
     * next visit.
     */
    SharedPreferences sp;

    /**
     * findViewById
     */
    private void findViewById() {
        et_serch1 = (EditText) findViewById(R.id.et_search_name);
        // Title fields inherited from the base class are bound directly from this layout.
        titleName = (TextView) findViewById(R.id.tv_title_name);
        titleRightFun1 = (TextView) findViewById(R.id.tv_title_right_fun1);
        titleBackBtn = (TextView) findViewById(R.id.tv_title_back);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_send_location_info);
        findViewById();
        waitingDialog = new BAWaitingDialog(this);
        waitingDialog.setTip(getString(R.string.im_text_please_wait));
        titleName.setText(getString(R.string.im_navigation_location));
        titleBackBtn.setVisibility(View.VISIBLE);
        Drawable backDrawable = BAUtil.getBoundedDrawable(this, R.drawable.im_arrow_left);
        titleBackBtn.setCompoundDrawables(backDrawable, null, null, null);
        titleBackBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        titleRightFun1.setText(getString(R.string.im_chat_send_text_btn));
        // Hidden until the first nearby search returns, so the user cannot send before results
        // exist.
        titleRightFun1.setVisibility(View.GONE);
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rintent = new Intent();
                // The chosen place goes back to the caller under INTENT_KEY_LOCATION, with
                // RESULT_OK.
                rintent.putExtra(INTENT_KEY_LOCATION, sendPoi);
                setResult(RESULT_OK, rintent);
                HideSoftInput();
                finish();
            }
        });
        // 搜索框文字变化监听
        et_serch1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit queues a keyword search 500 ms later (arg1 1) and a dialog dismissal 2
                // s later (what 3). Earlier queued messages are not removed, so every edit runs
                // its own search.
                Message msg = new Message();
                msg.obj = s.toString();
                msg.arg1 = 1;
                handler.sendMessageDelayed(msg, 500);
                handler.sendEmptyMessageDelayed(3, 2000);
            }
        });

        // 搜索框的键盘搜索键监听
        et_serch1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search key starts a search. Returning false lets the editor's
                // default handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Message msg = new Message();
                    msg.obj = et_serch1.getText().toString();
                    msg.arg1 = 1;
                    handler.sendMessageDelayed(msg, 500);
                }
                return false;
            }
        });

        // 回到自己位置按钮
        btn_location_self = (ImageButton) findViewById(R.id.iv_location_self);
        btn_location_self.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing removes any search marker before the user's own marker is added back
                // and the nearby search is run again.
                aMap.clear();
                if (self_marker != null) {
                    aMap.addMarker(self_marker);
                    aMap.moveCamera((CameraUpdateFactory.changeLatLng(self_marker.getPosition())));

                }
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                doSearchQuery(self_lp);
                if (self_lp != null) {
                    waitingDialog.show();
                }
                // The first row is marked again, to match the marker the new nearby search places.
                selectItem = 0;
                myAdapter.notifyDataSetChanged();
            }
        });

        resultListView = (ListView) findViewById(R.id.lv_seachresult);
        emptyView = (LinearLayout) findViewById(R.id.empty);
        resultListView.setEmptyView(emptyView);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        myAdapter = new MyAdapter();
        resultListView.setAdapter(myAdapter);

        // ListView单击获取位置信息
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                aMap.clear();
                // position indexes myAdapter.result directly, the same list the adapter draws its
                // rows from.
                LatLonPoint lp = myAdapter.result.get(position).getLatLonPoint();
                LatLng latlng = new LatLng(lp.getLatitude(), lp.getLongitude());

                PoiItem poi = myAdapter.result.get(position);
                selectItem = position;
                myAdapter.notifyDataSetChanged();
                sendPoi = poi;
                aMap.addMarker(new MarkerOptions().position(latlng).title(poi.toString()).snippet("").draggable(true)); // 添加Marker,显示定位点
                aMap.moveCamera((CameraUpdateFactory.changeLatLng(latlng))); // 调整定位点到屏幕中心
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        });
        init();
    }

    /**
     * Created as a field on the main thread, so its messages run there and may touch views. arg1 1
     * runs a keyword search and arg1 2 places the user's marker from the first nearby result. A
     * message with neither, whose what is 3, only dismisses the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                // The search is limited to mCity, which stays empty until the first fix sets it.
                // It fetches page 0 with up to 10 results.
                query = new PoiSearch.Query(msg.obj.toString(), "190000|110000|200000", mCity);
                query.setPageSize(10);
                query.setPageNum(0);
                query.setCityLimit(true);
                poiSearch = new PoiSearch(getApplicationContext(), query);

                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int rcode) {
                        if (result != null) {
                            // 获取一页返回的数据
                            myAdapter.setData(result.getPois());
                            selectItem = 0;
                            myAdapter.notifyDataSetChanged();
                            // When there are results, the first one becomes sendPoi and is marked
                            // and centred, matching selectItem 0.
                            if (myAdapter.getCount() > 0) {
                                LatLng latlng = new LatLng(myAdapter.result.get(0).getLatLonPoint()
                                        .getLatitude(), myAdapter.result.get(0).getLatLonPoint().getLongitude());

                                PoiItem poi = result.getPois().get(0);
                                sendPoi = poi;
                                aMap.clear();
                                aMap.addMarker(new MarkerOptions().position(latlng)
                                        .title(myAdapter.result.get(0).toString()).snippet("").draggable(true)); // 添加Marker,显示定位点
                                aMap.moveCamera((CameraUpdateFactory.changeLatLng(latlng)));
                                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                            }
                        }
                        // Dismissed whether or not a result came back, so an empty or failed
                        // search still closes the dialog.
                        waitingDialog.dismiss();
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem item, int rcode) {
                    }
                });
                poiSearch.searchPOIAsyn();
                waitingDialog.show();
            } else if (msg.arg1 == 2) {
                // Reads the first row from the adapter rather than msg.obj; doSearchQuery sends
                // this message only when the adapter has at least one row.
                LatLng latlng = new LatLng(myAdapter.result.get(0).getLatLonPoint().getLatitude(),
                        myAdapter.result.get(0).getLatLonPoint().getLongitude());
                // Kept so the self button can restore this marker after aMap.clear().
                self_marker = new MarkerOptions().position(latlng).title(myAdapter.result.get(0).toString())
                        .snippet("").draggable(true);
                aMap.addMarker(self_marker); // 添加Marker,显示定位点
                aMap.moveCamera((CameraUpdateFactory.changeLatLng(latlng)));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                waitingDialog.dismiss();
            } else if(msg.what == 3){
                waitingDialog.dismiss();
            }
        }
    };

    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map object is fetched and set up only once; later calls only move the camera.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        sp = this.getSharedPreferences("location", Context.MODE_PRIVATE);
        // Falls back to fixed coordinates when no fix has been saved yet. The values are stored as
        // strings and parsed back into doubles.
        String slat = sp.getString("lat", "39.90960456049752");
        String slng = sp.getString("lng", "116.3972282409668");
        LatLng lp = new LatLng(Double.valueOf(slat), Double.valueOf(slng));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(lp));
    }

    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);// 禁止展示缩放能力
        aMap.getUiSettings().setLogoPosition(0);
        // Turning on the location layer makes the map call activate with its listener, and that
        // starts positioning.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and releases the location client on pause; when activate runs again it builds a
        // new client.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Removes pending searches and dismissals so they do not run against destroyed views.
        handler.removeCallbacksAndMessages(null);
        // Only matters if a client still exists, because deactivate in onPause normally releases
        // it.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate are ignored, because mListener is null by then.
        if (mListener != null && amapLocation != null) {
            // Only error code 0 counts as a valid fix; any other code is logged with its error
            // info and the fix is dropped.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                LatLonPoint lp = new LatLonPoint(amapLocation.getLatitude(),
                        amapLocation.getLongitude());
                self_lp = lp;
                mCity = amapLocation.getCity();
                // 首次定位后搜索周边
                if (isFirstIn) {
                    // Only the first fix searches nearby; later fixes just update self_lp, mCity
                    // and the saved position.
                    doSearchQuery(lp);
                    isFirstIn = false;
                }
                // Saved so that init can centre on this point on the next visit, before a new fix
                // arrives.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("lat", String.valueOf(lp.getLatitude()));
                editor.putString("lng", String.valueOf(lp.getLongitude()));
                editor.commit();

                aMap.clear();
                // 定位监听只需获取一次，获取后就应该关闭，否则就会一直在监听位置移动
                mlocationClient.stopLocation();
            } else {
                Log.e("BASendLocationInfo", "LocationErr," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    protected void doSearchQuery(LatLonPoint lp) {
        // The keyword, type and city are empty, so the search relies on the circular bound set
        // below to find places near lp.
        query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);
        query.setPageNum(0);
        query.setCityLimit(true);
        // With a null point nothing is searched and no dialog is shown, so the list stays as it
        // was.
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rcode) {
                    if (result != null) {
                        // 获取一页返回的数据
                        myAdapter.setData(result.getPois());
                        myAdapter.notifyDataSetChanged();
                        // The send button appears with the first nearby result set, even when that
                        // set is empty.
                        titleRightFun1.setVisibility(View.VISIBLE);
                        if (myAdapter.getCount() > 0) {
                            PoiItem poi = result.getPois().get(0);
                            sendPoi = poi;
                            Message msg = new Message();
                            msg.arg1 = 2;
                            msg.obj = poi;
                            // Marker placement goes through the handler, whose arg1 2 branch reads
                            // the first adapter row.
                            handler.sendMessage(msg);
                        }
                    }
                    waitingDialog.dismiss();
                }

                @Override
                public void onPoiItemSearched(PoiItem item, int rcode) {
                }
            });
            // Limits the results to 800 metres around lp.
            PoiSearch.SearchBound bound = new PoiSearch.SearchBound(lp, 800, true);
            poiSearch.setBound(bound);
            poiSearch.searchPOIAsyn();
            waitingDialog.show();
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // A client is made only when none exists, so repeated calls do not start a second one.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the field lets the next activate build a new client.
        mlocationClient = null;
    }

    /**
     * Backs the result list with the latest page of PoiItems. The activity's selectItem decides
     * which row shows the check icon.
     */
    public class MyAdapter extends BaseAdapter {

        private ArrayList<PoiItem> result;

        public void setData(ArrayList<PoiItem> result) {
            // Keeps the given list as it is; a later setData replaces it, and notifyDataSetChanged
            // must follow for the list to redraw.
            this.result = result;
        }

        @Override
        public int getCount() {
            // With no data the count is 0, so the list shows emptyView and asks for no rows.
            if (result == null) {
                return 0;
            }
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            if (result == null) {
                // Returns 0 when there is no data, and otherwise the row's getAdName() value
                // rather than the PoiItem.
                return 0;
            }
            return result.get(position).getAdName();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (result == null) {
                return null;
            }

            if (convertView == null) {
                // Each row is inflated once and then reused; the holder keeps its three child
                // views on the row's tag.
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BASendLocationInfoActivity.this).inflate(R.layout.im_item_location_info, null, true);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_location_select_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PoiItem data = result.get(position);

            holder.tv_name.setText(data.toString());
            // The address line joins city, area and snippet with no separator between them.
            holder.tv_address.setText(data.getCityName() + data.getAdName()
                    + data.getSnippet());

            // Visibility is set in both branches, so a reused row does not keep another row's
            // check icon.
            if (selectItem == position) {
                holder.iv_icon.setVisibility(View.VISIBLE);
            } else {
                holder.iv_icon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Per-row cache of the views that getView fills, stored as the row's tag.
     */
    private class ViewHolder {
        private TextView tv_name;
        private TextView tv_address;
        private ImageView iv_icon;
    }
}
