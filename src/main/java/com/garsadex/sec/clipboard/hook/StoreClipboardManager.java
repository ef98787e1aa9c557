package com.garsadex.sec.clipboard.hook;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.ServiceManager;

import com.garsadex.sec.clipboard.ClipboardStore;

/**
 * The clipboard that the app's contexts get while the clipboard is protected: what the app copies
 * goes to the SDK's ClipboardStore under the app's package, and pastes are answered from there; the
 * system clipboard is neither written nor read.
 */
class StoreClipboardManager extends ClipboardManager {

    private final ClipboardStore store;
    private final String packageName;

    StoreClipboardManager(Context context, Handler handler, ClipboardStore store) throws ServiceManager.ServiceNotFoundException {
        super(context, handler);
        this.store = store;
        this.packageName = context.getPackageName();
    }

    @Override
    public void setPrimaryClip(ClipData clip) {
        store.setClip(clip, packageName);
    }

    @Override
    public ClipData getPrimaryClip() {
        return store.getClip(packageName);
    }

    @Override
    public ClipDescription getPrimaryClipDescription() {
        ClipData clip = store.getClip(packageName);
        return clip == null ? null : clip.getDescription();
    }

    @Override
    public boolean hasPrimaryClip() {
        return store.hasClip(packageName);
    }

    @Override
    public void clearPrimaryClip() {
        store.setClip(null, packageName);
    }

    @Override
    public CharSequence getText() {
        ClipData clip = store.getClip(packageName);
        return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
    }

    @Override
    public void setText(CharSequence text) {
        setPrimaryClip(ClipData.newPlainText(null, text));
    }

    @Override
    public boolean hasText() {
        return getText() != null;
    }
}
