/*
 * Binds the five input views of MOAUserInfoSetActivity during inject: the single-value field, the
 * password container and its old, new and confirm fields. Each view is looked up by layout id with
 * findRequiredView and cast to its field type. reset clears the same five fields.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAUserInfoSetActivity$$ViewInjector<T extends MOAUserInfoSetActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The layout id et_setuserinfo feeds the field etSetValue; the ids and field names differ,
        // so both must change together.
        view = (View) finder.findRequiredView(source, R.id.et_setuserinfo, "field 'etSetValue'");
        target.etSetValue = (EditText) finder.castView(view, R.id.et_setuserinfo, "field 'etSetValue'");

        view = (View) finder.findRequiredView(source, R.id.lin_setpwd, "field 'linSetPwd'");
        target.linSetPwd = (LinearLayout) finder.castView(view, R.id.lin_setpwd, "field 'linSetPwd'");

        view = (View) finder.findRequiredView(source, R.id.et_oldpwd, "field 'oldpwd'");
        target.oldpwd = (EditText) finder.castView(view, R.id.et_oldpwd, "field 'oldpwd'");

        view = (View) finder.findRequiredView(source, R.id.et_newpwd1, "field 'newpwd1'");
        target.newpwd1 = (EditText) finder.castView(view, R.id.et_newpwd1, "field 'newpwd1'");

        view = (View) finder.findRequiredView(source, R.id.et_newpwd2, "field 'newpwd2'");
        target.newpwd2 = (EditText) finder.castView(view, R.id.et_newpwd2, "field 'newpwd2'");

    }

    @Override
    public void reset(T target) {

        // Clears every reference set in inject, so the activity's view fields are null again after
        // reset.
        target.etSetValue = null;
        target.linSetPwd = null;
        target.oldpwd = null;
        target.newpwd1 = null;
        target.newpwd2 = null;
    }

}
