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

    private final List<MOAAppConfigModel> apps = new ArrayList<MOAAppConfigModel>();
    private AppAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.frm_mainapp_fragment);
        getNbBar().setNBTitle("应用");
        getNbBar().nbBack.setVisibility(View.GONE);
        GridView gvApp = (GridView) findViewById(R.id.gvApp);
        adapter = new AppAdapter();
        gvApp.setAdapter(adapter);
        gvApp.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        apps.clear();
        apps.addAll(MOAMainPageAction.getMainPageAppConfigList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MOAAppConfigModel model = apps.get(position);
        Intent intent = null;
        if (!TextUtils.isEmpty(model.className)) {
            try {
                intent = new Intent(getActivity(), Class.forName(model.className.trim()));
                intent.putExtra("viewtitle", model.moduleName);
            } catch (ClassNotFoundException e) {
                intent = null;
            }
        }
        if (intent == null && !TextUtils.isEmpty(model.webUrl)) {
            intent = new Intent(getActivity(), BaseWebLoader.class);
            intent.putExtra("PAGE_URL", model.webUrl.trim());
            intent.putExtra("PAGE_TITLE", model.moduleName);
        }
        if (intent == null) {
            EpointToast.showShort(getActivity(), "该应用暂未开放");
            return;
        }
        startActivity(intent);
    }

    class AppAdapter extends BaseAdapter {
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
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_appcommon_adapter, null);
            }
            MOAAppConfigModel model = apps.get(position);
            ((TextView) convertView.findViewById(R.id.tvAppTitle)).setText(model.moduleName);
            ImageLoader.getInstance().displayImage(MOACommonAction.getPlatformAppIconUrl(model.imageUrl),
                    (ImageView) convertView.findViewById(R.id.ivIcon), FrmAction.getImageLoaderOptions(0, 0, true, true));
            return convertView;
        }
    }
}
