package com.qihoo.paysdk.tool;

/**
 * Accepts a secret key in the form of the app key: 32 lowercase hex digits.
 */
public final class SecretKeyValidator implements KeyValidator {
    @Override
    public boolean isValid(String key) {
        return FileUtils.isMd5Hex(key);
    }
}
