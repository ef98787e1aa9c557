/*
 * Binds the views of WC_FXActivity for ButterKnife. inject looks up each of seven layout ids in
 * the source and stores the cast view in the matching target field. reset nulls the same seven
 * fields, so the activity stops holding those views.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_FXActivity$$ViewInjector<T extends WC_FXActivity> implements ButterKnife.Injector<T>
{
    /**
     * findRequiredView reports the quoted field name when an id is missing from the layout rather
     * than leaving the field null, and castView checks the view against the field's type, so every
     * field is set once inject returns.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

        target.iv_type = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_type, "field 'iv_type'"), R.id.iv_type, "field 'iv_type'");
        target.tv_FileName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_FileName, "field 'tv_FileName'"), R.id.tv_FileName, "field 'tv_FileName'");
        target.rl_person = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_person, "field 'rl_person'"), R.id.rl_person, "field 'rl_person'");
        target.rl_qun = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_qun, "field 'rl_qun'"), R.id.rl_qun, "field 'rl_qun'");
        target.rl_zu = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_zu, "field 'rl_zu'"), R.id.rl_zu, "field 'rl_zu'");
        target.rl_wddn = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_wddn, "field 'rl_wddn'"), R.id.rl_wddn, "field 'rl_wddn'");
        target.lv_sofar = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_sofar, "field 'lv_sofar'"), R.id.lv_sofar, "field 'lv_sofar'");
    }

    /**
     * Must list the same fields as inject, because a field left out here keeps its view reference
     * after reset.
     */
    @Override public void reset(T target) {

        target.iv_type = null;
        target.tv_FileName = null;
        target.rl_person = null;
        target.rl_qun = null;
        target.rl_zu = null;
        target.rl_wddn = null;
        target.lv_sofar = null;
    }
}
