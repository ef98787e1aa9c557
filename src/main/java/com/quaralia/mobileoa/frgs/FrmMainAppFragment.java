package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAMainPageAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.webloader.BaseWebLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：首页显示的应用宫格，点击打开原生界面（className）或网页（webUrl）
 */
public class FrmMainAppFragment extends MOABaseFragment implements AdapterView.OnItemClickListener {

    protected final List<MOAAppConfigModel> apps = new ArrayList<MOAAppConfigModel>();
    protected final AppAdapter adapter = new AppAdapter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.frm_mainapp_fragment);
        getNbBar().setNBTitle("应用");
        getNbBar().nbBack.setVisibility(View.GONE);
        GridView gvApps = (GridView) findViewById(R.id.gvApps);
        gvApps.setAdapter(adapter);
        gvApps.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAppsChanged()) {
            refreshApps();
        }
    }

    /**
     * 回到本页时是否重新读出应用：默认每次都读
     */
    protected boolean isAppsChanged() {
        return true;
    }

    /**
     * 要显示的应用
     */
    protected List<MOAAppConfigModel> loadApps() {
        return MOAMainPageAction.getMainPageAppConfigList();
    }

    protected void refreshApps() {
        apps.clear();
        apps.addAll(loadApps());
        adapter.notifyDataSetChanged();
    }

    /**
     * 宫格和打开的页面上显示的应用名称
     */
    protected String getShowName(MOAAppConfigModel model) {
        return model.moduleName;
    }

    /**
     * 网页应用交给网页的扩展接口类，null为不扩展
     */
    protected String getCustomAPIPath() {
        return null;
    }

    /**
     * 应用图标上的角标，默认不显示
     */
    protected void showTips(TextView tvTips, MOAAppConfigModel model) {
        tvTips.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openModule(apps.get(position));
    }

    /**
     * 有className打开原生界面，否则有webUrl打开网页
     */
    protected void openModule(MOAAppConfigModel model) {
        String name = getShowName(model);
        Intent intent = null;
        if (!TextUtils.isEmpty(model.className)) {
            try {
                intent = new Intent(getActivity(), Class.forName(model.className.trim()));
                intent.putExtra("viewtitle", name);
                putParams(intent, model.params);
            } catch (ClassNotFoundException e) {
                intent = null;
            }
        }
        if (intent == null && !TextUtils.isEmpty(model.webUrl)) {
            intent = new Intent(getActivity(), BaseWebLoader.class);
            intent.putExtra("PAGE_URL", model.webUrl.trim());
            intent.putExtra("PAGE_TITLE", name);
            intent.putExtra("customAPIPath", getCustomAPIPath());
        }
        if (intent == null) {
            EpointToast.showShort(getActivity(), "该应用暂未开放");
            return;
        }
        startActivity(intent);
    }

    /**
     * 模块参数（"名=值"，以分号分隔）交给打开的界面，如网页地址、分类、群号
     */
    private static void putParams(Intent intent, String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        for (String param : params.split(";")) {
            int eq = param.indexOf('=');
            if (eq > 0) {
                intent.putExtra(param.substring(0, eq).trim(), param.substring(eq + 1).trim());
            }
        }
    }

    protected class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.frm_mainapp_item, parent, false);
            }
            MOAAppConfigModel model = apps.get(position);
            ((TextView) convertView.findViewById(R.id.tvAppName)).setText(getShowName(model));
            ImageLoader.getInstance().displayImage(MOACommonAction.getPlatformAppIconUrl(model.imageUrl),
                    (ImageView) convertView.findViewById(R.id.ivAppIcon),
                    FrmAction.getImageLoaderOptions(R.drawable.img_wc_app_default, R.drawable.img_wc_app_default, true, true));
            showTips((TextView) convertView.findViewById(R.id.tvAppTips), model);
            return convertView;
        }
    }
}
