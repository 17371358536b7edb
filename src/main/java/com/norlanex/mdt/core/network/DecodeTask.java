/*
 * Runs RemoteConfigManager.execute on the owner given at construction. When execute throws, the
 * handler assembles a message string from the static char table and reports through
 * Logger2.error() instead of propagating. Four integers drive that assembly: start index, length,
 * subtraction amount and rotation. The static counters lastState and stateSeed advance at several
 * points, and their parity chooses the first previous character in the decoding chain. Anything
 * thrown outside the handler is rethrown unchanged through rethrow.
 */
package com.norlanex.mdt.core.network;

final class DecodeTask implements Runnable {
    // rolling counters, mixed on every call and used to pick branches
    private static int lastState;
    private static int stateSeed = 1;
    private static char[] table = {};
    /**
     * Target passed to RemoteConfigManager.execute; assigned only by the constructor.
     */
    private RemoteConfigManager owner;

    DecodeTask(RemoteConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            int seedA = stateSeed;
            int maskA = seedA & 0x15;
            // With the next line this is seedA + 21 (0x15) written bitwise; seedA 1 gives
            // lastState 22.
            int orWithSeed = -(-(seedA ^ 0x15 | maskA));
            int andVal = (maskA & orWithSeed) + (orWithSeed | maskA);

            lastState = andVal % 128;
            int parity = andVal % 2;

            try {
                RemoteConfigManager.execute(owner);
            } catch (Throwable initErr) {
                int[] data = {};

                int nextStateX = lastState + 61;
                stateSeed = nextStateX % 128;
                int mod = nextStateX % 2;

                // Per-character flags: a byte equal to 1 adds one to the doubled value below.
                byte[] raw = "".getBytes("ISO-8859-1");
                // data holds, in order, the start index in table, the character count, the amount
                // subtracted from each character and the rotation distance.
                int cols = data[0];
                int rows = data[1];
                int shift = data[2];
                int offset = data[3];
                char[] flat = table;
                char[] arr = new char[rows];

                System.arraycopy(flat, cols, arr, 0, rows);
                if (raw != null) {
                    int maskEnc = stateSeed + 121;
                    lastState = maskEnc % 128;

                    char[] decoded = new char[rows];
                    // The parity of stateSeed + 121 sets the first previous value to 0 or 1.
                    char prev = (maskEnc % 2 == 0) ? '\0' : '\1';

                    for (int i = 0; i < rows; i = i + 1) {
                        int seedX = stateSeed;
                        int nextSeed = seedX + 93;
                        lastState = nextSeed % 128;
                        int v;
                        if (raw[i] != 1) {
                            // Each output is twice the source character minus the previous output,
                            // which chains every character to the one before it. arr[i] 50 with
                            // prev 0 gives 100, which then becomes prev.
                            v = (arr[i] << 1) - prev;
                        } else {
                            seedX += 113;
                            lastState = seedX % 128;
                            mod = seedX % 2;
                            v = (arr[i] << 1) + 1 - prev;
                        }
                        decoded[i] = (char) v;
                        prev = decoded[i];
                    }
                    arr = decoded;
                }

                if (offset > 0) {
                    char[] a = new char[rows];

                    System.arraycopy(arr, 0, a, 0, rows);
                    // Rotates left by offset: with rows 5 and offset 2, abcde becomes cdeab.
                    int split = rows - offset;
                    System.arraycopy(a, 0, arr, split, offset);
                    System.arraycopy(a, offset, arr, 0, split);
                }

                char[] inverted = new char[rows];
                for (int idx = 0; idx < rows; idx = idx + 1) {
                    // Then reverses the array, so cdeab becomes baedc.
                    inverted[idx] = arr[rows - idx - 1];
                }

                if (shift > 0) {
                    for (int st = 0; st < rows; st = st + 1) {
                        int seedX = lastState + 125;
                        stateSeed = seedX % 128;
                        mod = seedX % 2;
                        // Subtracts data[2], the same value tested as shift above.
                        inverted[st] = (char) (inverted[st] - data[2]);
                    }
                }

                String finalStr = new String(inverted);
                finalStr.intern();
                Logger2.error();
                return;
            }

            seedA = lastState;
            // Equals seedA + 11, because 2(a | b) - (a ^ b) is a + b; runs only when execute
            // returned normally.
            seedA = ((seedA | 0xc) << 1) - (seedA ^ 0xc) - 1;
            stateSeed = seedA % 128;
            parity = seedA % 2;
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Lets run, which cannot declare checked exceptions, rethrow a caught Throwable without
     * wrapping it, such as an UnsupportedEncodingException from getBytes.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
