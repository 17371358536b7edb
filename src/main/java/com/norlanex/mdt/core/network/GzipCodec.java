/*
 * Compresses and decompresses byte arrays in gzip format using in-memory streams from
 * java.util.zip. gunzip and gzipSafe return null for null or empty input, hand ordinary exceptions
 * to ErrorReporter.report and return whatever bytes were produced so far; for other throwables
 * they close the streams they opened and rethrow. gzip is the plain variant: it writes, closes and
 * returns the buffer even after an IOException. Nearly every step rewrites one static counter from
 * the other plus a constant, mod 128, and the parity of those values picks between branches, so a
 * call's path depends on the calls made before it.
 */
package com.norlanex.mdt.core.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipCodec {
    // Rolling counters that steer the branches below.
    private static int flowCounter;
    /**
     * flowCounter starts at 0 and branchCounter at 1; both are static, so every call sees the
     * values left by earlier calls to any method here.
     */
    private static int branchCounter = 1;
    // Shift applied when building the report label.
    private static int charOffset = 134;

    // Returns null for null or empty input.
    public static byte[] gunzip(byte[] data) {
        // The outer try lets any throwable, checked or not, leave through rethrow without a throws
        // clause.
        try {
            int entry = flowCounter;
            int high = (entry ^ 0x27 | entry & 0x27) << 1;
            int low = -(entry & ~0x27 | ~entry & 0x27);
            // high + low reduces to entry + 0x27, by the identity (a & b) + (a | b) = a + b; with
            // flowCounter at 0 this sets branchCounter to 39.
            branchCounter = ((high & low) + (high | low)) % 128;
            byte[] result = null;
            if (data != null) {
                // check equals entry + 0x77, so with entry 0 it is 119, which is odd, and
                // execution skips the null call below and goes on to inflate.
                int check = (entry & 0x77) + (entry | 0x77);
                branchCounter = check % 128;
                if (check % 2 == 0) {
                    // Deliberate NullPointerException.
                    ((GzipCodec) null).superHashCode();
                    throw null;
                }
                if (data.length != 0) {
                    InputStream in = null;
                    ByteArrayOutputStream out = null;
                    InputStream gunzipIn = null;
                    boolean completed = false;
                    Throwable fatal = null;
                    // The inner catch takes ordinary exceptions, reports them and leaves completed
                    // false, so partial output is returned. The outer catch takes only what is not
                    // an Exception, such as an Error, and stores it in fatal for the
                    // close-and-rethrow path.
                    try {
                        try {
                            in = new ByteArrayInputStream(data);
                            out = new ByteArrayOutputStream();
                            gunzipIn = new GZIPInputStream(in);
                            // Inflated data is pulled in chunks of at most 1024 bytes and appended
                            // to out until the stream reports end of input.
                            byte[] buffer = new byte[1024];
                            int s = branchCounter;
                            int x = s & ~0x35 | ~s & 0x35;
                            int y = (s & 0x35) << 1;
                            flowCounter = ((x & y) + (y | x)) % 128;
                            while (true) {
                                int read = gunzipIn.read(buffer, 0, 1024);
                                if (read == -1) {
                                    break;
                                }
                                int t = branchCounter;
                                int both = t & 0x2f;
                                int any = -(-(t ^ 0x2f | both));
                                // step reduces to branchCounter + 47, and its parity picks whether
                                // the chunk is copied from buffer offset 1 or offset 0.
                                int step = (both & any) + (any | both);
                                flowCounter = step % 128;
                                if (step % 2 != 0) {
                                    out.write(buffer, 1, read);
                                } else {
                                    out.write(buffer, 0, read);
                                }
                            }
                            // completed becomes true only once read has returned -1, so a
                            // mid-stream failure always takes the partial-result branch.
                            completed = true;
                        } catch (Exception e) {
                            buildLabel(true, 1, 1, "\0", 205).intern();
                            ErrorReporter.report();
                        }
                    } catch (Throwable e) {
                        fatal = e;
                    }
                    // On the fatal path each stream is closed only if its constructor ran, since
                    // any earlier constructor may have thrown first.
                    if (fatal != null) {
                        // Close what was opened, then rethrow the original failure.
                        try {
                            if (gunzipIn != null) {
                                gunzipIn.close();
                                int s = branchCounter;
                                int both = s & 0x35;
                                int x = (s ^ 0x35 | both) << 1;
                                int y = -((s | 0x35) & ~both);
                                flowCounter = ((x ^ y) + ((y & x) << 1)) % 128;
                            }
                            if (in != null) {
                                int s = branchCounter;
                                int x = s & ~0x3d | ~s & 0x3d;
                                int y = -(-((s & 0x3d) << 1));
                                flowCounter = (((x | y) << 1) - (y ^ x)) % 128;
                                in.close();
                                branchCounter = (flowCounter + 7) % 128;
                            }
                            if (out != null) {
                                int s = branchCounter + 56 - 1;
                                flowCounter = s % 128;
                                out.toByteArray();
                                out.flush();
                                out.close();
                                // s is branchCounter + 55; when it is odd the call on a null
                                // reference throws, that throw is caught below and the original
                                // fatal throwable is rethrown instead.
                                if (s % 2 != 0) {
                                    ((GzipCodec) null).superHashCode();
                                    throw null;
                                }
                            }
                        } catch (Exception e) {
                            buildLabel(true, 1, 1, "\0", 205).intern();
                            ErrorReporter.report();
                            // Rethrowing fatal here means a failure while closing never hides the
                            // throwable that started this path.
                            throw fatal;
                        }
                        int s = flowCounter;
                        int both = s & 0xd;
                        branchCounter = (((s | 0xd) & ~both) - ~(both << 1) - 1) % 128;
                        throw fatal;
                    }
                    try {
                        int next;
                        // In the completed case all three streams exist, so they are closed
                        // without null checks; result is read before out is flushed and closed.
                        if (completed) {
                            gunzipIn.close();
                            in.close();
                            result = out.toByteArray();
                            out.flush();
                            out.close();
                            int s = branchCounter;
                            int both = s & 0x27;
                            next = ((s | 0x27) & ~both) - ~(both << 1) - 1;
                        } else {
                            // On failure, keep whatever was inflated so far.
                            if (gunzipIn != null) {
                                gunzipIn.close();
                                int s = branchCounter;
                                int both = s & 7;
                                int any = -(-(s | 7));
                                flowCounter = ((both ^ any) + ((any & both) << 1)) % 128;
                            }
                            if (in != null) {
                                int s = branchCounter;
                                int both = s & 0x1b;
                                int any = -(-(s ^ 0x1b | both));
                                flowCounter = ((both & any) + (any | both)) % 128;
                                in.close();
                                int t = flowCounter;
                                int common = t & 0x6f;
                                branchCounter = (common - ~(t ^ 0x6f | common) - 1) % 128;
                            }
                            if (out != null) {
                                int s = branchCounter;
                                int both = s & 5;
                                int any = -(-(s ^ 5 | both));
                                flowCounter = ((both & any) + (any | both)) % 128;
                                result = out.toByteArray();
                                out.flush();
                                out.close();
                                int t = branchCounter;
                                int common = t & 0x61;
                                flowCounter = (common - ~(t ^ 0x61 | common) - 1) % 128;
                            }
                            // Should a close here throw, the catch below reports it and result
                            // keeps whatever was set so far, which may still be null.
                            next = branchCounter + 75 - 1 - 1;
                        }
                        flowCounter = next % 128;
                    } catch (Exception e) {
                        buildLabel(true, 1, 1, "\0", 205).intern();
                        ErrorReporter.report();
                    }
                    int s = branchCounter;
                    flowCounter = ((s & 0x43) + (s | 0x43)) % 128;
                    // result is null if an exception struck before out.toByteArray ran; otherwise
                    // it holds the inflated bytes or a prefix of them.
                    return result;
                }
            }
            // Reached for null or empty data; the expression reduces to branchCounter + 0x2f, so
            // with branchCounter 39 flowCounter becomes 86.
            int s = branchCounter;
            int flipped = s ^ 0x2f;
            flowCounter = (((s & 0x2f | flipped) << 1) - flipped) % 128;
            return null;
        } catch (Throwable undeclared) {
            // The throw keyword lets the compiler treat this line as ending the method, while
            // rethrow itself throws the original object unchanged.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a one-character string from the first character of source; only source is read, and
     * the result is interned and discarded by every caller shown here.
     */
    private static String buildLabel(boolean flag, int start, int length, String source, int key) {
        char[] chars = source.toCharArray();
        char[] shifted = new char[1];
        for (int index = 0; index <= 0; index++) {
            flowCounter = (branchCounter + 7) % 128;
            // The loop runs once: the character is raised by 205 and lowered by charOffset, and
            // the char casts wrap the sum to 16 bits.
            shifted[0] = (char) ((char) (chars[0] + 205) - charOffset);
        }
        char[] copy = new char[1];
        System.arraycopy(shifted, 0, copy, 0, 1);
        System.arraycopy(copy, 0, shifted, 0, 1);
        System.arraycopy(copy, 1, shifted, 0, 0);
        char[] label = new char[1];
        for (int index = 0; index <= 0; index++) {
            label[0] = shifted[0];
        }
        String text = new String(label);
        int s = flowCounter + 101;
        branchCounter = s % 128;
        // s is branchCounter + 7 + 101, so the label is returned only when that sum is odd; an
        // even sum leads to the null call that throws.
        if (s % 2 != 0) {
            return text;
        }
        ((GzipCodec) null).superHashCode();
        throw null;
    }

    /**
     * gzip returns bos contents even when an IOException interrupts the write; in that case the
     * gzip trailer may be missing.
     */
    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(data);
            // Closing the gzip stream finishes it and writes the trailer, so the bytes read from
            // bos afterwards form complete gzip output.
            gos.close();
            int s = branchCounter;
            int both = s & 0x3f;
            int any = -(-(s ^ 0x3f | both));
            // This reduces to branchCounter + 0x3f, by the identity 2(a | b) - (a ^ b) = a + b.
            flowCounter = (((both | any) << 1) - (any ^ both)) % 128;
        } catch (IOException e) {
            buildLabel(true, 1, 1, "\0", 205).intern();
            ErrorReporter.report();
        }
        byte[] zipped = bos.toByteArray();
        int s = flowCounter;
        int both = s & 0x59;
        int any = -(-(s | 0x59));
        // The sum reduces to flowCounter + 0x59; bos is read before this and is unaffected by the
        // counters.
        branchCounter = ((both & any) + (any | both)) % 128;
        return zipped;
    }

    // Returns null for null or empty input.
    public static byte[] gzipSafe(byte[] data) {
        // Same structure as gunzip: the outer try routes any throwable through rethrow, the inner
        // pair splits ordinary exceptions from fatal ones.
        try {
            int entry = flowCounter;
            int shared = entry & 0xd;
            branchCounter = (shared + (entry ^ 0xd | shared)) % 128;
            byte[] result = null;
            if (data != null) {
                // check is entry + 73; unlike gunzip, its parity selects no branch here.
                int check = entry + 74 - 1;
                branchCounter = check % 128;
                if (data.length != 0) {
                    ByteArrayOutputStream bos = null;
                    GZIPOutputStream gos = null;
                    boolean completed = false;
                    Throwable fatal = null;
                    try {
                        try {
                            bos = new ByteArrayOutputStream();
                            gos = new GZIPOutputStream(bos);
                            gos.write(data);
                            // completed is set only after the whole array has been written to the
                            // gzip stream.
                            completed = true;
                        } catch (Exception e) {
                            buildLabel(true, 1, 1, "\0", 205).intern();
                            ErrorReporter.report();
                        }
                    } catch (Throwable e) {
                        fatal = e;
                    }
                    if (fatal != null) {
                        // Close what was opened, then rethrow the original failure.
                        try {
                            if (gos != null) {
                                // finish writes the remaining deflated data and trailer before
                                // close, so bos holds a complete stream even on this path.
                                gos.finish();
                                gos.close();
                                int s = flowCounter;
                                int both = s & 0x17;
                                int x = (s | 0x17) & ~both;
                                int y = both << 1;
                                branchCounter = ((x & y) + (x | y)) % 128;
                            }
                            if (bos != null) {
                                int s = branchCounter;
                                int step = (s & 0x67) + (s | 0x67);
                                flowCounter = step % 128;
                                // step is branchCounter + 0x67; an odd value leads to the null
                                // call, which the catch below turns into a rethrow of fatal.
                                bos.toByteArray();
                                bos.close();
                                if (step % 2 != 0) {
                                    ((GzipCodec) null).superHashCode();
                                    throw null;
                                }
                                int t = flowCounter;
                                branchCounter = ((t & 0x71) + (t | 0x71)) % 128;
                            }
                        } catch (Exception e) {
                            buildLabel(true, 1, 1, "\0", 205).intern();
                            ErrorReporter.report();
                            throw fatal;
                        }
                        flowCounter = (branchCounter + 92 - 1) % 128;
                        throw fatal;
                    }
                    try {
                        if (completed) {
                            // finish and close must come before bos.toByteArray, otherwise the
                            // returned bytes would lack the deflated tail and trailer.
                            gos.finish();
                            gos.close();
                            result = bos.toByteArray();
                            bos.close();
                            int s = branchCounter;
                            int both = s & 9;
                            int any = -(-(s ^ 9 | both));
                            flowCounter = ((both & any) + (any | both)) % 128;
                        } else {
                            // On failure, keep whatever was compressed so far.
                            if (gos != null) {
                                gos.finish();
                                gos.close();
                                // Even after a failed write the gzip stream is finished, so the
                                // partial result is a well-formed gzip stream of the bytes
                                // accepted so far.
                                flowCounter = (branchCounter + 95) % 128;
                            }
                            if (bos != null) {
                                int s = branchCounter;
                                int x = (s | 0x57) << 1;
                                int y = -(~s & 0x57 | s & ~0x57);
                                flowCounter = ((x & y) + (y | x)) % 128;
                                result = bos.toByteArray();
                                bos.close();
                                int t = branchCounter + 83 - 1;
                                flowCounter = (~t + (t << 1)) % 128;
                            }
                            int s = branchCounter;
                            int both = s & 0x29;
                            int x = (s ^ 0x29 | both) << 1;
                            int y = -((s | 0x29) & ~both);
                            flowCounter = ((x ^ y) + ((y & x) << 1)) % 128;
                        }
                    } catch (Exception e) {
                        buildLabel(true, 1, 1, "\0", 205).intern();
                        ErrorReporter.report();
                    }
                    // Runs after either branch, including when a close threw and was reported, in
                    // which case result may be null.
                    flowCounter = (branchCounter + 28 - 1) % 128;
                    return result;
                }
            }
            // The expression reduces to entry + 0x39, so with flowCounter 0 a null or empty input
            // leaves branchCounter at 57.
            int s = (entry ^ 0x39) + ((entry & 0x39) << 1);
            branchCounter = s % 128;
            return null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and performs no runtime check, so the original throwable is
        // thrown as is; callers infer T as RuntimeException, so no checked exception has to be
        // declared.
        throw (T) thrown;
    }

    /**
     * Each call site invokes this on a null reference, so the NullPointerException is thrown
     * before the body runs; the throw null after each call is never reached.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
