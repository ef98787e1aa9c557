package com.garsadex.sso;

/**
 * Creates the CustomValue singleton on first use.
 */
class CustomValueHolder {
    static final CustomValue INSTANCE = new CustomValue();
}
