/*
 * Declares a single check for whether a given key string is acceptable.
 */
package com.qihoo.paysdk.tool;

public interface KeyValidator {
    boolean isValid(String key);
}
