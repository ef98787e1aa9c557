package com.garsadex.work;

import android.os.Bundle;

/**
 * Version of the companion app (aWork), from its "get_awork_version_info" answer.
 */
public class AWorkVersion {

    public final String versionName;
    public final int versionCode;

    public AWorkVersion(Bundle bundle) {
        versionName = bundle.getString("key.string.awork_version_name", "");
        versionCode = bundle.getInt("key.int.awork_version_code", 0);
    }

    @Override
    public String toString() {
        return "AWorkVersion{" + versionName + " (" + versionCode + ")}";
    }
}
