/*
 * Holds six values (token, region, expiry, user id, url, title) behind getters and setters, and
 * renders them as text in toString. Every accessor also advances two static counters shared by all
 * instances, so the order of calls across instances changes their values. setExpiry, setTitle and
 * setToken assign their field before they check the counter parity, so a caller that gets the
 * exception still has the value stored.
 */
package com.norlanex.mdt.core.network;

public final class AppInfo {
    // Rolling counters; parity checks on them end some paths in a deliberate NullPointerException.
    private static int cursor = 1;
    /**
     * Mixed into every character that decodeString produces and never reassigned.
     */
    private static long xorKey = -1570020754360731785L;
    private static int scratch;
    private String token;
    private String region;
    private long expiry;
    private String userId;
    private String url;
    private String title;

    /**
     * Treats the first char as a seed and fills decoded[i - 1] with chars[i] ^ (i * seed) ^
     * xorKey, truncated to 16 bits. scratch is not written inside the loop, so the parity of
     * scratch + 11 is fixed for the whole call. Either every char takes the XOR path, or the even
     * path writes only decoded[0] and advances i by 112, leaving the other slots zero.
     */
    private static String decodeString(String data) {
        cursor = (scratch + 27) % 128;
        char[] chars = data.toCharArray();
        char seed = chars[0];
        char[] decoded = new char[chars.length - 1];

        int i = 1;
        while (i < chars.length) {
            int step = scratch + 11;
            cursor = step % 128;
            if (step % 2 == 0) {
                decoded[0] = (char) ((chars[i] | i + seed) / xorKey);
                i += 112;
                continue;
            }
            decoded[i - 1] = (char) (chars[i] ^ i * seed ^ xorKey);
            i++;
        }

        return new String(decoded);
    }

    @Override
    public final String toString() {
        // Puts a decoded label before each field, in the order expiry, userId, region, url, token,
        // title. Region, url and token are each followed by a single quote, and null fields appear
        // as the text null through string concatenation.
        String text = decodeString("").intern() + this.expiry + decodeString("").intern() + this.userId + decodeString("").intern() + this.region + '\'' + decodeString("").intern() + this.url + '\'' + decodeString("").intern() + this.token + '\'' + decodeString("").intern() + this.title + "";
        cursor = (scratch + 25) % 128;
        return text;
    }

    public final String getUrl() {
        int count = cursor;
        scratch = (count + 119) % 128;
        String value = this.url;
        scratch = (count + 53) % 128;
        return value;
    }

    /**
     * Stores expiry before the check, so the value is kept even on the throwing path. With scratch
     * 0 the step is 113, which is odd, and the method returns. With scratch 1 the step is 114 and
     * it throws NullPointerException.
     */
    public final void setExpiry(long expiry) {
        int step = scratch + 113;
        cursor = step % 128;
        this.expiry = expiry;
        if (step % 2 != 0) {
            return;
        }
        ((AppInfo) null).superHashCode();
        throw null;
    }

    public final void setUserId(String userId) {
        int count = scratch;
        cursor = (count + 91) % 128;
        this.userId = userId;
        cursor = (count + 35) % 128;
    }

    public final String getTitle() {
        scratch = (cursor + 97) % 128;
        String value = this.title;
        cursor = (scratch + 13) % 128;
        return value;
    }

    /**
     * Has the same store-then-check shape as setExpiry, but the odd path also moves cursor to the
     * saved scratch value plus 13.
     */
    public final void setTitle(String title) {
        int count = scratch;
        int step = count + 67;
        cursor = step % 128;
        this.title = title;
        if (step % 2 != 0) {
            cursor = (count + 13) % 128;
            return;
        }
        ((AppInfo) null).superHashCode();
        throw null;
    }

    public final String getToken() {
        cursor = (scratch + 79) % 128;
        String value = this.token;
        scratch = (cursor + 17) % 128;
        return value;
    }

    /**
     * Stores the token first, then returns only when scratch + 55 is odd.
     */
    public final void setToken(String token) {
        int step = scratch + 55;
        cursor = step % 128;
        this.token = token;
        if (step % 2 != 0) {
            return;
        }
        ((AppInfo) null).superHashCode();
        throw null;
    }

    public final String getRegion() {
        cursor = (scratch + 53) % 128;
        String value = this.region;
        scratch = (cursor + 101) % 128;
        return value;
    }

    public final void setUrl(String url) {
        cursor = (scratch + 93) % 128;
        this.url = url;
    }

    public final String getUserId() {
        cursor = (scratch + 117) % 128;
        String value = this.userId;
        scratch = (cursor + 73) % 128;
        return value;
    }

    public final void setRegion(String region) {
        scratch = (cursor + 53) % 128;
        this.region = region;
    }

    /**
     * This is what the null dereferences call, and calling it through a null reference throws
     * NullPointerException before super.hashCode runs.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
