/*
 * Reads an app key and a secret key from the console and derives a private key as the MD5 of the
 * secret key followed by the app key. It then prints that key and the two manifest meta-data
 * entries that should hold the keys. Each key is checked for 32-digit lowercase hex after it is
 * read, and the tool stops at the first bad one.
 */
package com.qihoo.paysdk.tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SdkKeyTool {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits. If MD5 is unavailable it returns the input unchanged, and the caller's hex check
     * then judges that.
     */
    public static String md5Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return input;
        }
    }

    public static String toHex(byte[] bytes) {
        // Writes two characters per byte, high nibble first. Masking with 0xf0 before the shift
        // keeps a negative byte's sign bits out of the index: byte 0xAF (-81) gives 'a' then 'f'.
        StringBuilder builder = new StringBuilder(bytes.length << 1);

        for (int index = 0; index < bytes.length; ++index) {
            builder.append(HEX_DIGITS[(0xf0 & bytes[index]) >>> 4]);
            builder.append(HEX_DIGITS[0x0f & bytes[index]]);
        }

        return builder.toString();
    }

    public static void printSdkKeys() {
        String[] appKeyPrompts = new String[]{"", "", ""};
        String appKey = ConsoleKeyReader.readValidatedInput(appKeyPrompts, new ConsoleKeyReader());
        // readValidatedInput can return rejected input after its last try, so the check is
        // repeated here.
        if (!FileUtils.isMd5Hex(appKey)) {
            System.out.println("APP KEY不合法，程序结束");
        } else {
            String[] secretKeyPrompts = new String[]{"", "", ""};
            String secretKey = ConsoleKeyReader.readValidatedInput(secretKeyPrompts, new SecretKeyValidator());
            if (!FileUtils.isMd5Hex(secretKey)) {
                System.out.println("SECRET KEY不合法，程序结束");
            } else {
                // The order matters: secret key first, then app key. Swapping them gives a
                // different private key.
                String privateKey = md5Hex(secretKey + appKey);
                if (!FileUtils.isMd5Hex(privateKey)) {
                    System.out.println("PRIVATE KEY不合法，程序结束");
                } else {
                    System.out.println("");
                    System.out.println("");
                    System.out.println("QHOPENSDK_PRIVATEKEY=" + privateKey);
                    System.out.println("");
                    System.out.println("AndroidManifest.xml中这2个meta-data的设置应为：");
                    System.out.println("");
                    StringBuilder manifest = new StringBuilder();
                    manifest.append("    <meta-data");
                    manifest.append('\n');
                    manifest.append("        android:name=\"QHOPENSDK_APPKEY\"\n");
                    manifest.append("        android:value=\"@{app_key}\" >\n");
                    manifest.append("    </meta-data>\n");
                    manifest.append('\n');
                    manifest.append('\n');
                    manifest.append("    <meta-data\n");
                    manifest.append("        android:name=\"QHOPENSDK_PRIVATEKEY\"\n");
                    manifest.append("        android:value=\"@{private_key}\" >\n");
                    manifest.append("    </meta-data>\n");
                    manifest.append('\n');
                    // The placeholders are replaced with the real keys only after the whole
                    // template is built.
                    System.out.println(manifest.toString().replace("@{app_key}", appKey).replace("@{private_key}", privateKey));
                }
            }
        }
    }
}
