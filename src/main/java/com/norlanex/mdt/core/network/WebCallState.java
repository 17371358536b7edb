/*
 * Holds the values of one web call (strings, ints and a Map) behind getters and setters, and runs
 * JavaScript-evaluation tasks on the Android main thread. Every accessor also reads one of the
 * static counters sequence and sequenceAlt and writes the other, so its counter results depend on
 * the order of all earlier accessor calls across every instance. Some accessors throw depending on
 * a counter's parity. runOnMainThread wraps the code and callback in a JsEvalTask and either runs
 * it at once or posts it to the main looper.
 */
package com.norlanex.mdt.core.network;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import java.util.Map;

public final class WebCallState {
    private String payload;
    private int timeout;
    private String body;
    private int errorCode;
    private String path;
    private int index;
    private String title;
    private int version;
    private String url;
    private String name;
    private int flag;
    private String subtitle;
    private int pageCount;
    /**
     * Raw Map kept by reference: setExtras stores the caller's map and getExtras hands back that
     * same object.
     */
    private Map extras;
    private int limit;
    private int retries;

    // Counters stirred by every accessor; some parities end in a NullPointerException.
    private static int sequence = 1;
    /**
     * Starts at zero while sequence starts at one; each update adds a constant to the other
     * counter and reduces the sum with % 128.
     */
    private static int sequenceAlt;

    /**
     * Whichever branch runs, the task is evaluated on the main thread, but only the main-thread
     * branch finishes it before returning.
     */
    public static void runOnMainThread(String jsCode, ValueCallback callback) {
        Runnable task = new JsEvalTask(jsCode, callback);
        // Looper.myLooper() is null on a thread without a looper, which never equals the main
        // looper, so such callers take the posting path.
        int branch = Looper.myLooper() == Looper.getMainLooper() ? 34 : 64;
        if (branch == 34) {
            int value = sequenceAlt;
            int low = value & 0x1b;
            int mixed = (value | 0x1b) & ~low;
            int carry = low << 1;
            // (mixed & carry) + (mixed | carry) equals mixed + carry, so sequence becomes
            // sequenceAlt + 27; from sequenceAlt 0 that is 27.
            int next = (mixed & carry) + (mixed | carry);
            sequence = next % 128;
            task.run();
            value = sequence;
            int sum = (value ^ 0x40) + ((value & 0x40) << 1);
            // Works out to sum - 1, so sequenceAlt becomes sequence + 63; following on from 27 it
            // is 90.
            next = ((sum | 0xffffffff) << 1) - ~sum;
            sequenceAlt = next % 128;
            return;
        }
        // A zero delay still queues the task, so it runs after the current main-thread message and
        // this method returns before the script is evaluated.
        new Handler(Looper.getMainLooper()).postDelayed(task, 0L);
        int value = sequenceAlt;
        int low = value & 0x55;
        // Reduces to sequenceAlt + 85.
        int next = ((value ^ 0x55 | low) << 1) - ((value | 0x55) & ~low);
        sequence = next % 128;
    }

    public final String getBody() {
        int value = sequenceAlt;
        int low = value & 0x31;
        int mixed = value ^ 0x31 | low;
        // Reduces to sequenceAlt + 49, and the second step adds 113; from sequenceAlt 0 this gives
        // sequence 49 and sequenceAlt 162 % 128 = 34.
        int next = ((low | mixed) << 1) - (mixed ^ low);
        int current = next % 128;
        sequence = current;
        String result = body;
        low = current & 0x71;
        mixed = -(-(current ^ 0x71 | low));
        next = (low ^ mixed) + ((mixed & low) << 1);
        sequenceAlt = next % 128;
        return result;
    }

    public final void setBody(String body) {
        int value = sequenceAlt;
        int next = ((value | 0x6f) << 1) - (value ^ 0x6f);
        sequence = next % 128;
        // next is sequenceAlt + 111, so for a nonnegative counter an even next, and thus a throw,
        // happens exactly when sequenceAlt is odd.
        boolean even = next % 2 == 0;
        // The field is stored before the parity check, so the new body stays set even when the
        // method throws.
        this.body = body;
        if (!even) {
            // Reduces to sequenceAlt + 23; from sequenceAlt 0, next is 111 (odd), the body is kept
            // and sequence becomes 23.
            next = (value ^ 0x17) - ~((value & 0x17) << 1) - 1;
            sequence = next % 128;
            return;
        }
        throw null;
    }

    public final void setTitle(String title) {
        int value = sequence;
        int low = value & 0x35;
        int next = low - ~(value ^ 0x35 | low) - 1;
        sequenceAlt = next % 128;
        this.title = title;
        // Reduces to sequence + 87 and replaces the sequence + 53 written above, so only this
        // value survives.
        next = ((value ^ 0x57 | value & 0x57) << 1) - ~-(~value & 0x57 | value & ~0x57) - 1;
        sequenceAlt = next % 128;
    }

    public final String getTitle() {
        // Equals sequenceAlt + 29, since (a & b) - ~(a | b) - 1 is a + b.
        int next = (sequenceAlt & 0x1d) - ~(sequenceAlt | 0x1d) - 1;
        sequence = next % 128;
        return title;
    }

    public final int getPageCount() {
        int value = sequenceAlt;
        int next = (value & ~0x1f | ~value & 0x1f) - ~((value & 0x1f) << 1) - 1;
        sequence = next % 128;
        int result = pageCount;
        int low = value & 0x7b;
        int mixed = (value | 0x7b) & ~low;
        int carry = -(-(low << 1));
        // mixed + carry gives sequenceAlt + 123, overwriting the + 31 written first.
        next = ((mixed | carry) << 1) - (mixed ^ carry);
        sequence = next % 128;
        return result;
    }

    public final void setPageCount(int pageCount) {
        int value = sequence;
        int doubled = (value | 0x33) << 1;
        int negated = -(value ^ 0x33);
        int next = (doubled ^ negated) + ((doubled & negated) << 1);
        sequenceAlt = next % 128;
        // next is sequence + 51, so it throws when a nonnegative sequence is even; from sequence
        // 1, next is 52, the call returns and sequenceAlt becomes 10.
        boolean odd = next % 2 != 0;
        this.pageCount = pageCount;
        if (!odd) {
            int mixed = value ^ 9;
            int carry = (value & 9) << 1;
            next = (mixed ^ carry) + ((mixed & carry) << 1);
            sequenceAlt = next % 128;
            return;
        }
        throw null;
    }

    public final void setTimeout(int timeout) {
        int value = sequence;
        int mixed = value ^ 0x71;
        int next = ((value & 0x71 | mixed) << 1) - mixed;
        int current = next % 128;
        sequenceAlt = current;
        this.timeout = timeout;
        mixed = current & ~0x17 | ~current & 0x17;
        int carry = -(-((current & 0x17) << 1));
        // Two steps of + 113 and + 23; from sequence 1, sequenceAlt becomes 114 and sequence 137 %
        // 128 = 9.
        next = ((mixed | carry) << 1) - (mixed ^ carry);
        sequence = next % 128;
    }

    public final void setUrl(String url) {
        int next = sequence + 102 - 1;
        int current = sequenceAlt = next % 128;
        this.url = url;
        next = current + 59;
        sequence = next % 128;
        // sequenceAlt is sequence + 101, then sequence gets that + 59; reducing by 128 keeps
        // parity, so it throws when the starting sequence is even. From 1: 102, then 161 odd, so
        // it returns with sequence 33.
        if (next % 2 != 0) {
            return;
        }
        throw null;
    }

    public final void setExtras(Map extras) {
        int value = sequenceAlt;
        int low = value & 0x4f;
        int next = low - ~(value ^ 0x4f | low) - 1;
        int current = next % 128;
        sequence = current;
        // next is sequenceAlt + 79; the second step adds 71.
        boolean even = next % 2 == 0;
        this.extras = extras;
        if (!even) {
            low = current & 0x47;
            int mixed = -(-(current ^ 0x47 | low));
            next = (low & mixed) + (low | mixed);
            sequenceAlt = next % 128;
            return;
        }
        throw null;
    }

    public final String getSubtitle() {
        int value = sequence;
        int next = (value & 0x5d) - ~(value | 0x5d) - 1;
        sequenceAlt = next % 128;
        String result = subtitle;
        int mixed = value ^ 0xb;
        int carry = (value & 0xb) << 1;
        next = (mixed ^ carry) + ((carry & mixed) << 1);
        sequenceAlt = next % 128;
        return result;
    }

    public final void setSubtitle(String subtitle) {
        int next = sequence + 28 - 1;
        int current = next % 128;
        sequenceAlt = current;
        this.subtitle = subtitle;
        int doubled = (current ^ 0x75 | current & 0x75) << 1;
        int negated = -(current & ~0x75 | ~current & 0x75);
        next = (doubled & negated) + (doubled | negated);
        sequence = next % 128;
        // sequenceAlt is sequence + 27 and next adds 117 more, so a throw happens when the
        // starting sequence is even.
        if (next % 2 != 0) {
            return;
        }
        throw null;
    }

    public final void setLimit(int limit) {
        int value = sequence;
        int low = value & 0x41;
        int mixed = -(-(value ^ 0x41 | low));
        int next = (low ^ mixed) + ((low & mixed) << 1);
        sequenceAlt = next % 128;
        this.limit = limit;
        low = value & 0x4b;
        mixed = (value | 0x4b) & ~low;
        int carry = low << 1;
        // Both writes start from the same sequence value, giving + 65 then + 75; the last one
        // stands.
        next = ((mixed | carry) << 1) - (carry ^ mixed);
        sequenceAlt = next % 128;
    }

    public final int getErrorCode() {
        int value = sequence;
        int next = value + 52 - 1;
        sequenceAlt = next % 128;
        int result = errorCode;
        int doubled = (value ^ 0x35 | value & 0x35) << 1;
        int negated = -(~value & 0x35 | value & ~0x35);
        next = (doubled & negated) + (negated | doubled);
        sequenceAlt = next % 128;
        return result;
    }

    public final void setErrorCode(int errorCode) {
        int value = sequence;
        int next = (value ^ 0x4a) + ((value & 0x4a) << 1) - 1;
        sequenceAlt = next % 128;
        // next is sequence + 73; unlike most setters, an even result returns and an odd one, from
        // an even sequence, throws after storing the code.
        boolean even = next % 2 == 0;
        this.errorCode = errorCode;
        if (even) {
            int low = value & 0x4b;
            int mixed = (value | 0x4b) & ~low;
            int carry = -(-(low << 1));
            next = ((mixed | carry) << 1) - (carry ^ mixed);
            sequenceAlt = next % 128;
            return;
        }
        throw null;
    }

    public final Map getExtras() {
        int value = sequenceAlt;
        int next = ((value | 0x5d) << 1) - (value ^ 0x5d);
        sequence = next % 128;
        Map result = extras;
        next = value + 61 - 1 - 1;
        sequence = next % 128;
        return result;
    }

    public final int getIndex() {
        // Simple sum: sequenceAlt + 53.
        int next = sequenceAlt + 53;
        sequence = next % 128;
        return index;
    }

    public final void setIndex(int index) {
        int value = sequence;
        int next = ((value | 0x2f) << 1) - (value ^ 0x2f);
        sequenceAlt = next % 128;
        this.index = index;
        // (value & 2) + (value | 2) - 1 is value + 1.
        next = (value & 2) + (value | 2) - 1;
        sequenceAlt = next % 128;
    }

    public final String getUrl() {
        int value = sequenceAlt;
        int mixed = value ^ 0x49;
        // Reduces to sequenceAlt + 73.
        int next = ((value & 0x49 | mixed) << 1) - ~-mixed - 1;
        sequence = next % 128;
        return url;
    }

    public final void setRetries(int retries) {
        int value = sequence;
        int low = value & 0x1b;
        int next = low + (value ^ 0x1b | low);
        int current = next % 128;
        sequenceAlt = current;
        this.retries = retries;
        // Adds 15 to the sequenceAlt value just computed as sequence + 27.
        next = (current & 0x10) + (current | 0x10) - 1;
        sequence = next % 128;
    }

    public final void setName(String name) {
        int value = sequence;
        int next = (value & 0x71) - ~(value | 0x71) - 1;
        sequenceAlt = next % 128;
        this.name = name;
        next = ((value | 0x15) << 1) - (value ^ 0x15);
        sequenceAlt = next % 128;
    }

    public final int getTimeout() {
        int value = sequence;
        int next = ((value ^ 0xb | value & 0xb) << 1) - ~-(value & ~0xb | ~value & 0xb) - 1;
        sequenceAlt = next % 128;
        int result = timeout;
        // Reduces to sequence + 61; from sequence 1 the result is 62, even, so the timeout is
        // returned, while an even sequence throws.
        next = ((value ^ 0x3d | value & 0x3d) << 1) - ~-(~value & 0x3d | value & ~0x3d) - 1;
        sequenceAlt = next % 128;
        if (next % 2 == 0) {
            return result;
        }
        throw null;
    }

    public final void setPayload(String payload) {
        int value = sequence;
        int next = (value & ~0x41 | ~value & 0x41) - ~((value & 0x41) << 1) - 1;
        sequenceAlt = next % 128;
        this.payload = payload;
        int low = value & 0x23;
        next = ((value | 0x23) & ~low) - ~(low << 1) - 1;
        sequenceAlt = next % 128;
    }

    public final int getRetries() {
        int value = sequence;
        int next = (value ^ 0x55) + ((value & 0x55) << 1);
        sequenceAlt = next % 128;
        int result = retries;
        int low = value & 0x3b;
        next = low - ~(value ^ 0x3b | low) - 1;
        sequenceAlt = next % 128;
        return result;
    }

    public final String getPayload() {
        // Getter reads payload with a plain + 65 step.
        int next = sequence + 65;
        sequenceAlt = next % 128;
        return payload;
    }

    public final int getVersion() {
        int value = sequence;
        int low = value & 0x41;
        int doubled = (value ^ 0x41 | low) << 1;
        int negated = -(~low & (value | 0x41));
        int next = (doubled & negated) + (doubled | negated);
        sequenceAlt = next % 128;
        int result = version;
        next = value + 125 - 1 - 1;
        sequenceAlt = next % 128;
        return result;
    }

    public final void setVersion(int version) {
        int value = sequenceAlt;
        // sequence becomes sequenceAlt + 105, then sequenceAlt becomes that + 123.
        int next = (value & ~0x69 | ~value & 0x69) + ((value & 0x69) << 1);
        int current = next % 128;
        sequence = current;
        this.version = version;
        current += 124;
        next = current - 1;
        sequenceAlt = next % 128;
    }

    public final void setPath(String path) {
        int value = sequenceAlt;
        int mixed = value & ~0x65 | ~value & 0x65;
        int carry = (value & 0x65) << 1;
        int next = (mixed & carry) + (carry | mixed);
        int current = next % 128;
        sequence = current;
        this.path = path;
        int low = current & 0x55;
        int high = current | 0x55;
        // low + high is current + 85; added to the earlier + 101 the total is even only when
        // sequenceAlt is even, so an odd sequenceAlt throws after storing the path.
        next = ((low | high) << 1) - (low ^ high);
        sequenceAlt = next % 128;
        if (next % 2 == 0) {
            return;
        }
        throw null;
    }

    public final String getPath() {
        int value = sequence;
        int doubled = (value ^ 0x3b | value & 0x3b) << 1;
        int negated = -(value & ~0x3b | ~value & 0x3b);
        // doubled + negated is sequence + 59; the second step writes sequence + 105.
        int next = ((doubled | negated) << 1) - (doubled ^ negated);
        sequenceAlt = next % 128;
        String result = path;
        int low = value & 0x69;
        doubled = (value ^ 0x69 | low) << 1;
        negated = -((value | 0x69) & ~low);
        next = (doubled ^ negated) + ((negated & doubled) << 1);
        sequenceAlt = next % 128;
        return result;
    }

    public final void setFlag(int flag) {
        int value = sequenceAlt;
        int next = (value ^ 0xf) + ((value & 0xf) << 1);
        int current = sequence = next % 128;
        this.flag = flag;
        next = current + 21 - 1 - 1;
        sequenceAlt = next % 128;
        // sequence is sequenceAlt + 15 and next adds 19, so an odd sequenceAlt throws after the
        // flag is stored.
        if (next % 2 == 0) {
            return;
        }
        throw null;
    }

    public final String getName() {
        int value = sequence;
        int mixed = value & ~0x4b | ~value & 0x4b;
        int carry = (value & 0x4b) << 1;
        int next = (mixed & carry) + (carry | mixed);
        sequenceAlt = next % 128;
        // next is sequence + 75, so the name is returned only when a nonnegative sequence is odd;
        // from the initial sequence 1, next is 76 and the name comes back.
        if (next % 2 == 0) {
            return name;
        }
        throw null;
    }
}
