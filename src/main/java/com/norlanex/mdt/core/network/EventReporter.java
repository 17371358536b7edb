/*
 * Sends app events to a remote endpoint as JSON. reportEvent checks for a TaskConfig and a
 * registry context, then reads stored strings from ServiceRegistry. It builds a request URL with a
 * query string and a JSON body, and hands both to a ReportTask on TaskScheduler; init schedules an
 * InitTask the same way. Strings come from decode, which reads a shared character table with a
 * fixed key. Most methods also advance the shared flowState and flowIndex counters, whose parity
 * picks between branches, so the order of calls changes which branch runs.
 */
package com.norlanex.mdt.core.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Singleton held in INSTANCE, which is built when the class loads; getInstance hands it out.
 */
public final class EventReporter {
    // Opaque counters that only drive the control-flow checks
    static int flowState = 1;
    private static char[] encoded = {};
    /**
     * Mixed into every decoded char as index * cipherKey, and the result is narrowed to char.
     */
    private static long cipherKey = -7045744599858040143L;
    private static final EventReporter INSTANCE = new EventReporter();
    static int flowIndex;

    static {
        int state = flowState;
        // (a | b) * 2 - (a ^ b) equals a + b, so this is state + 103: from 1 it gives 104, making
        // flowIndex 104.
        int mixed = ((state | 0x67) << 1) - (state ^ 0x67);
        flowIndex = mixed % 128;
        int parity = mixed % 2;
    }

    // Decodes a string stored in the encoded character table
    private static String decode(int length, int offset, char key) {
        char[] result = new char[length];
        int step = flowState + 47;
        flowIndex = step % 128;
        int parity = step % 2;
        int index = 0;
        // Loops while index < length; the ternary yields 1 only once index reaches length.
        while ((index < length ? 0 : 1) != 1) {
            int next = flowIndex + 91;
            flowState = next % 128;
            // Parity of flowIndex + 91 selects the formula; an even value takes the
            // subtract-and-multiply form and advances index by 14.
            if ((next % 2 == 0 ? 0 : 1) != 1) {
                result[index] = (char) (int) ((encoded[offset * index] - (index - cipherKey)) * key);
                index += 14;
                continue;
            }
            // Odd case: the table char at offset + index is XORed with index * cipherKey and key,
            // then narrowed to 16 bits.
            result[index] = (char) (int) (encoded[offset + index] ^ index * cipherKey ^ key);
            index++;
        }
        return new String(result);
    }

    // Runs the task directly on the main thread, otherwise posts it to the main looper
    static void runOnMainThread(EventReporter reporter, String message) {
        Runnable runnable = new MainThreadTask(reporter, message);
        // 62 versus 9 only encodes the looper test: on the main thread the task runs synchronously
        // before this method returns.
        if ((Looper.myLooper() == Looper.getMainLooper() ? 62 : 9) != 9) {
            int step = flowIndex + 86 - 1;
            flowState = step % 128;
            if (step % 2 == 0) {}
            runnable.run();
            int current = flowState;
            // flipped is current ^ 11 and carry is the shared bits doubled; adding them with carry
            // propagation gives current + 11.
            int flipped = current & ~0xb | ~current & 0xb;
            int carry = (current & 0xb) << 1;
            int mixed = (flipped ^ carry) + ((carry & flipped) << 1);
            flowIndex = mixed % 128;
            int parity = mixed % 2;
            return;
        }
        // Off the main thread the task is queued with zero delay, so it runs later on the main
        // looper, after this method returns.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, 0L);
        int step = flowState + 113;
        flowIndex = step % 128;
        int parity = step % 2;
    }

    public static EventReporter getInstance() {
        int state = flowState;
        int mixed = ((state | 0x66) << 1) - (state ^ 0x66);
        // mixed is state + 102, and ~mixed + 2 * mixed is mixed - 1, so step is state + 101; with
        // flowState at 1, step is 102, which is even, and INSTANCE is returned.
        int step = ~mixed + (mixed << 1);
        flowIndex = step % 128;
        if ((step % 2 != 0 ? 47 : 65) != 47) {
            return INSTANCE;
        }
        // An odd step calls a method on a null reference, which throws NullPointerException; the
        // catch rethrows it to the caller.
        try {
            ((EventReporter) null).superHashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void init() {
        try {
            // Scheduling failures are logged with the decoded tag, and init returns early without
            // updating the counter.
            TaskScheduler.execute(new InitTask(this));
        } catch (Exception e) {
            String tag = decode(2, 0, '\0').intern();
            decode(14, 2, '\u51e7').intern();
            e.toString();
            ErrorReporter.log(tag);
            return;
        }
        int current = flowIndex;
        // The sum is flowIndex + 19, which becomes flowState mod 128.
        int mixed = ((current | 0x13) << 1) - (current ^ 0x13);
        flowState = mixed % 128;
        int parity = mixed % 2;
    }

    public final void reportEvent(String event, int type, String detail, int value) {
        int state = flowState;
        int xored = state ^ 0x6b;
        int shifted = (state & 0x6b | xored) << 1;
        int negated = -xored;
        // shifted is 2 * (state | 107) and negated is -(state ^ 107); their sum is state + 107, so
        // from 1 flowIndex becomes 108.
        int mixed = ((shifted | negated) << 1) - (shifted ^ negated);
        flowIndex = mixed % 128;
        int parity = mixed % 2;
        // Two-char tag reused for every ErrorReporter.log call below.
        String tag = decode(2, 0, '\0').intern();
        String detailText;
        // A null detail is replaced by an empty string, so the JSON body gets text for this field.
        if ((detail == null ? 88 : 78) != 78) {
            int current = flowIndex;
            int flipped = current & ~0x29 | ~current & 0x29;
            int carry = -(-((current & 0x29) << 1));
            // sum is flowIndex + 41; when it is even, a call on a null reference throws
            // NullPointerException out of reportEvent before anything is sent.
            int sum = (flipped & carry) + (flipped | carry);
            flowState = sum % 128;
            if ((sum % 2 == 0 ? 58 : 28) != 28) {
                try {
                    ((EventReporter) null).superHashCode();
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int common = current & 0xb;
            int next = ((current ^ 0xb | common) << 1) - ((current | 0xb) & ~common);
            flowState = next % 128;
            int nextParity = next % 2;
            detailText = "";
        } else {
            int current = flowState;
            int flipped = current ^ 0x71;
            int carry = (current & 0x71 | flipped) << 1;
            int negatedFlip = -flipped;
            // Non-null path: flowIndex becomes flowState + 113 mod 128, and detail is used
            // unchanged.
            int sum = ((carry | negatedFlip) << 1) - (carry ^ negatedFlip);
            flowIndex = sum % 128;
            int nextParity = sum % 2;
            detailText = detail;
        }
        decode(6, 16, '\ud977').intern();
        ErrorReporter.log(tag);
        // TaskConfig is looked up under a decoded key with a null default; its URL later becomes
        // the base of the request.
        TaskConfig config = (TaskConfig) ServiceRegistry.INSTANCE.get(decode(6, 22, '\0').intern(), TaskConfig.class, null);
        // Missing config: the parity of flowState + 13 picks one of two messages, the tag is
        // logged, and the method returns without sending.
        if ((config == null ? 74 : 80) != 80) {
            int current = flowState;
            int common = current & 0xd;
            int merged = current ^ 0xd | common;
            int sum = ((common | merged) << 1) - (merged ^ common);
            flowIndex = sum % 128;
            ((sum % 2 != 0 ? 1 : 0) != 1 ? decode(14, 28, '\0') : decode(86, 121, '\0')).intern();
            ErrorReporter.log(tag);
            int after = flowIndex;
            int next = ((after | 0x5b) << 1) - (after ^ 0x5b);
            flowState = next % 128;
            int nextParity = next % 2;
            return;
        }
        // A null registry context also ends the call before any URL or body is built.
        if ((ServiceRegistry.INSTANCE.getContext() == null ? 1 : 0) != 0) {
            int current = flowIndex;
            int flipped = current ^ 0x1b;
            int carry = (current & 0x1b | flipped) << 1;
            int negatedFlip = -flipped;
            int sum = (carry & negatedFlip) + (carry | negatedFlip);
            flowState = sum % 128;
            ((sum % 2 == 0 ? 95 : 1) != 1 ? decode(97, 57, '\uc026') : decode(13, 42, '\uc026')).intern();
            ErrorReporter.log(tag);
            int after = flowIndex;
            int next = ((after | 0x43) << 1) - (after ^ 0x43);
            flowState = next % 128;
            int nextParity = next % 2;
            return;
        }
        // Formats event and type into a message; only the tag is passed to the log.
        String.format(Locale.getDefault(), decode(35, 55, '\ua53d').intern(), event, Integer.valueOf(type));
        ErrorReporter.log(tag);
        // Labelled blocks route the exits: break l2 for an empty stored value, break l3 for an
        // empty base URL, and break l1 for any Throwable, which ends in logFailure.
        l1: {
            Throwable failure;
            l2: {
                l3: {
                    String baseUrl;
                    String requestUrl;
                    JSONObject body;
                    int typeMatches;
                    try {
                        String storedValue = (String) ServiceRegistry.INSTANCE.get(decode(13, 90, '\ue90c').intern(), String.class, null);
                        // An empty or null stored value jumps to the code after l2, which logs and
                        // returns without sending.
                        if ((TextUtils.isEmpty(storedValue) ? 78 : 50) != 50) {
                            break l2;
                        }
                        baseUrl = config.getUrl();
                        // An empty base URL jumps to the code after l3, its own logging exit.
                        if ((TextUtils.isEmpty(baseUrl) ? 0 : 1) != 1) {
                            break l3;
                        }
                        // The URL is the base, a decoded path and a query of four pairs: two
                        // decoded constants, a registry string, the fixed integer 188 and another
                        // registry string, joined by QueryBuilder.build.
                        requestUrl = new StringBuilder().append(baseUrl).append(decode(4, 132, '\0').intern())
                                .append(new QueryBuilder()
                                .add(decode(1, 136, '\u4880').intern(), decode(1, 137, '\ue6f1').intern())
                                .add(decode(1, 138, '\0').intern(),
                                ServiceRegistry.INSTANCE.get(decode(6, 139, '\0').intern(), String.class, null))
                                .add(decode(2, 145, '\u39f7').intern(), Integer.valueOf(188))
                                .add(decode(4, 147, '\0').intern(),
                                ServiceRegistry.INSTANCE.get(decode(10, 151, '\0').intern(), String.class, null)).build())
                                .toString();
                        String.format(decode(11, 161, '\u51e8').intern(), requestUrl);
                        ErrorReporter.log(tag);
                        body = new JSONObject();
                        // Body fields: current epoch milliseconds, the stored value, event, type
                        // as decimal text, detail text and one more registry string.
                        body.put(decode(2, 172, '\0').intern(), System.currentTimeMillis());
                        body.put(decode(1, 174, '\0').intern(), storedValue);
                        body.put(decode(1, 175, '\uf8ba').intern(), event);
                        body.put(decode(1, 176, '\u29c2').intern(), Integer.toString(type));
                        body.put(decode(4, 177, '\u4424').intern(), detailText);
                        body.put(decode(3, 181, '\u18d9').intern(),
                                ServiceRegistry.INSTANCE.get(decode(11, 184, '\0').intern(), String.class, null));
                        // Only type 2 yields 1; flag below copies this into the body, so type 3
                        // gives flag 0.
                        typeMatches = type == 2 ? 1 : 0;
                    } catch (Throwable caught) {
                        failure = caught;
                        break l1;
                    }
                    int flag;
                    if (typeMatches != 1) {
                        int current = flowState;
                        int merged = current | 0x49;
                        int doubled = merged << 1;
                        int negatedPart = -(~(current & 0x49) & merged);
                        int sum = (doubled & negatedPart) + (negatedPart | doubled);
                        flowIndex = sum % 128;
                        int nextParity = sum % 2;
                        try {
                            flag = 0;
                        } catch (Throwable caught) {
                            failure = caught;
                            break l1;
                        }
                    } else {
                        int current = flowIndex;
                        int doubled = (current | 0x5f) << 1;
                        int negatedPart = -(current & ~0x5f | ~current & 0x5f);
                        int sum = (doubled & negatedPart) + (doubled | negatedPart);
                        flowState = sum % 128;
                        int nextParity = sum % 2;
                        int next = (current & 0x21) + (current | 0x21);
                        flowState = next % 128;
                        int finalParity = next % 2;
                        try {
                            flag = 1;
                        } catch (Throwable caught) {
                            failure = caught;
                            break l1;
                        }
                    }
                    try {
                        // flag and value are added after the branch, so both branches produce a
                        // body with the same fields.
                        body.put(decode(3, 195, '\0').intern(), flag);
                        body.put(decode(3, 198, '\u6b0b').intern(), value);
                        String payload = body.toString().trim();
                        decode(11, 201, '\0').intern();
                        ErrorReporter.log(tag);
                        // Whether baseUrl ends with a decoded suffix is passed to ReportTask along
                        // with the URL and the trimmed JSON payload.
                        boolean endsWith = baseUrl.endsWith(decode(13, 212, '\u8925').intern());
                        // Sending runs on TaskScheduler; reportEvent returns once the task is
                        // queued.
                        TaskScheduler.execute(new ReportTask(this, requestUrl, payload, endsWith));
                    } catch (Throwable caught) {
                        failure = caught;
                        break l1;
                    }
                    int current = flowIndex;
                    int common = current & 0x61;
                    int merged = -(-(current ^ 0x61 | common));
                    int sum = ((common | merged) << 1) - (merged ^ common);
                    flowState = sum % 128;
                    int nextParity = sum % 2;
                    return;
                }
                // Reached from the empty base URL check; sum is flowIndex + 83, and its parity
                // picks which message to decode before the tag is logged.
                int current = flowIndex;
                int common = current & 0x53;
                int merged = current | 0x53;
                int sum = ((common | merged) << 1) - (merged ^ common);
                flowState = sum % 128;
                int parityCheck = sum % 2;
                try {
                    if ((parityCheck == 0 ? 70 : 48) != 48) {
                        decode(118, 101, '\0').intern();
                    } else {
                        decode(19, 113, '\0').intern();
                    }
                    ErrorReporter.log(tag);
                } catch (Throwable caught) {
                    failure = caught;
                    break l1;
                }
                int after = flowIndex;
                int flipped = after ^ 0x57;
                int carry = (after & 0x57) << 1;
                int next = (flipped ^ carry) + ((carry & flipped) << 1);
                flowState = next % 128;
                int nextParity = next % 2;
                return;
            }
            // Reached from the empty stored value check; step is flowState + 47, and its parity
            // picks the message before logging and returning.
            int step = flowState + 48 - 1;
            flowIndex = step % 128;
            int stepParity = step % 2;
            try {
                if ((stepParity != 0 ? 58 : 65) != 58) {
                    decode(10, 103, '\u6e5b').intern();
                    ErrorReporter.log(tag);
                    return;
                }
                decode(118, 1, '\u6e5b').intern();
                ErrorReporter.log(tag);
                return;
            } catch (Throwable caught) {
                failure = caught;
            }
        }
        // A Throwable caught in the blocks above lands here and is reported through logFailure
        // instead of propagating.
        decode(22, 225, '\ud5bb').intern();
        ErrorReporter.logFailure();
    }

    /**
     * Returns Object.hashCode for this instance, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
