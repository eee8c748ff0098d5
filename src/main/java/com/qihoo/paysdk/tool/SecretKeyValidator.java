package com.qihoo.paysdk.tool;

/**
 * Accepts a secret key in the form of the app key: ConsoleKeyReader's 32 lowercase hex digits.
 */
public final class SecretKeyValidator extends ConsoleKeyReader {
}
