/*
 * Binds WC_BuZouFragment.webStep to the required R.id.webStep view in source and sets it back to
 * null in reset. findRequiredView fails if that view is absent.
 */
package com.quaralia.wuchang.frgs;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_BuZouFragment$$ViewInjector<T extends WC_BuZouFragment>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, T fragment, Object source)
  {
    fragment.webStep = ((WebView)finder.castView((View)finder.findRequiredView(source, R.id.webStep, "field 'webStep'"), R.id.webStep, "field 'webStep'"));
  }

  public void reset(T fragment)
  {
    fragment.webStep = null;
  }
}
