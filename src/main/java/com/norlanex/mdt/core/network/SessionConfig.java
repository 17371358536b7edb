/*
 * Holds connection settings for one instance: host, path, version, channel, session id, port,
 * timeout, region and token. The getters and setters do no checks, so null and any int are stored
 * as given. Every accessor also advances the static counters guardState and guardStep, which all
 * instances share without synchronization, by adding small constants mod 128. No getter returns a
 * value derived from them, but in several setters and in getChannel the parity of the first sum
 * decides whether the method returns normally.
 */
package com.norlanex.mdt.core.network;

public final class SessionConfig {
    /**
     * Both counters stay in 0..127 while they start non-negative, because each update adds a
     * positive constant before taking % 128.
     */
    private static int guardState;
    private static int guardStep = 1;
    private String host;
    private String path;
    private String version;
    private String channel;
    private String sessionId;
    private int port;
    private int timeout;
    private String region;
    private String token;

    public final String getHost() {
        // The bitwise steps reduce to seed + 61. For guardState 70, guardStep becomes 3 and
        // guardState becomes 18.
        int seed = guardState;
        int common = seed & 0x3d;
        int shifted = (seed ^ 0x3d | common) << 1;
        int negated = -((seed | 0x3d) & ~common);
        int sum = (shifted & negated) + (negated | shifted);
        int next = guardStep = sum % 128;
        int parity = sum % 2;
        String value = host;
        int after = next + 16 - 1;
        guardState = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public final void setPort(int port) {
        int seed = guardStep;
        int common = seed & 0x6d;
        // Uses the XOR plus doubled AND form of addition, so this is seed + 109.
        int sum = ((seed | 0x6d) & ~common) + (common << 1);
        int next = sum % 128;
        guardState = next;
        if (sum % 2 != 0) {}
        this.port = port;
        next += 108;
        int after = next - 1;
        guardStep = after % 128;
        int afterParity = after % 2;
    }

    public final void setHost(String host) {
        int seed = guardState;
        int sum = ((seed | 0x11) << 1) - (seed ^ 0x11);
        guardStep = sum % 128;
        int parity = sum % 2;
        this.host = host;
        int common = seed & 0x79;
        // This equals seed + 121 from the original guardState, and it overwrites the guardStep
        // written just above.
        int after = common - ~(seed ^ 0x79 | common) - 1;
        guardStep = after % 128;
        int afterParity = after % 2;
    }

    public final String getSessionId() {
        int seed = guardState;
        int sum = (seed ^ 0x10) + ((seed & 0x10) << 1) - 1;
        guardStep = sum % 128;
        // Both branches return sessionId, so the parity test changes only the counters.
        if ((sum % 2 == 0 ? 88 : 28) != 88) {
            return sessionId;
        }
        return sessionId;
    }

    public final void setSessionId(String sessionId) {
        // -2 - ~x equals x - 1, so this is guardStep + 5.
        int sum = -2 - ~(guardStep + 6);
        int next = sum % 128;
        guardState = next;
        int branch = sum % 2 != 0 ? 87 : 25;
        // The field is written before the parity check, so the new value is stored on both paths.
        this.sessionId = sessionId;
        if (branch == 25) {
            int after = (next & 0x73) + (next | 0x73);
            guardStep = after % 128;
            int afterParity = after % 2;
            return;
        }
        // the other parity ends in a NullPointerException
        try {
            ((SessionConfig) null).baseHashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final int getPort() {
        int seed = guardState;
        int shifted = (seed ^ 0x53 | seed & 0x53) << 1;
        int negated = -(seed & ~0x53 | ~seed & 0x53);
        // Reduces to seed + 83. The later update, seed + 91, replaces it in guardStep.
        int sum = ((shifted | negated) << 1) - (shifted ^ negated);
        guardStep = sum % 128;
        int parity = sum % 2;
        int value = port;
        int common = seed & 0x5b;
        int rest = (seed | 0x5b) & ~common;
        int carry = common << 1;
        int after = (rest ^ carry) + ((rest & carry) << 1);
        guardStep = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public final String getVersion() {
        int seed = guardState;
        int common = seed & 0x21;
        int shifted = (seed ^ 0x21 | common) << 1;
        int negated = -((seed | 0x21) & ~common);
        int sum = (shifted ^ negated) + ((negated & shifted) << 1);
        int next = sum % 128;
        guardStep = next;
        int parity = sum % 2;
        String value = version;
        int nextShifted = (next ^ 0x31 | next & 0x31) << 1;
        int nextNegated = -(~next & 0x31 | next & ~0x31);
        int after = ((nextShifted | nextNegated) << 1) - (nextNegated ^ nextShifted);
        guardState = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public final void setTimeout(int timeout) {
        int seed = guardState;
        int step = seed + 49 - 1;
        // step is seed + 48, and ~step + 2*step equals step - 1, so the sum is seed + 47.
        int sum = ~step + (step << 1);
        guardStep = sum % 128;
        int parity = sum % 2;
        this.timeout = timeout;
        int after = (seed & 0x78) + (seed | 0x78) - 1;
        guardStep = after % 128;
        int afterParity = after % 2;
    }

    public final void setVersion(String version) {
        int seed = guardStep;
        int sum = (seed & 0x4b) + (seed | 0x4b);
        guardState = sum % 128;
        int parity = sum % 2;
        this.version = version;
        int mixed = (seed ^ 0x68) + ((seed & 0x68) << 1);
        // mixed & ~0 is mixed and mixed | 0xffffffff is -1, so guardState ends as (guardStep +
        // 103) mod 128.
        int after = (mixed & ~0) + (mixed | 0xffffffff);
        guardState = after % 128;
        int afterParity = after % 2;
    }

    public final int getTimeout() {
        int seed = guardStep;
        int diff = seed ^ 5;
        int carry = (seed & 5) << 1;
        int sum = (diff & carry) + (carry | diff);
        int next = guardState = sum % 128;
        int parity = sum % 2;
        int value = timeout;
        int after = next + 40 - 1;
        guardStep = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public final String getRegion() {
        int seed = guardStep;
        int common = seed & 0x21;
        int sum = ((seed ^ 0x21 | common) << 1) - ((seed | 0x21) & ~common);
        guardState = sum % 128;
        // Both branches return region. Only the counter update, seed + 33, takes effect.
        if ((sum % 2 != 0 ? 0 : 1) != 1) {
            return region;
        }
        return region;
    }

    public final void setRegion(String region) {
        int seed = guardStep;
        int common = seed & 0xd;
        int sum = common - ~(seed ^ 0xd | common) - 1;
        int next = sum % 128;
        guardState = next;
        int parity = sum % 2;
        this.region = region;
        int nextCommon = next & 0x2d;
        int rest = (next | 0x2d) & ~nextCommon;
        int carry = nextCommon << 1;
        int after = (rest & carry) + (carry | rest);
        guardStep = after % 128;
        int afterParity = after % 2;
    }

    public final void setToken(String token) {
        int seed = guardStep;
        int mixed = (seed ^ 0x2c) + ((seed & 0x2c) << 1);
        // mixed is seed + 44, and ~mixed + 2*mixed is mixed - 1, giving seed + 43.
        int sum = ~mixed + ((mixed & ~0) << 1);
        int next = sum % 128;
        guardState = next;
        int branch = sum % 2 != 0 ? 1 : 0;
        // The token is stored before the parity check, on both paths.
        this.token = token;
        if (branch != 1) {
            int after = (next & 0x11) + (next | 0x11);
            guardStep = after % 128;
            int afterParity = after % 2;
            return;
        }
        // the other parity ends in a NullPointerException
        try {
            ((SessionConfig) null).baseHashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final String getToken() {
        // Example: guardStep 100 gives sum 141, so guardState becomes 13 and then guardStep
        // becomes 38.
        int sum = guardStep + 41;
        int next = guardState = sum % 128;
        int parity = sum % 2;
        String value = token;
        int after = next + 25;
        guardStep = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public final void setChannel(String channel) {
        int seed = guardStep;
        int sum = seed + 121;
        guardState = sum % 128;
        int parity = sum % 2;
        this.channel = channel;
        int common = seed & 0x71;
        int rest = (seed | 0x71) & ~common;
        int carry = common << 1;
        int after = (rest & carry) + (carry | rest);
        // Overwrites the guardState set above with (seed + 113) mod 128, computed from the
        // original guardStep.
        guardState = after % 128;
        int afterParity = after % 2;
    }

    public final String getPath() {
        int seed = guardState;
        int common = seed & 0x3f;
        int other = -(-(seed ^ 0x3f | common));
        int sum = (common & other) + (other | common);
        int next = guardStep = sum % 128;
        int parity = sum % 2;
        String value = path;
        int after = next + 19;
        guardState = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public final void setPath(String path) {
        int seed = guardState;
        // Equals seed + 111. An odd sum takes the normal return, where guardStep is then set to
        // seed + 63.
        int sum = (seed & 0x6f) - ~(seed | 0x6f) - 1;
        guardStep = sum % 128;
        int branch = sum % 2 == 0 ? 25 : 70;
        // The path is stored before the parity check, so it is kept on both paths.
        this.path = path;
        if (branch == 70) {
            int after = ((seed | 0x3f) << 1) - ~-(seed ^ 0x3f) - 1;
            guardStep = after % 128;
            int afterParity = after % 2;
            return;
        }
        // the other parity ends in a NullPointerException
        try {
            ((SessionConfig) null).baseHashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final String getChannel() {
        int seed = guardState;
        int common = seed & 0x2b;
        int other = -(-(seed ^ 0x2b | common));
        int sum = (common ^ other) + ((other & common) << 1);
        int next = sum % 128;
        guardStep = next;
        // The sum is seed + 43, and only an odd sum reaches the normal return, which then sets
        // guardState to next + 5.
        if ((sum % 2 == 0 ? 1 : 0) == 0) {
            String value = channel;
            int nextCommon = next & 5;
            int after = ((next | 5) & ~nextCommon) + (nextCommon << 1);
            guardState = after % 128;
            int afterParity = after % 2;
            return value;
        }
        // the other parity ends in a NullPointerException
        try {
            ((SessionConfig) null).baseHashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
