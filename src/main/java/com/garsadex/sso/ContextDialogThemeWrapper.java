/*
 * Supplies a context whose theme is built from the base context's resources plus the style
 * resource given to the constructor or to setTheme, instead of using the base context's theme. The
 * Theme object is created lazily on the first getTheme or setTheme call. Later setTheme calls
 * apply the new style with force true on top of that same object, so earlier styles stay
 * underneath.
 */
package com.garsadex.sso;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.garsadex.bugreport.logger.Log;

public class ContextDialogThemeWrapper extends ContextWrapper {
	private int themeResId;
	private Resources.Theme theme;

	public ContextDialogThemeWrapper(Context base, int themeId) {
		super(base);

		this.themeResId = themeId;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	public void setTheme(int resId) {
		Log.error("ContextDialogThemeWrapper", "resid:" + resId); //$NON-NLS-1$ //$NON-NLS-2$

		this.themeResId = resId;
		this.ensureTheme();
	}

	@Override
	public Resources.Theme getTheme() {
		if (this.theme != null) {
			return this.theme;
		}

		this.ensureTheme();
		return this.theme;
	}

	protected void applyTheme(Resources.Theme theme, int resid, boolean first) {
		Log.error("ContextDialogThemeWrapper", "apply resid:" + resid); //$NON-NLS-1$ //$NON-NLS-2$
		theme.applyStyle(resid, true);
	}

	private void ensureTheme() {
		boolean first = this.theme == null;
		if (first) {
			this.theme = getResources().newTheme();
		}

		applyTheme(this.theme, this.themeResId, first);
	}
}
