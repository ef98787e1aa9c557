package com.garsadex.lib.codec.binary.util.encoding;

import android.util.Base64;

/**
 * Base64 for the data the gateway sends (standard alphabet, line breaks allowed).
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
