/*
 * Shows a list of common apps fetched from the server and downloads the tapped app's package into
 * the apps folder under the storage path. onCreate starts a MOAGetCommonAppListRequestor with a
 * progress indicator showing. Its callback either shows the network status on null, or stores the
 * result in list and attaches AppListAdapter, which reads that same list. A tap builds a target
 * file path from the app name and starts an EpointDownloader only when that path stays inside the
 * apps folder.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.net.EpointDownloader;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.model.MOACommonAppModel;
import com.quaralia.mobileoa.task.MOAGetCommonAppListRequestor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 常用APP列表
 *
 */
public class MOACommonAppActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {

    ImageLoader imageLoader;
    @InjectView(R.id.appList)
    ListView     appList;

    /**
     * Holds the fetched apps and is null until the request callback succeeds; both the adapter and
     * onItemClick read it by position.
     */
    List<MOACommonAppModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = ImageLoader.getInstance();
        setLayout(R.layout.moa_appextend);

        showProgress();
        MOAGetCommonAppListRequestor request = new MOAGetCommonAppListRequestor();
        request.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object value) {
                hideProgress();
                if (value == null) {
                    showNetStatus();
                } else {
                    list = (List<MOACommonAppModel>) value;
                    // The adapter and click listener are attached only after list is set, so
                    // getCount and taps never see a null list.
                    appList.setAdapter(new AppListAdapter());
                    appList.setOnItemClickListener(MOACommonAppActivity.this);
                }
            }
        };
        request.start();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MOACommonAppModel model = list.get(position);
        String folder = AppUtil.getStoragePath() + "/apps/";
        // The file name comes straight from the app name, so a name like ../x gives
        // folder/../x.apk, which the check below rejects.
        String path = folder + model.name + ".apk";
        if (!isInsideFolder(folder, path)) {
            return;
        }
        EpointDownloader d = new EpointDownloader(getContext(), model.url, path);
        d.start();
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            // Canonical paths resolve dot segments and symbolic links, so the prefix comparison is
            // made on real locations.
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Without the trailing separator, a base of /sd/apps would wrongly accept
            // /sd/appsx/a.apk under a plain prefix test.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the download is refused.
            return false;
        }
    }

    class AppListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.moa_appcommon_adapter, null);
                viewHolder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                viewHolder.tvAppTitle = (TextView) view.findViewById(R.id.tvAppTitle);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            MOACommonAppModel model = list.get(i);
            imageLoader.displayImage(model.icon, viewHolder.ivIcon, FrmAction.getImageLoaderOptions(0, 0, true, true));
            viewHolder.tvAppTitle.setText(model.name);

            return view;
        }

    }

    public class ViewHolder {
        public ImageView ivIcon;
        public TextView  tvAppTitle;
    }
}
