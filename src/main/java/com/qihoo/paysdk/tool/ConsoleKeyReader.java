/*
 * Prompts on the console for a key, reads one line, echoes it back and asks again while a
 * validator rejects it. The class is also the default validator, and it accepts only 32-character
 * lowercase hex text. readValidatedInput keeps its reader in static fields, so every call shares
 * one reader.
 */
package com.qihoo.paysdk.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConsoleKeyReader implements KeyValidator {
    // One reader for every prompt, so lines typed ahead are kept; a new one when System.in changes.
    private static InputStream readerInput;
    private static BufferedReader reader;

    ConsoleKeyReader() {
    }

    /**
     * prompts[0] is printed before each read, prompts[1] before the echo and prompts[2] after a
     * rejection. At most four lines are read: after attempts 1 to 3 the loop goes round again, and
     * after the fourth it stops. The last line is returned even if it was rejected, so callers
     * must check it again. At end of input readLine gives null, which isMd5Hex rejects.
     */
    public static String readValidatedInput(String[] prompts, KeyValidator validator) {
        int attempts = 0;

        String input;
        boolean valid;
        do {
            input = null;
            System.out.println("");
            System.out.println(prompts[0]);
            if (reader == null || readerInput != System.in) {
                readerInput = System.in;
                reader = new BufferedReader(new InputStreamReader(System.in));
            }

            try {
                input = reader.readLine();
                StringBuilder echo = new StringBuilder();
                echo.append(prompts[1]);
                echo.append('\n');
                echo.append(input);
                System.out.println(echo.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A failed read leaves input null, and the validator judges it like any other value.
            valid = validator.isValid(input);
            if (!valid) {
                System.out.println("");
                System.out.println(prompts[2]);
            }

            ++attempts;
        } while (!valid && attempts <= 3);

        System.out.println("");
        return input;
    }

    @Override
    public final boolean isValid(String key) {
        return FileUtils.isMd5Hex(key);
    }

    /**
     * SdkChecker's secret-key check: the same 32-digit lowercase hex rule.
     */
    static final class SecretKeyCallback extends ConsoleKeyReader {
        private final SdkChecker checker;

        SecretKeyCallback(SdkChecker checker) {
            this.checker = checker;
        }
    }
}
