// Stand-in for the Hyphenate (Easemob) chat SDK's HyphenateException.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
