/*
 * Downloads a JSON array of companies over HTTP on a worker thread and turns each element into a
 * BACompany in the shared companies list. Only after every element parses does the UI thread
 * attach the inner adapter, which reads that same list to show each company name. Tapping a row
 * passes the chosen BACompany as the "company" extra to BACompanyContentActivity, started for a
 * result.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norveno.im.R;
import com.norveno.im.ui.viewholder.BAContactHolder;
import com.norveno.im.util.BAHttpRequest;
import com.bellelin.basdk.data.BACompany;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BACompanyMembersActivity extends BABaseChatActivity {
    protected static final int SELECT_JING = 1;

    private static final String COMPANYURL = "http://company.example:8000/demo/test/tag.html?key=YOUR_KEY";

    private ListView CompanyList;
    /**
     * The adapter exists from construction but is attached to the list only once parsing has
     * finished.
     */
    private mBaseAdapter mAdapter=new mBaseAdapter();
    List<BACompany> companies=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_members);
        initTitleView(findViewById(R.id.view_group_member_title));
        CompanyList = (ListView) findViewById(R.id.lv_member_list);
        titleName.setText("企业信息");
        // The list is created before the worker starts, so the adapter's getCount never sees null.
        companies=new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking network call, which is why it runs off the main thread.
                String reuslt=BAHttpRequest.sendGet(COMPANYURL,"");
                // A null or empty response skips parsing, so no adapter is attached and the list
                // stays blank.
                if (reuslt!=null&&!reuslt.isEmpty()){
                    try {
                        JSONArray array = new JSONArray(reuslt);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject  o= (JSONObject) array.get(i);
                            BACompany company=new BACompany();
                            // Every "?" is removed from the name, so "Ab?c" is shown as "Abc".
                            company.setName(o.getString("entname").replace("?", ""));
                            // orgCode and licenceCode arrive as strings and must be decimal
                            // integers within int range. Any other value throws
                            // NumberFormatException, which ends the parse like a JSONException.
                            company.setOrgCode(Integer.parseInt(o.getString("orgCode")));
                            company.setTaxCode(o.getString("taxCode"));
                            company.setLicenceCode(Integer.parseInt(o.getString("licenceCode")));
                            // Companies are appended one by one. If element 3 throws, elements 0
                            // to 2 stay in the list, but the catch skips runOnUiThread and nothing
                            // is shown.
                            companies.add(company);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CompanyList.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        CompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent companyIntent=new Intent(BACompanyMembersActivity.this,BACompanyContentActivity.class);
                // A row's position maps straight to its index in companies, because this list has
                // no header offset.
                companyIntent.putExtra("company",companies.get(position));
                startActivityForResult(companyIntent, SEND_FUN_JING_SELECT);
            }
        });
    }

    public class mBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return companies.size();
        }

        @Override
        public Object getItem(int position) {
            return companies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler looks items up by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            BAContactHolder holder;
            // A fresh row is inflated and its holder cached in the view's tag; a recycled row
            // reuses the cached holder.
            if (convertView == null) {
                view = LayoutInflater.from(BACompanyMembersActivity.this).inflate(R.layout.im_item_contact, parent, false);
                holder = BAContactHolder.initHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (BAContactHolder) view.getTag();
            }
            // Visibility is set on every bind, so a recycled row always shows its name.
            holder.itemName.setVisibility(View.VISIBLE);
            holder.itemName.setText(companies.get(position).getName());
            return view;
        }
    }

}
