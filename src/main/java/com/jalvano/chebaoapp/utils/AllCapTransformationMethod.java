package com.jalvano.chebaoapp.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters typed into a text field in upper case; the text itself keeps what was typed.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    /**
     * LOWER and UPPER pair up by index and must keep the same order. Only ASCII letters are
     * replaced; other letters show as typed.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
