/*
 * Runs ApkChecker's check and dump jobs as separate processes through the launcher script, and its
 * cal_private_key job in this process with standard input and output swapped. Test APKs are built
 * from text: aapt compiles a manifest, smali assembles every class written under the APK's smali
 * folder into classes.dex, and a zip gets the binary manifest, the dex and an assets config file,
 * leaving out any entry a test names. The launcher first runs once with no arguments, before any
 * test. A good private key is SdkKeyTool.md5Hex of the secret followed by the app key, and check
 * types that secret at the prompt.
 */
package com.qihoo.paysdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * ApkChecker's three jobs, run as the README says, on APKs made from text.
 */
public class ApkCheckerTest {

    /**
     * 32 lower-case hex digits; the same digits in upper case are rejected by cal_private_key
     * below.
     */
    static final String APP_KEY = "0123456789abcdef0123456789abcdef";
    static final String SECRET = "fedcba9876543210fedcba9876543210";
    /**
     * A relative path, so the tests must run from the project folder.
     */
    static final String LAUNCHER = "stubs/apkchecker/apkchecker.sh";
    /**
     * The one assets file every APK gets unless it is left out; the warning tests drop it.
     */
    static final String CONFIG = "assets/360sdk_res/sdk_config.txt";

    /**
     * One folder for the whole class, so each apk or folder name must be used once; apk gives each
     * name its own subfolder.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void layOutInstallFolder() throws Exception {
        // Output is ignored; this only runs the launcher once before the tests use it.
        run(null, LAUNCHER);
    }

    /** Runs a command in the project folder, with the given standard input, and returns its output. */
    static String run(String input, String... command) throws Exception {
        // Error output is merged into standard output, so error messages appear in the returned
        // text and only one pipe has to be drained.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        if (input != null) p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Standard input is always closed, so a prompt that gets no typed line reads end of input
        // instead of waiting.
        p.getOutputStream().close();
        // All output is read before waitFor, so a process writing more than the pipe holds cannot
        // block; the exit code is ignored and tests judge only the text.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    /**
     * An APK with the SDK's manifest entries, SDKVersion class and a file under assets/360sdk_res,
     * less the zip entries named in leaveOut. Classes already written under name/smali go in too.
     */
    static File apk(String name, String privateKey, String exported, String... leaveOut) throws Exception {
        // Reused as the smali source folder, so a class a test wrote under name/smali beforehand
        // goes into the dex too.
        File dir = new File(tmp.getRoot(), name);
        dir.mkdirs();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.paygame\">\n"
                + "<uses-permission android:name=\"android.permission.INTERNET\" />\n<application>\n"
                + "<activity android:name=\"com.qihoo.gamecenter.sdk.activity.ContainerActivity\" />\n"
                + "<service android:name=\"com.qihoo.psdk.local.QLocalService\" android:exported=\"" + exported + "\" />\n"
                + "<meta-data android:name=\"QHOPENSDK_APPID\" android:value=\"1000\" />\n"
                + "<meta-data android:name=\"QHOPENSDK_APPKEY\" android:value=\"" + APP_KEY + "\" />\n"
                + "<meta-data android:name=\"QHOPENSDK_PRIVATEKEY\" android:value=\"" + privateKey + "\" />\n"
                + "</application>\n</manifest>\n");
        File base = new File(dir, "base.apk");
        // Compiles the text manifest to its binary form against the framework resources; only that
        // manifest entry is later taken from base.apk.
        run(null, "aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", base.getPath());
        File smali = new File(dir, "smali/com/qihoo/gamecenter/sdk/common/SDKVersion.smali");
        smali.getParentFile().mkdirs();
        // 0x64 is 100, the value check reports as the SDK version.
        Files.writeString(smali.toPath(), ".class public Lcom/qihoo/gamecenter/sdk/common/SDKVersion;\n.super Ljava/lang/Object;\n"
                + ".field public static final SDK_TYPE:Ljava/lang/String; = \"single\"\n"
                + ".field public static final SDK_VERSION_CODE:I = 0x64\n"
                + ".field public static final SDK_VERSION_NAME:Ljava/lang/String; = \"1.0.0\"\n");
        File dex = new File(dir, "classes.dex");
        // The smali class path is read from a file under target, which has to exist before these
        // tests run.
        String smaliPath = Files.readString(new File("target/apkchecker/smali.cp").toPath()).trim();
        run(null, "java", "-cp", smaliPath, "org.jf.smali.main", "-o", dex.getPath(), new File(dir, "smali").getPath());
        File apk = new File(dir, name + ".apk");
        // The binary manifest is always written; the dex and the config file are written unless
        // their names are in leaveOut.
        try (ZipFile in = new ZipFile(base); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk.toPath()))) {
            List<String> left = Arrays.asList(leaveOut);
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(in.getInputStream(in.getEntry("AndroidManifest.xml")).readAllBytes());
            if (!left.contains("classes.dex")) {
                out.putNextEntry(new ZipEntry("classes.dex"));
                out.write(Files.readAllBytes(dex.toPath()));
            }
            if (!left.contains(CONFIG)) {
                out.putNextEntry(new ZipEntry(CONFIG));
                out.write("config".getBytes(StandardCharsets.UTF_8));
            }
        }
        return apk;
    }

    /**
     * Builds "launcher check path" plus any flags, and types the key and a newline at the prompt.
     */
    static String check(File apk, String key, String... more) throws Exception {
        String[] command = new String[3 + more.length];
        command[0] = LAUNCHER;
        command[1] = "check";
        command[2] = apk.getPath();
        System.arraycopy(more, 0, command, 3, more.length);
        return run(key + "\n", command);
    }

    @Test
    public void checkPassesGoodApk() throws Exception {
        // The manifest key equals md5Hex(SECRET + APP_KEY), so step one passes; the version is 100
        // (0x64) and the app id is 1000.
        String out = check(apk("good", SdkKeyTool.md5Hex(SECRET + APP_KEY), "true"), SECRET);
        assertTrue(out, out.contains("步骤一：PRIVATE KEY检查通过。OK"));
        assertTrue(out, out.contains("读取SDK版本号：100"));
        assertTrue(out, out.contains("QHOPENSDK_APPID=1000"));
        assertTrue(out, out.contains("good.apk中没有检测到错误，检测通过。"));
    }

    @Test
    public void checkFailsWrongPrivateKey() throws Exception {
        // The key is derived from "x" instead of SECRET, so it cannot match the typed secret.
        String out = check(apk("wrongkey", SdkKeyTool.md5Hex("x" + APP_KEY), "true"), SECRET);
        assertTrue(out, out.contains("步骤一：PRIVATE KEY检查不通过！！ERROR"));
        assertFalse(out, out.contains("检测通过。"));
    }

    /** --check_apk_only skips the key step: no key is typed, and the manifest rule still fails. */
    @Test
    public void checkApkOnlyFailsUnexportedLocalService() throws Exception {
        // An empty key sends only a newline; with "false" the QLocalService rule fails.
        String out = check(apk("unexported", SdkKeyTool.md5Hex(SECRET + APP_KEY), "false"), "", "--check_apk_only");
        assertFalse(out, out.contains("步骤一"));
        assertTrue(out, out.contains("QLocalService android:exported  属性必须为true"));
        assertTrue(out, out.contains("unexported.apk中检测到错误！！检测不通过！"));
    }

    /** --check_apk_more reads the login SDK's version too, and still checks by the main SDK's. */
    @Test
    public void checkApkMoreKeepsMainSdkVersion() throws Exception {
        // Written before apk("more") builds that folder, so this class is assembled into the same
        // dex; 0xc8 is 200.
        File login = new File(tmp.getRoot(), "more/smali/com/qihoo/gamecenter/sdk/login/LoginVersion.smali");
        login.getParentFile().mkdirs();
        Files.writeString(login.toPath(), ".class public Lcom/qihoo/gamecenter/sdk/login/LoginVersion;\n.super Ljava/lang/Object;\n"
                + ".field public static final VERSION_CODE:I = 0xc8\n"
                + ".field public static final VERSION_NAME:Ljava/lang/String; = \"2.0.0\"\n");
        String out = check(apk("more", SdkKeyTool.md5Hex(SECRET + APP_KEY), "true"), SECRET, "--check_apk_more");
        assertTrue(out, out.contains("读取登录SDK版本号：200"));
        assertTrue(out, out.contains("more.apk中没有检测到错误，检测通过。"));
    }

    /** A folder holding first.apk and sub/second.apk, copied from the given APKs. */
    static File folder(String name, File first, File second) throws Exception {
        // newFolder fails if the name already exists; the sub folder shows that APKs below the
        // given folder are checked too.
        File dir = tmp.newFolder(name);
        new File(dir, "sub").mkdir();
        Files.copy(first.toPath(), new File(dir, "first.apk").toPath());
        Files.copy(second.toPath(), new File(dir, "sub/second.apk").toPath());
        return dir;
    }

    /**
     * Both APKs lack the same file, so whichever is checked second shows the first one's warning
     * unless each check starts with no warnings.
     */
    @Test
    public void folderReportsEachApksOwnWarnings() throws Exception {
        String key = SdkKeyTool.md5Hex(SECRET + APP_KEY);
        File lacking = apk("lacking", key, "true", CONFIG);
        // The same lacking APK is used twice, so both copies produce the same kind of warning.
        File dir = folder("warned", lacking, lacking);
        String out = check(dir, "", "--check_apk_only");
        for (String name : new String[]{"first.apk", "second.apk"}) {
            String warning = "Warning:--> " + name + "中缺少文件：" + CONFIG;
            // indexOf equal to lastIndexOf means the warning appears at most once; together with
            // the next line it appears exactly once.
            assertEquals(out, out.indexOf(warning), out.lastIndexOf(warning));
            assertTrue(out, out.contains(warning));
        }
    }

    @Test
    public void folderGoesOnPastApkWithoutSdkClasses() throws Exception {
        String key = SdkKeyTool.md5Hex(SECRET + APP_KEY);
        // The first APK has no classes.dex, so no SDKVersion class can be found in it; the second
        // is complete.
        File dir = folder("stopped", apk("nodex", key, "true", "classes.dex"), apk("whole", key, "true"));
        String out = check(dir, "", "--check_apk_only");
        assertTrue(out, out.contains("找不到SDKVersion.smali文件)，无法继续检查：first.apk"));
        assertTrue(out, out.contains("second.apk中没有检测到错误，检测通过。"));
        assertFalse(out, out.contains("Exception"));
    }

    @Test
    public void dumpWritesListings() throws Exception {
        File apk = apk("dumped", "0", "true");
        // dump asks for no typed input, so nothing is sent to its standard input.
        run(null, LAUNCHER, "dump", apk.getPath());
        String prefix = apk.getParent() + File.separator + "dumped\\";
        assertTrue(Files.readString(new File(prefix + "dump_apk_filelist.txt").toPath()).contains("assets/360sdk_res/sdk_config.txt"));
        assertTrue(Files.readString(new File(prefix + "dump_AndroidManifest.xml.txt").toPath()).contains("QHOPENSDK_APPKEY"));
        assertTrue(Files.readString(new File(prefix + "dump_classes.dex_class.txt").toPath()).contains("com/qihoo/gamecenter/sdk/common/SDKVersion.class"));
    }

    /** Typed lines, one for each read, as a person types them at the prompts. */
    static String calPrivateKey(final String... lines) {
        // Each bulk read hands over one whole line, so a buffering reader made for one prompt
        // cannot take in the lines meant for later prompts.
        InputStream in = new InputStream() {
            int next = 0;

            @Override
            public int read() {
                // Single-byte reads are refused, so only bulk reads can get lines from this
                // stream.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                // After the last line, -1 reports end of input.
                if (next >= lines.length) return -1;
                byte[] line = (lines[next++] + "\n").getBytes(StandardCharsets.UTF_8);
                System.arraycopy(line, 0, b, off, line.length);
                return line.length;
            }
        };
        // The real streams are restored in finally, so later tests and JUnit's own output are
        // unaffected even if main throws.
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setIn(in);
            // Auto-flush makes sure everything printed is in the buffer when it is read back.
            System.setOut(new PrintStream(out, true));
            ApkChecker.main(new String[]{"cal_private_key"});
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    public void calPrivateKeyPrintsMd5OfSecretAndAppKey() {
        // The prompts take the app key first and then the secret.
        String out = calPrivateKey(APP_KEY, SECRET);
        assertTrue(out, out.contains("QHOPENSDK_PRIVATEKEY=" + SdkKeyTool.md5Hex(SECRET + APP_KEY)));
        // Pins the digest to a fixed text, so a change in md5Hex's output format (case or padding)
        // fails here.
        assertEquals("0a3b2307cd6776e28e3d1d0787639ed7", SdkKeyTool.md5Hex(SECRET + APP_KEY));
    }

    @Test
    public void calPrivateKeyStopsOnBadAppKey() {
        // Only one line is given, because the program should end after rejecting the app key and
        // never ask for the secret.
        String out = calPrivateKey("0123456789ABCDEF0123456789ABCDEF");
        assertTrue(out, out.contains("APP KEY不合法，程序结束"));
        assertFalse(out, out.contains("QHOPENSDK_PRIVATEKEY="));
    }
}
