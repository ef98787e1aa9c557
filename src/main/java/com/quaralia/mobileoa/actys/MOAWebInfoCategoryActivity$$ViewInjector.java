/*
 * Binds the category ListView to MOAWebInfoCategoryActivity.listView and sends its item clicks to
 * the activity's onItemClick. reset drops the list reference.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAWebInfoCategoryActivity$$ViewInjector<T extends MOAWebInfoCategoryActivity> implements
        ButterKnife.Injector<T>
{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // One lookup serves both the field and the listener. The view must be an AdapterView or
        // the cast below it fails.
        view = (View) finder.findRequiredView(source, R.id.lv, "field 'listView' and method 'onItemClick'");
        target.listView = (ListView) finder.castView(view, R.id.lv, "field 'listView'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent,
                            View itemView,
                            int position,
                            long id
                    )
                    {
                        // Each click is passed through unchanged, so position indexes straight
                        // into the activity's mDatas.
                        target.onItemClick(parent, itemView, position, id);
                    }
                });
    }

    @Override
    public void reset(T target)
    {
        // Only the field is cleared. The listener stays set on the view.
        target.listView = null;
    }
}
