/*
 * Looks up the running Application object by reflection. getApplication builds a class name and a
 * method name with decode, then invokes that public method with a null receiver. If any step
 * throws, a second decoded class and method are tried the same way, and null is returned when that
 * also fails. decode reads deltas from the static data table, and both methods update the shared
 * static counters index and state, whose parity picks branches inside decode.
 */
package com.norlanex.mdt.core.network;

import android.app.Application;

import java.lang.reflect.Method;

public final class ApplicationProvider {
    /**
     * Per-character delta table that decode reads backward from an offset of its i argument plus
     * bias.
     */
    private static byte[] data = {-38, 37, 42, -45, -51, 2, -36, -46, 42, -44, 44, -56, -5, -54, 103, -39, -42, -22, 19, 34, 35, 36, -41, 47, -44, 51, -54, 57, -33, 50, 54, 49, 48, -52, -29, 1, -54, -59, 63, -52, 49, -34, -1, 1, -4, -15, -71, 78, 3, -6, 9, -17, 2, 6, 1, 0, -4, -45, 49, -13, 2, -47, 26, -17, 28, 16, -28, -24, 24, 62, -52, 27, 52, 8, -91, 27, 20, 40, -47, -32, -31, -26, 21, -19, 22, -103, 96, -109, 117, -104, -100, -101, -102, 102, 73, -77, 109, -98, -109, 109, -99, 67, -77, 105, -104, 0, 0, 0, 0, 0};
    private static int base = 284483492;
    private static int step = 6;
    private static int bias = 1687910959;
    private static int index = 1;
    private static int state = 0;

    /**
     * Builds len characters, with len equal to l plus step. The first character is i1 plus base,
     * and each later one adds the table byte at the cursor, XORed with b, to the previous
     * character. Argument n is never read.
     */
    private static String decode(short n, byte b, int i, int l, int i1) {
        StringBuilder result = new StringBuilder();
        int len = l + step;
        int k = 0;
        int cursorCounter = 1;
        boolean lengthFromTable;

        // A computed length of -1 means the real length is read from the table at offset i plus
        // bias.
        if (len == -1) {
            int next = index + 95;
            state = next % 128;
            int parity = next % 2;
            lengthFromTable = true;
        } else {
            lengthFromTable = false;
        }
        if (lengthFromTable) {
            int next = index + 123;
            state = next % 128;
            if (next % 2 != 0) {
                // the other parity ends in a NullPointerException
                try {
                    ((ApplicationProvider) null).baseHashCode();
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            byte[] table = data;
            if (table == null) {
                throw null;
            }
            len = (byte) (table[bias + i] + step);
        }
        if (len > 0) {
            int next = index + 53;
            int counter = next % 128;
            state = counter;
            int total;
            adjust: {
                // On an even counter the cursor starts at i + len - 2 + bias. For example, if i
                // plus bias is 0 and len is 5, reading covers entries 3, 2, 1 and 0.
                if (next % 2 == 0) {
                    total = i + len - 2 + bias;
                    if (!lengthFromTable) {
                        break adjust;
                    }
                } else {
                    total = i * len * 3 << bias;
                    if (!lengthFromTable) {
                        break adjust;
                    }
                }
                counter += 97;
                index = counter % 128;
                if (counter % 2 != 0) {
                    k = 1;
                }
            }
            // k is 1 only when the length came from the table and the updated counter is odd.
            total += k;
            char ch = (char) (i1 + base);
            result.append(ch);
            while (cursorCounter < len) {
                int round = index + 91;
                state = round % 128;
                if ((round % 2 != 0 ? data == null : data == null)) {
                    throw null;
                }
                // The compound += narrows back to char, so the sum wraps modulo 65536.
                ch += (byte) data[total] ^ b;
                result.append(ch);
                cursorCounter++;
                total--;
            }
        }
        return result.toString();
    }

    public static Application getApplication() {
        // The bitwise steps reduce to state + 39, stored mod 128 in index.
        int seed = state;
        int common = seed & 0x27;
        int other = -(-(seed ^ 0x27 | common));
        int sum = (common & other) + (other | common);
        index = sum % 128;
        int parity = sum % 2;
        Application app;
        try {
            String clsName = decode((short) 0, (byte) -39, -1687910959, 20, -284483395).intern();
            Class<?> clazz = Class.forName(clsName);
            String mtdName = decode((short) 0, (byte) -52, -1687910934, 12, -284483393).intern();
            Method mtd = clazz.getMethod(mtdName);
            // A null receiver only works for a static method. A result of another type fails the
            // cast, which also leads to the second lookup.
            app = (Application) mtd.invoke(null);
        } catch (Exception e) {
            (decode((short) 0, (byte) -4, -1687910917, 17, -284483427)).intern();
            Logger.log();
            try {
                String clsName = decode((short) 0, (byte) 27, -1687910895, 16, -284483395).intern();
                Class<?> clazz = Class.forName(clsName);
                String mtdName = decode((short) 0, (byte) 102, -1687910874, 15, -284483389).intern();
                Method mtd = clazz.getMethod(mtdName);
                return (Application) mtd.invoke(null);
            } catch (Exception fallbackError) {
                (decode((short) 0, (byte) -4, -1687910917, 17, -284483427)).intern();
                Logger.log();
                // Both lookups failed, so callers must handle a null Application.
                return null;
            }
        }
        int after = state;
        // Reduces to state + 51. It runs only on the success path.
        int mixed = (after ^ 0x34) + ((after & 0x34) << 1) - 1;
        index = mixed % 128;
        int afterParity = mixed % 2;
        return app;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
