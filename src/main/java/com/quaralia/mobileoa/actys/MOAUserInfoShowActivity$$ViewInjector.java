/*
 * Binds the user-info screen's thirteen views to fields of MOAUserInfoShowActivity and clears them
 * again. inject looks up each view by its resource id in source through the Finder, casts it to
 * the field's type and stores it on target. reset sets every one of those fields back to null.
 * inject must run before the activity uses any of the fields, because they start out null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.makeramen.RoundedImageView;

public class MOAUserInfoShowActivity$$ViewInjector<T extends MOAUserInfoShowActivity> implements
        ButterKnife.Injector<T>
{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView fails with an error naming the quoted field when the id is missing from
        // source. castView reports the same description if the view has the wrong type, so a
        // layout change shows up here rather than as a later null pointer in the activity.
        target.headimg = (RoundedImageView) finder.castView((View) finder.findRequiredView(source, R.id.userset_headImageView, "field 'headimg'"), R.id.userset_headImageView, "field 'headimg'");
        // The row containers bound from here down to linDeviceId are the views the activity later
        // registers itself on as click listener.
        target.linheadimg = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lin_userset_headimg, "field 'linheadimg'"), R.id.lin_userset_headimg, "field 'linheadimg'");
        target.linMobile = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lin_userset_mobile, "field 'linMobile'"), R.id.lin_userset_mobile, "field 'linMobile'");
        target.linOffice = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lin_userset_office, "field 'linOffice'"), R.id.lin_userset_office, "field 'linOffice'");
        target.linHome = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lin_userset_home, "field 'linHome'"), R.id.lin_userset_home, "field 'linHome'");
        target.linEmail = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lin_userset_email, "field 'linEmail'"), R.id.lin_userset_email, "field 'linEmail'");
        target.linPassword = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lin_userset_password, "field 'linPassword'"), R.id.lin_userset_password, "field 'linPassword'");
        target.linDeviceId = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lin_userset_deviceid, "field 'linDeviceId'"), R.id.lin_userset_deviceid, "field 'linDeviceId'");
        // The text views bound from here on hold the values the activity fills in from the
        // user-info response and reads back when opening the edit screen.
        target.tvMobile = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_userset_mobile, "field 'tvMobile'"), R.id.tv_userset_mobile, "field 'tvMobile'");
        target.tvOffice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_userset_office, "field 'tvOffice'"), R.id.tv_userset_office, "field 'tvOffice'");
        target.tvEmail = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_userset_email, "field 'tvEmail'"), R.id.tv_userset_email, "field 'tvEmail'");
        target.tvHome = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_userset_home, "field 'tvHome'"), R.id.tv_userset_home, "field 'tvHome'");
        // The field name tvDevieId must match the activity's field exactly, and the description
        // string carries the same spelling into any error message.
        target.tvDevieId = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_userset_deviceid, "field 'tvDevieId'"), R.id.tv_userset_deviceid, "field 'tvDevieId'");
    }

    @Override
    public void reset(T target)
    {
        // Nulling each reference stops the target from holding on to its views. After reset the
        // fields must not be touched until inject runs again.
        target.headimg = null;
        target.linheadimg = null;
        target.linMobile = null;
        target.linOffice = null;
        target.linHome = null;
        target.linEmail = null;
        target.linPassword = null;
        target.linDeviceId = null;
        target.tvMobile = null;
        target.tvOffice = null;
        target.tvEmail = null;
        target.tvHome = null;
        target.tvDevieId = null;
    }
}
