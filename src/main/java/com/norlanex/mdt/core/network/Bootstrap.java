/*
 * Given a non-null Android context, initialize looks up a TaskConfig in ServiceRegistry.instance
 * under a key built by decodeString, and starts the CacheManager singleton when one is registered.
 * Debug messages around these steps are also built by decodeString. Any Throwable from the lookup
 * or start path is logged through Logger2.error() and not rethrown. initialize and decodeString
 * both update the static counters lastState and stateSeed, and decodeString uses their parity to
 * pick branches.
 */
package com.norlanex.mdt.core.network;

import android.content.Context;

public final class Bootstrap {
    // rolling counters, mixed on every call and used to pick branches
    private static int lastState;
    /**
     * Starts at 1. Every later update stores a sum modulo 128, so for non-negative sums it stays
     * within 0..127.
     */
    private static int stateSeed = 1;
    /**
     * The lookup array and additive shift that decodeString maps each input byte through.
     */
    private static char[] table = {};
    private static boolean ready = true;
    private static int offset = 77;
    private static boolean enabled = true;

    public static void initialize(Context context) {
        int state = lastState;
        // These three lines compute state + 0x5b bitwise: the first is state XOR 0x5b, the second
        // is the carry bits, and (a & b) + (a | b) equals a + b. With lastState 0, stateSeed
        // becomes 91.
        int combined = state & ~0x5b | ~state & 0x5b;
        int shift = -(-((state & 0x5b) << 1));
        int sum = (combined & shift) + (combined | shift);
        stateSeed = sum % 128;
        sum = sum % 2;
        // A null context ends the call before any lookup, after moving stateSeed by 115 (0x73) the
        // same way.
        if (context == null) {
            combined = state & 0x73;
            shift = -(-(state ^ 0x73 | combined));
            sum = (combined & shift) + (combined | shift);
            stateSeed = sum % 128;
            sum = sum % 2;
            return;
        }
        try {
            String pattern = decodeString(127, null, null, "").intern();
            decodeString(127, null, null, "").intern();
            Logger2.debug(pattern);
            // The lookup result decides the path: a registered TaskConfig starts the cache, while
            // a null result falls through to the final counter update below.
            TaskConfig config = (TaskConfig)
                    ServiceRegistry.instance.lookup
                            (decodeString(127, null, null, "").intern(), TaskConfig.class, null);

            if (config != null) {
                CacheManager cacheManager = CacheManager.getInstance();
                context.getApplicationContext();
                cacheManager.start();
                String root = decodeString(127, null, null, "").intern();
                decodeString(127, null, null, "").intern();
                Logger2.debug(root);

                // Equivalent to lastState = (stateSeed + 101) % 128, since twice (a | b) minus (a
                // ^ b) is a + b.
                state = stateSeed;
                combined = state ^ 0x65;
                shift = ((state & 0x65 | combined) << 1) - combined;
                lastState = shift % 128;
                shift = shift % 2;
                return;
            }
        } catch (Throwable err) {
            decodeString(127, null, null, "").intern();
            Logger2.error();
            return;
        }
        // Reached only when the lookup returned null; moves lastState by 125 (0x7d).
        state = stateSeed;
        combined = state & 0x7d;
        shift = -(-(state ^ 0x7d | combined));
        sum = (combined & shift) + (shift | combined);
        lastState = sum % 128;
        sum = sum % 2;
    }

    /**
     * Builds a string by walking the encoded bytes from last to first, mapping each through table
     * and subtracting offset; length, unused1 and map are not read.
     */
    private static String decodeString(int length, String unused1, int[] map, String encoded) {
        try {
            byte[] bytes = encoded.getBytes("");

            char[] localTable = table;
            int localOffset = offset;
            if (!ready) {
                boolean cond = enabled;
                throw new NullPointerException();
            }

            int size = bytes.length;
            char[] chars = new char[size];
            int idx = 0;

            while (idx < size) {
                int state = lastState + 55;
                stateSeed = state % 128;
                // lastState does not change inside the loop, so every character takes the same
                // branch.
                boolean parity = (state % 2 == 0);

                if (parity) {
                    chars[idx] = (char) (localTable[bytes[size >>> idx] / 127] + localOffset);
                    idx += 124;
                    continue;
                }
                // 127 is added to the signed byte value to form the table index, and index size -
                // 1 - idx makes output position 0 take the last byte.
                chars[idx] = (char) (localTable[bytes[size - 1 - idx] + 127] - localOffset);
                idx += 1;
            }

            String result = new String(chars);
            int state = lastState + 31;
            stateSeed = state % 128;
            boolean parity = (state % 2 == 0);
            return result;
        } catch (Throwable err) {
            // Any failure, including checked exceptions from getBytes, leaves unwrapped through
            // rethrow.
            throw rethrow(err);
        }
    }

    /**
     * The cast to T is erased, so a checked Throwable propagates without being declared. The
     * RuntimeException return type lets callers write throw rethrow(err) as a terminating
     * statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
