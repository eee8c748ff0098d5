/*
 * Holds line lists that a caller hands in through the setters: manifest, class, resource and SDK
 * constant dumps. It parses values out of them into fields that the getters return. readAppInfo
 * and refreshKeys take the package name, app id and keys from the manifest lines, where each
 * meta-data value sits on the line after its name. readSdkVersions reads version names and codes
 * from the SDK constant lines. The manifest and SDK version lists must be set before these methods
 * run, because they are iterated without a null check.
 */
package com.qihoo.paysdk.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SdkManifestReader {
    private ArrayList fileLines;
    private ArrayList classLines;
    private ArrayList manifestLines;
    private ArrayList resourceLines;
    private ArrayList sdkVersionLines;
    private ArrayList loginSdkLines;
    private ArrayList paySdkLines;
    private ArrayList socialSdkLines;
    private ArrayList supportSdkLines;
    /**
     * Stays 0 when no app id can be parsed.
     */
    private int appId;
    private String appKey;
    private String privateKey;
    private String packageName;
    private String sdkVersionName;
    private String sdkVersionCode;
    private String sdkType;
    private String apkPath;
    /**
     * Starts as an empty map, so getResMd5s returns null only if a caller sets null.
     */
    private Map resMd5s = new HashMap();

    /**
     * Returns the first line containing text, or null; a null list throws.
     */
    private static String findLineContaining(List lines, String text) {
        Iterator iterator = lines.iterator();

        String line;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            line = (String) iterator.next();
        } while (!line.contains(text));

        return line;
    }

    /**
     * Takes everything after the last '=', drops double quotes and "0x", and trims. NAME = "1.2.0"
     * gives 1.2.0 and CODE:I = 0x1a gives 1a. Returns null when there is no '=' past the first
     * character.
     */
    private static String parseValueAfterEquals(String line) {
        System.out.println("parseSDKVersionSmaliLineEnding()  ==" + line);
        if (line != null && line.length() > 0) {
            int index = line.lastIndexOf('=');
            if (index > 0 && line.length() > index) {
                return line.substring(index + 1).replace("\"", "").replace("0x", "").trim();
            }
        }

        return null;
    }

    // The hex value after '=' on the first line containing the text, in decimal; null when there is none.
    private static String parseHexValue(List lines, String text) {
        String value = parseValueAfterEquals(findLineContaining(lines, text));
        // "1a" becomes "26". Text that is not hex throws NumberFormatException, which this method
        // does not catch.
        return value == null || value.length() == 0 ? null : Integer.valueOf(value, 16).toString();
    }

    // Returns the line that follows the first manifest line containing the given text.
    private String findNextLine(String text) {
        boolean found = false;
        Iterator iterator = this.manifestLines.iterator();

        while (iterator.hasNext()) {
            String line = (String) iterator.next();
            if (found) {
                return line;
            }

            if (line.contains(text)) {
                found = true;
            }
        }

        return null;
    }

    public final void readAppInfo() {
        Iterator iterator = this.manifestLines.iterator();

        String line = null;
        while (iterator.hasNext()) {
            line = (String) iterator.next();
            // The loop clears line on every entry that doesn't match. When no package line exists,
            // line ends up null and so does the package name.
            if (line.contains("A: package=\"")) {
                break;
            }

            line = null;
        }

        this.packageName = FileUtils.extractQuoted(line);
        System.out.println("读取应用包名：" + this.packageName);
        line = this.findNextLine("QHOPENSDK_APPID");
        String appIdHex = null;
        if (line != null && line.length() > 0) {
            // The id is the text after the last "0x" or "0X", so a line with more text after the
            // digits fails to parse.
            int index = line.lastIndexOf("0x");
            if (index < 0) {
                index = line.lastIndexOf("0X");
            }

            if (index > 0) {
                index += 2;
                appIdHex = line.substring(index);
            }
        }

        try {
            // Integer.valueOf throws NumberFormatException for null or bad hex, and it is caught
            // here, so appId keeps its previous value (0 at first).
            this.appId = Integer.valueOf(appIdHex, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        System.out.println("读取QHOPENSDK_APPID：" + this.appId);
        this.appKey = FileUtils.extractQuoted(this.findNextLine("QHOPENSDK_APPKEY"));
        System.out.println("读取QHOPENSDK_APPKEY：" + this.appKey);
        this.privateKey = FileUtils.extractQuoted(this.findNextLine("QHOPENSDK_PRIVATEKEY"));
        System.out.println("读取QHOPENSDK_PRIVATEKEY：" + this.privateKey);
        this.findNextLine("QHOPENSDK_CHANNEL");
    }

    public final void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public final void setFileLines(ArrayList lines) {
        this.fileLines = lines;
    }

    public final void setResMd5s(Map resMd5s) {
        this.resMd5s = resMd5s;
    }

    /**
     * Only the main SDK name, code and type are stored. The login, pay, social and support
     * versions are printed and discarded, and each of those four is skipped when its list was
     * never set.
     */
    public final void readSdkVersions() {
        this.sdkVersionName = parseValueAfterEquals(findLineContaining(this.sdkVersionLines, "SDK_VERSION_NAME:"));
        System.out.println("");
        System.out.println("读取SDK版本名：" + this.sdkVersionName);
        this.sdkVersionCode = parseHexValue(this.sdkVersionLines, "SDK_VERSION_CODE:");
        System.out.println("读取SDK版本号：" + this.sdkVersionCode);
        this.sdkType = parseValueAfterEquals(findLineContaining(this.sdkVersionLines, "SDK_TYPE:"));
        System.out.println(this.sdkType);

        ArrayList lines;
        if ((lines = this.loginSdkLines) != null) {
            String versionName = parseValueAfterEquals(findLineContaining(lines, "VERSION_NAME:"));
            System.out.println("------------------------------");
            System.out.println("读取登录SDK版本名：" + versionName);
            String versionCode = parseHexValue(this.loginSdkLines, "VERSION_CODE:");
            System.out.println("读取登录SDK版本号：" + versionCode);
        }

        if ((lines = this.paySdkLines) != null) {
            String versionName = parseValueAfterEquals(findLineContaining(lines, "VERSION_NAME:"));
            System.out.println("------------------------------");
            System.out.println("读取支付SDK版本名：" + versionName);
            String versionCode = parseHexValue(this.paySdkLines, "VERSION_CODE:");
            System.out.println("读取支付SDK版本号：" + versionCode);
        }

        if ((lines = this.socialSdkLines) != null) {
            String versionName = parseValueAfterEquals(findLineContaining(lines, "VERSION_NAME:"));
            System.out.println("------------------------------");
            System.out.println("读取社交SDK版本名：" + versionName);
            String versionCode = parseHexValue(this.socialSdkLines, "VERSION_CODE:");
            System.out.println("读取社交SDK版本号：" + versionCode);
        }

        if ((lines = this.supportSdkLines) != null) {
            String versionName = parseValueAfterEquals(findLineContaining(lines, "VERSION_NAME:"));
            System.out.println("------------------------------");
            System.out.println("读取supportSDK版本名：" + versionName);
            String versionCode = parseHexValue(this.supportSdkLines, "VERSION_CODE:");
            System.out.println("读取supportSDK版本号：" + versionCode);
        }

    }

    public final void setClassLines(ArrayList lines) {
        this.classLines = lines;
    }

    public final void setManifestLines(ArrayList lines) {
        this.manifestLines = lines;
    }

    /**
     * True when the manifest names the app key at most once; two or more mentions give false.
     */
    public final boolean hasUniqueAppKey() {
        int count = 0;
        Iterator iterator = this.manifestLines.iterator();

        while (iterator.hasNext()) {
            String line = (String) iterator.next();
            if (line.contains("QHOPENSDK_APPKEY")) {
                ++count;
            }
        }

        return count == 1 || count == 0;
    }

    /**
     * Reads both keys again without printing, for use after the manifest lines have changed.
     */
    public final void refreshKeys() {
        this.appKey = FileUtils.extractQuoted(this.findNextLine("QHOPENSDK_APPKEY"));
        this.privateKey = FileUtils.extractQuoted(this.findNextLine("QHOPENSDK_PRIVATEKEY"));
    }

    public final void setResourceLines(ArrayList lines) {
        this.resourceLines = lines;
    }

    public final void setSdkVersionLines(ArrayList lines) {
        this.sdkVersionLines = lines;
    }

    /**
     * Looks only at the single line after the service name, and returns true when no such service
     * exists. Otherwise it returns true only when that line is android:exported with the value
     * 0xffffffff after the closing parenthesis. Any other value or attribute gives false.
     */
    public final boolean isLocalServiceExported() {
        String line = this.findNextLine("com.qihoo.psdk.local.QLocalService");
        if (line == null) {
            return true;
        }

        if (line.contains("android:exported")) {
            String value = null;
            if (line.length() > 1) {
                int index = line.lastIndexOf(")");
                if (index > 0) {
                    value = line.substring(index + 1).trim();
                }
            }

            if ("0xffffffff".equals(value)) {
                return true;
            }
        }

        return false;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setLoginSdkLines(ArrayList lines) {
        this.loginSdkLines = lines;
    }

    public final ArrayList getFileLines() {
        return this.fileLines;
    }

    public final void setPaySdkLines(ArrayList lines) {
        this.paySdkLines = lines;
    }

    public final ArrayList getClassLines() {
        return this.classLines;
    }

    public final void setSocialSdkLines(ArrayList lines) {
        this.socialSdkLines = lines;
    }

    /**
     * Creates the list lazily so callers can fill it in place, and later reads see that same list.
     */
    public final ArrayList getManifestLines() {
        if (this.manifestLines == null) {
            this.manifestLines = new ArrayList();
        }

        return this.manifestLines;
    }

    public final void setSupportSdkLines(ArrayList lines) {
        this.supportSdkLines = lines;
    }

    /**
     * Created lazily, the same way as the manifest list.
     */
    public final ArrayList getResourceLines() {
        if (this.resourceLines == null) {
            this.resourceLines = new ArrayList();
        }

        return this.resourceLines;
    }

    public final int getAppId() {
        return this.appId;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final String getPrivateKey() {
        return this.privateKey;
    }

    public final String getSdkVersionName() {
        return this.sdkVersionName;
    }

    public final String getSdkVersionCode() {
        return this.sdkVersionCode;
    }

    public final String getSdkType() {
        return this.sdkType;
    }

    public final Map getResMd5s() {
        return this.resMd5s;
    }

    public final String getApkPath() {
        return this.apkPath;
    }
}
