/*
 * Binds WC_BanLiFragment's ll_container and webViewForm fields to the R.id.ll_container and
 * R.id.webForm views found in source, and clears both fields in reset. findRequiredView fails when
 * a view is absent, so the layout must contain both ids.
 */
package com.quaralia.wuchang.frgs;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_BanLiFragment$$ViewInjector<T extends WC_BanLiFragment>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, T fragment, Object source)
  {
    fragment.ll_container = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_container, "field 'll_container'"), R.id.ll_container, "field 'll_container'"));
    fragment.webViewForm = ((WebView)finder.castView((View)finder.findRequiredView(source, R.id.webForm, "field 'webViewForm'"), R.id.webForm, "field 'webViewForm'"));
  }

  public void reset(T fragment)
  {
    // The fields are nulled so the fragment keeps no view references after reset.
    fragment.ll_container = null;
    fragment.webViewForm = null;
  }
}
