/*
 * Static helpers that disconnect an HttpURLConnection, close a Closeable, write a byte array to a
 * file, and copy an InputStream into a file or another stream. The file writers open a
 * FileOutputStream on the target and do the write or the copyStream call. They then close the
 * stream themselves, logging write failures through Logger2 and printing close failures instead of
 * throwing them. copyStream leaves both streams open and rethrows read or write errors unchanged
 * through rethrow, which copyToFile catches. Every public method advances the shared counters
 * lastState and stateSeed, whose parity picks branches such as the copy buffer size.
 */
package com.norlanex.mdt.core.network;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class IoUtils {
    // rolling counters, mixed on every call and used to pick branches
    private static int lastState;
    private static int stateSeed = 1;
    /**
     * Key given to XteaCipher.permuteChars and also mixed into each character in decode.
     */
    private static long key = 238622109699725013L;

    /**
     * Passes the characters through XteaCipher.permuteChars, then XORs each character from
     * position 4 onward with one of the first four (index % 4) and with (index - 4) * key
     * truncated to 16 bits. The first four characters are left out of the returned string.
     */
    private static String decode(String source) {
        int state = stateSeed + 123;
        lastState = state % 128;
        int parity = state % 2;
        char[] chars = source.toCharArray();
        state = stateSeed + 115;
        lastState = state % 128;
        parity = state % 2;
        char[] data = XteaCipher.permuteChars(key, chars);
        int index = 4;
        while (true) {
            boolean cont = index < data.length;
            // Returns once index reaches the end; the condition is simply !cont.
            if (cont ? false : true) return new String(data, 4, data.length - 4);
            state = lastState + 19;
            stateSeed = state % 128;
            parity = state % 2;
            int i = index % 4;
            data[index] = (char) (int) (data[index] ^ data[i] ^ ((index - 4) * key));
            index += 1;
        }
    }

    public static void disconnect(HttpURLConnection connection) {
        int state = stateSeed;
        int flags = state ^ 0x9;
        // These lines give stateSeed + 9, since 2(a | b) - (a ^ b) equals a + b.
        int shifted = (state & 0x9 | flags) << 1;
        int masked = -flags;
        int sum = (shifted & masked) + (masked | shifted);
        lastState = sum % 128;
        sum = (sum % 2);
        // For a null connection, stateSeed + 57 decides the outcome: even returns quietly, odd
        // throws NullPointerException. stateSeed 1 gives 58 and returns.
        if (connection == null) {
            state += 58;
            sum = state - 1;
            lastState = sum % 128;
            if (sum % 2 == 0) {
                return;
            }
            throw new NullPointerException();
        }
        try {
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        state = stateSeed;
        sum = (state & 0x17) + (state | 0x17);
        lastState = sum % 128;
        sum = (sum % 2);
    }

    public static void closeQuietly(Closeable item) {
        int state = stateSeed;
        int combined = state & 0x23;
        // Equals stateSeed + 35: the XOR part plus twice the shared bits.
        int sum = ((state | 0x23) & ~combined) - ~(combined << 1) - 1;
        int mod = sum % 128;
        lastState = mod;
        // A null item is ignored apart from a counter update.
        if (item == null) {
            mod += 44;
            sum = ~mod + (mod << 1);
            stateSeed = sum % 128;
            sum = (sum % 2);
            return;
        }
        try {
            item.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        state = stateSeed;
        combined = state & 0x1f;
        int shifted = -(-(state ^ 0x1f | combined));
        sum = ((combined | shifted) << 1) - (shifted ^ combined);
        lastState = sum % 128;
        sum = (sum % 2);
    }

    /**
     * Writes source to target in one call; without the append flag, FileOutputStream replaces any
     * existing content. An IOException is logged and leaves written false. Other Throwables close
     * the stream if it was opened and are rethrown as they are.
     */
    public static void writeBytes(byte[] source, File target) {
        FileOutputStream fileWriter = null;
        boolean written = false;
        try {
            try {
                fileWriter = new FileOutputStream(target);
                fileWriter.write(source);
                written = true;
            } catch (IOException e) {
                decode("").intern();
                Logger2.error();
            }
        } catch (Throwable err) {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // If closing also fails, the original Throwable is still the one rethrown.
                    throw rethrow(err);
                }
                int state = stateSeed + 113;
                lastState = state % 128;
                int parity = state % 2;
            }
            throw rethrow(err);
        }
        if (written) {
            int state = stateSeed;
            int combined = state & 0x57;
            int shifted = (state ^ 0x57 | combined) << 1;
            int masked = -((state | 0x57) & ~combined);
            int sum = ((shifted | masked) << 1) - (masked ^ shifted);
            lastState = sum % 128;
            try {
                // Both branches close the stream. The exception thrown after close on odd parity
                // lands in the catch below, which prints it and returns.
                if (sum % 2 == 0) {
                    fileWriter.close();
                } else {
                    fileWriter.close();
                    throw new NullPointerException();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                state = stateSeed;
                sum = (state ^ 0x6f) + ((state & 0x6f) << 1);
                lastState = sum % 128;
                sum = (sum % 2);
                return;
            }
        } else {
            // After a logged write failure, the stream is still closed if one was opened. A null
            // stream or a failed close returns early.
            boolean closed = false;
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                    closed = true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (!closed) {
                int state = stateSeed;
                int mark = state & 0x5b;
                int deficit = mark - ~(state ^ 0x5b | mark) - 1;
                lastState = deficit % 128;
                deficit = (deficit % 2);
                return;
            }
            int state = lastState;
            int mark = state & 0x2d;
            int mixed = state ^ 0x2d | mark;
            int deficit = (mark ^ mixed) + ((mixed & mark) << 1);
            stateSeed = deficit % 128;
            deficit = (deficit % 2);
        }
        // Final update of stateSeed + 49, reached in either branch when closing succeeded.
        int state2 = stateSeed;
        int temp = state2 & 0x31;
        int sum2 = ((state2 | 0x31) & ~temp) - ~(temp << 1) - 1;
        lastState = sum2 % 128;
        sum2 = (sum2 % 2);
    }

    /**
     * Same shape as writeBytes, but fills the file through copyStream. The catch of Exception
     * still sees the IOExceptions that copyStream rethrows undeclared, because catch clauses match
     * the runtime type, and logs them through Logger2.warn(). Only Errors and other non-Exception
     * Throwables reach the outer handler.
     */
    public static void copyToFile(InputStream source, File target) {
        OutputStream fileWriter = null;
        boolean copied = false;
        try {
            try {
                fileWriter = new FileOutputStream(target);
                copyStream(source, fileWriter);
                copied = true;
            } catch (Exception e) {
                decode("").intern();
                e.toString();
                Logger2.warn();
            }
        } catch (Throwable err) {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    throw rethrow(err);
                }
                int flags = stateSeed;
                int shifted = ((flags | 0x37) << 1) - (flags ^ 0x37);
                lastState = shifted % 128;
                shifted = (shifted % 2);
            }
            throw rethrow(err);
        }
        // On success the stream is closed; a close failure is printed and ends the call early.
        if (copied) {
            int temp = lastState;
            int sum = (temp & 0x3c) + (temp | 0x3c) - 1;
            stateSeed = sum % 128;
            sum = (sum % 2);
            try {
                fileWriter.close();
            } catch (Exception e2) {
                e2.printStackTrace();
                int base = stateSeed;
                int marker = base & 0x33;
                int result = ((base ^ 0x33 | marker) << 1) - ~-((base | 0x33) & ~marker) - 1;
                lastState = result % 128;
                result = result % 2;
                return;
            }
            int combined = lastState;
            int base = (combined & 0x6f) + (combined | 0x6f);
            stateSeed = base % 128;
            base = (base % 2);
        } else {
            boolean closed = false;
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                    closed = true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (!closed) {
                int base = lastState;
                int marker = base ^ 0x79;
                int mixed = (base & 0x79 | marker) << 1;
                int removed = -marker;
                int result = (mixed ^ removed) + ((mixed & removed) << 1);
                stateSeed = result % 128;
                result = result % 2;
                return;
            }
            int base = lastState;
            int bit = base & 0x7b;
            int flags = -(-(base ^ 0x7b | bit));
            int result = ((bit | flags) << 1) - (flags ^ bit);
            stateSeed = result % 128;
            result = result % 2;
        }
        // stateSeed + 51 modulo 128, reached in either branch when the stream was closed without
        // error.
        int state = stateSeed + 52 - 1;
        lastState = state % 128;
        state = (state % 2);
    }

    /**
     * Copies until read returns -1, writing exactly the count read on each pass, so a short final
     * read writes no stale buffer bytes. It flushes target but closes neither stream, so the
     * caller owns both.
     */
    public static void copyStream(InputStream source, OutputStream target) {
        try {
            int alt = stateSeed;
            int combined = (alt & 0x62) + (alt | 0x62);
            // adj is stateSeed + 97 (combined - 1). An odd value picks a 1050-byte buffer and an
            // even one picks 4096, so stateSeed 1 gives 98 and a 4096-byte buffer.
            int adj = ~combined + ((combined & ~0) << 1);
            lastState = adj % 128;
            boolean cond = (adj % 2) != 0;
            byte[] buffer = new byte[cond ? 1050 : 4096];
            while (true) {
                int read = source.read(buffer);
                boolean done = (read == -1);
                if (done) {
                    target.flush();
                    alt = stateSeed;
                    int doubled = (alt ^ 0x5b | alt & 0x5b) << 1;
                    int negated = -(~alt & 0x5b | alt & ~0x5b);
                    int adj2 = ((doubled | negated) << 1) - (negated ^ doubled);
                    lastState = adj2 % 128;
                    // After the flush, stateSeed + 91 decides the exit: even returns, odd throws
                    // NullPointerException, which reaches the caller through rethrow.
                    if (adj2 % 2 == 0) {
                        return;
                    }
                    throw new NullPointerException();
                }
                alt = lastState;
                combined = alt & 0x61;
                int shifted = ((alt ^ 0x61 | combined) << 1) - ((alt | 0x61) & ~combined);
                stateSeed = shifted % 128;
                shifted = (shifted % 2);
                target.write(buffer, 0, read);
                alt = lastState;
                int extra = alt ^ 0x4d;
                int twice = (alt & 0x4d) << 1;
                int adj3 = ((extra | twice) << 1) - (twice ^ extra);
                stateSeed = adj3 % 128;
                adj3 = (adj3 % 2);
            }
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * The cast through the erased type T lets any Throwable be thrown from methods that declare
     * none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
