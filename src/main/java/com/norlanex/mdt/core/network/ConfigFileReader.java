package com.norlanex.mdt.core.network;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ConfigFileReader {
    // Rolling counters whose parity steers several branches below.
    private static int state = 1;
    private static int tick = 0;
    private static char keyChar1 = '\ucc67';
    private static char keyChar2 = '\ue43b';
    private static char keyChar3 = '\udbe8';
    private static char keyChar4 = '\uac02';

    private static String decode(final String input) {
        tick = (state + 67) % 128;
        final char[] source = input.toCharArray();
        final char[] target = new char[source.length];
        final char[] block = new char[2];
        state = (tick + 41) % 128;
        for (int index = 0; (index < source.length ? 1 : 0) == 1; index += 2) {
            state = (tick + 37) % 128;
            block[0] = source[index];
            block[1] = source[index + 1];
            XteaCipher.decryptBlock(block, ConfigFileReader.keyChar2, ConfigFileReader.keyChar4, ConfigFileReader.keyChar3, ConfigFileReader.keyChar1);
            target[index] = block[0];
            target[index + 1] = block[1];
        }
        // The first decoded char holds the length of the text.
        return new String(target, 1, target[0]);
    }
    
    public static String readConfig(final Context context) {
        String result = "";
        InputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            final File file = new File(context.getFilesDir().getAbsolutePath() + decode("").intern());
            if (file.exists()) {
                final StringBuilder sb = new StringBuilder();
                fileInputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                String line = bufferedReader.readLine();
                tick = (state + 101) % 128;
                while (line != null) {
                    state = (tick + 3) % 128;
                    sb.append(line);
                    line = bufferedReader.readLine();
                }
                bufferedReader.close();
                fileInputStream.close();
                final String str = sb.toString();
                if (str.contains(decode("").intern())) {
                    int check = state + 83;
                    tick = check % 128;
                    if (check % 2 != 0) {
                        str.indexOf(decode("").intern());
                        str.indexOf(decode("").intern());
                        str.indexOf(decode("").intern());
                        throw new NullPointerException();
                    }
                    final int indexOfCryptoStart = str.indexOf(decode("").intern());
                    final int indexOfBranch = str.indexOf(decode("").intern());
                    final int indexOfKey = str.indexOf(decode("").intern());
                    if (indexOfCryptoStart != -1) {
                        check = state + 75;
                        tick = check % 128;
                        if (check % 2 != 0) {
                            final String substring = str.substring(indexOfCryptoStart + 103, str.length());
                            result = substring.substring(1, substring.indexOf(decode("").intern()));
                        } else {
                            final String substring = str.substring(indexOfCryptoStart + 13, str.length());
                            result = substring.substring(0, substring.indexOf(decode("").intern()));
                        }
                    } else if (indexOfBranch == -1) {
                        if (indexOfKey != -1) {
                            state = (tick + 53) % 128;
                            final String substring = str.substring(indexOfKey + 11, str.length());
                            result = substring.substring(0, substring.indexOf(decode("").intern()));
                            state = (tick + 9) % 128;
                        }
                    } else {
                        check = state + 111;
                        tick = check % 128;
                        if (check % 2 == 0) {
                            final String substring = str.substring(indexOfBranch + 13, str.length());
                            result = substring.substring(0, substring.indexOf(decode("").intern()));
                        } else {
                            final String substring = str.substring(indexOfBranch * 15, str.length());
                            result = substring.substring(1, substring.indexOf(decode("").intern()));
                        }
                        state = (tick + 21) % 128;
                    }
                }
            }
            tick = (state + 57) % 128;
        }
        catch (Exception ex) {
            decode("").intern();
            DebugLog.logError();
        }
        finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(fileInputStream);
        }
        final int check = state + 123;
        tick = check % 128;
        if (check % 2 != 0) {
            throw new NullPointerException();
        }
        return result;
    }
}
