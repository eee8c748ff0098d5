/*
 * Helpers for a Windows-style command-line tool. They build paths, read text files into trimmed
 * line lists or key-value maps, run external commands and capture their output, and search line
 * lists. findSupportVersion keeps the version list read from disk in a static field between calls.
 * Both command runners go through runCommandToFile, so a command's output can land in a file, a
 * list or both.
 */
package com.qihoo.paysdk.tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FileUtils {
    /**
     * Cached lines of the support-version file, filled on first use and read again while empty.
     */
    private static ArrayList supportVersionList;

    /**
     * Builds a new folder name beside the file from the current time in milliseconds, using
     * backslashes and a trailing backslash. For a file in C:\work at time 123 it gives
     * "C:\work\temp123\". Nothing is created on disk.
     */
    public static String createTempPath(File file) {
        String parent = file.getAbsoluteFile().getParent();
        String tempDir = "\\temp" + System.currentTimeMillis() + "\\";
        return parent + tempDir;
    }

    /**
     * Returns the one listed version that starts with prefix. When several do, the first whose
     * text ends with the qualifier in parentheses wins: for "5.1.0(full)" and "5.1.0(lite)",
     * prefix "5.1" with qualifier "lite" gives "5.1.0(lite)". Returns null for a null or empty
     * prefix, for no match, or for several matches without the qualifier.
     */
    public static String findSupportVersion(String prefix, String qualifier) {
        if (prefix != null && prefix.length() > 0) {
            // readLines gives an empty list when the file can't be read: read it again next time.
            if (supportVersionList == null || supportVersionList.isEmpty()) {
                // The path is relative to the working directory.
                supportVersionList = readLines(".\\data\\support_ver_list.txt");
            }

            ArrayList versions = supportVersionList;

            if (versions == null || versions.isEmpty()) {
                System.out.println("读取.\\data\\support_ver_list.txt失败");
                return null;
            }

            ArrayList matches = new ArrayList();
            Iterator iterator = versions.iterator();

            while (iterator.hasNext()) {
                String version = (String) iterator.next();
                if (version.startsWith(prefix)) {
                    matches.add(version);
                }
            }

            if (matches.size() == 1) {
                return (String) matches.get(0);
            }

            if (matches.size() > 1) {
                Iterator matchIterator = matches.iterator();

                while (matchIterator.hasNext()) {
                    String version = (String) matchIterator.next();
                    if (version.endsWith("(" + qualifier + ")")) {
                        return version;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Looks for a line that contains text and whose last quoted value equals expectedValue, and
     * returns that quoted value. On success the result therefore equals expectedValue; it is null
     * when no line qualifies.
     */
    public static String findQuotedValueMatching(ArrayList lines, String text, String expectedValue) {
        Iterator iterator = lines.iterator();

        String line;
        while (true) {
            if (!iterator.hasNext()) {
                return null;
            }

            line = (String) iterator.next();
            if (!line.contains(text)) {
                continue;
            }

            String value = extractQuoted(line);
            if (value != null && value.equals(expectedValue)) {
                break;
            }
        }

        // Reached only through the break, when line is the matching one.
        return extractQuoted(line);
    }

    // Runs the command, printing a dot per output line; lines are appended to the file and the list when given.
    private static void runCommandToFile(String command, String outputPath, ArrayList lines) {
        Runtime runtime = Runtime.getRuntime();
        InputStream stream = null;
        FileWriter writer = null;

        try {
            // Runtime.exec splits the command string on whitespace, so an argument that contains
            // spaces can't be passed whole.
            final Process process = runtime.exec(command);
            // The error output is read and dropped, so a full pipe can't stop the command.
            new Thread() {
                @Override
                public void run() {
                    try {
                        process.getErrorStream().transferTo(OutputStream.nullOutputStream());
                    } catch (IOException e) {
                    }
                }
            }.start();
            stream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            if (outputPath != null && outputPath.length() > 0) {
                // Opened in append mode, so output from earlier runs stays in the file.
                writer = new FileWriter(outputPath, true);
            }

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                // Lines are trimmed before they are stored, so leading indentation in the command
                // output is lost.
                line = line.trim();
                System.out.print(".");
                if (writer != null) {
                    writer.write(line);
                    writer.write('\n');
                }

                if (lines != null) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            // A failed command or read is only printed, and the caller still gets whatever lines
            // arrived before the failure.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Ends the row of progress dots.
        System.out.println("");
    }

    /**
     * Writes to Classes.txt inside outputDir, creating the file when it is missing; with a null
     * outputDir it only fills the list. Because the writer appends, two calls with the same folder
     * put the output in the file twice.
     */
    public static void dumpCommandOutput(String command, ArrayList lines, String outputDir) {
        String outputPath;
        if (outputDir == null) {
            outputPath = null;
        } else {
            File file = new File(outputDir + File.separator + "Classes.txt");

            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            outputPath = outputDir + File.separator + "Classes.txt";
        }

        runCommandToFile(command, outputPath, lines);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Accepts exactly 32 characters drawn from 0-9 and a-f. Null or uppercase hex returns false,
     * so a 32-digit key with one 'A' fails.
     */
    public static boolean isMd5Hex(String text) {
        if (text != null && text.length() == 32) {
            for (char c : text.toCharArray()) {
                if ((c < '0' || c > '9') && (c < 'a' || c > 'f')) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Lines from readLines are trimmed, so a line of only spaces counts as empty here.
     */
    public static boolean containsEmptyLine(ArrayList lines) {
        return containsExactLine(lines, "");
    }

    /**
     * Matches a substring, unlike containsExactLine; a null list gives false.
     */
    public static boolean containsLineWith(ArrayList lines, String text) {
        if (lines == null) {
            return false;
        } else {
            Iterator iterator = lines.iterator();

            String line;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                line = (String) iterator.next();
            } while (!line.contains(text));

            return true;
        }
    }

    /**
     * Each line is trimmed. A missing or unreadable file prints the exception and returns an empty
     * or partly filled list, never null.
     */
    public static ArrayList readLines(String path) {
        ArrayList lines = new ArrayList(100);
        InputStream stream = null;

        try {
            stream = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                lines.add(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return lines;
    }

    public static void runCommand(String command, String outputPath) {
        runCommandToFile(command, outputPath, null);
    }

    /**
     * Needs a line equal to the whole word, not one that merely contains it.
     */
    public static boolean hasCheckPushProvider(ArrayList lines) {
        return containsExactLine(lines, "CheckPushProvider");
    }

    private static boolean containsExactLine(ArrayList lines, String text) {
        if (lines == null) {
            return false;
        } else {
            Iterator iterator = lines.iterator();

            String line;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                line = (String) iterator.next();
            } while (!line.equals(text));

            return true;
        }
    }

    /**
     * Creates dir and its parents, then joins the two parts with a backslash: "out" and "a.txt"
     * give "out\a.txt". Returns null when dir or name is empty.
     */
    public static String makeDirPath(String dir, String name) {
        if (dir != null && dir.length() > 0 && name.length() > 0) {
            new File(dir).mkdirs();
            return dir + "\\" + name;
        }

        return null;
    }

    // Reads "key value" pairs separated by a single space, one per line.
    public static Map readKeyValueFile(String path) {
        HashMap map = new HashMap();
        if (!new File(path).exists()) {
            return map;
        } else {
            InputStream stream = null;

            try {
                stream = new FileInputStream(path);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }

                    // Lines with more or fewer than two fields are skipped. Both "a b c" and "a
                    // b" are dropped, since two spaces split into three parts. A repeated key
                    // keeps its last value, and a missing file gives an empty map.
                    String[] parts = line.split(" ");
                    if (parts.length == 2) {
                        map.put(parts[0], parts[1]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            return map;
        }
    }

    /**
     * Cuts at the first ".apk", or failing that the first ".APK": "game.apk" gives "game" and
     * "a.apk.bak" gives "a". Returns null when neither appears, when the name starts with the
     * suffix, or for mixed case such as ".Apk".
     */
    public static String stripApkSuffix(String fileName) {
        int index = fileName.indexOf(".apk");
        if (index < 0) {
            index = fileName.indexOf(".APK");
        }

        return index > 0 ? fileName.substring(0, index) : null;
    }

    // Returns the text between the last two double quotes of the line.
    static String extractQuoted(String line) {
        // For package="com.x" it gives com.x. With fewer than two quotes, or a lone quote at index
        // 0, it returns null. The last pair is used, so on a line with two quoted values the
        // second one wins.
        if (line != null && line.length() > 0) {
            int end = line.lastIndexOf('"');
            if (end > 0) {
                int start = line.lastIndexOf('"', end - 1);
                if (start >= 0) {
                    return line.substring(start + 1, end);
                }
            }
        }

        return null;
    }
}
