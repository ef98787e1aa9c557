/*
 * Shows a fixed menu of attachment sources and opens MOAChooseAttachListActivity for the one
 * tapped. titles and iconRes are parallel arrays; initData swaps in a five-entry version when
 * MOABaseInfo.isWxxEnable() returns 1, and AttacthAdapter draws one row per title. onItemClick
 * turns the row position into the "type" and "viewtitle" extras and starts the list for a result
 * with request code 1000. A result of 1000 closes this activity too.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class MOAChooseAttachManagerActivity extends MOABaseActivity implements
        AdapterView.OnItemClickListener {

    @InjectView(R.id.moa_attach_manager_listview)
    ListView listView;
    @InjectView(R.id.moa_attach_manager_tab_layout)
    LinearLayout tabLayout;
    @InjectView(R.id.moa_attach_manager_tab_layout_line)
    LinearLayout tabLayoutLine;

    /**
     * Default four-entry menu; each index must line up with the same index in iconRes and with the
     * matching case in onItemClick.
     */
    String[] titles = {"待办", "邮件", "分类信息", "网络硬盘",};
    int[] iconRes = {R.drawable.moa_attacth_icon_todo,
            R.drawable.moa_attacth_icon_mail,
            R.drawable.moa_attacth_icon_classify,
            R.drawable.moa_attacth_icon_netdisk,};

    AttacthAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_attach_manager);
        getNbBar().setNBTitle("附件库");
        listView.setOnItemClickListener(this);
        // The tab strip and its indicator are hidden on this screen, so only the list shows.
        tabLayout.setVisibility(View.GONE);
        tabLayoutLine.setVisibility(View.GONE);
        initData();
    }

    private void initData() {
        // This runs before the adapter is built, so getCount already sees the final length of
        // titles.
        if (MOABaseInfo.isWxxEnable() == 1) {
            titles = new String[]{"待办", "邮件", "分类信息", "微消息", "云盘附件",};
            iconRes = new int[]{R.drawable.moa_attacth_icon_todo, R.drawable.moa_attacth_icon_mail,
                    R.drawable.moa_attacth_icon_classify, R.drawable.moa_attacth_icon_netdisk, R.drawable.moa_attacth_icon_other,};
        }
        adapter = new AttacthAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(MOAChooseAttachManagerActivity.this,
                MOAChooseAttachListActivity.class);
        switch (position) {
            case 0:
                intent.putExtra("viewtitle", "待办");
                intent.putExtra("type", "TODO");
                break;
            case 1:
                intent.putExtra("viewtitle", "邮件");
                intent.putExtra("type", "MAIL");
                break;
            case 2:
                intent.putExtra("viewtitle", "分类信息");
                intent.putExtra("type", "CLASSITFY");
                break;
            case 3:
                // Position 3 stands for different sources in the two menus. A length above 4 marks
                // the five-entry menu, where position 3 is 微消息 (type IM) instead of 网络硬盘 (type
                // NETDISK).
                if (titles.length > 4) {
                    intent.putExtra("viewtitle", "微消息");
                    intent.putExtra("type", "IM");
                } else {
                    intent.putExtra("viewtitle", "网络硬盘");
                    intent.putExtra("type", "NETDISK");
                }
                break;
            case 4:
                intent.putExtra("viewtitle", "云盘附件");
                intent.putExtra("type", "云盘文件");
                break;
            // Any other position leaves the intent without extras, but the list activity is still
            // started.
            default:
                break;
        }
        // Request code 1000 is the one matched in onActivityResult.
        startActivityForResult(intent, 1000);

    }

    public class AttacthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from titles, so iconRes must be at least as long or getView will
            // index past its end.
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the title.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler hodler = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.moa_netdisk_rootfolder_adapter, null);
                hodler = new ViewHodler();
                hodler.iv = (ImageView) convertView.findViewById(R.id.iv);
                hodler.tv = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            String title = titles[position];
            hodler.tv.setText(title);
            hodler.iv.setImageResource(iconRes[position]);
            return convertView;
        }

        class ViewHodler {
            ImageView iv;
            TextView tv;
        }

    }

    /**
     * 打开活动后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list activity returns 1000 both after a confirmed selection and when the user
        // confirms with nothing checked, so either case closes this menu as well.
        if (requestCode == 1000 && resultCode == 1000) {
            finish();
        }
    }

}
