/*
 * Parses and builds URL query strings as an ordered list of name/value Pair objects. parse turns a
 * raw query into pairs through parseQuery, add appends pairs, and build or encode joins them back
 * with '&'. Each name and value is URL-encoded with a charset name produced by decode. Most
 * methods advance static counters, and several throw NullPointerException when a counter sum has
 * the wrong parity, so results depend on the order of calls across all instances.
 */
package com.norlanex.mdt.core.network;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class QueryBuilder {
    // Rolling counters; parity checks on them end some paths in a deliberate NullPointerException.
    private static int cursor = 1;
    /**
     * decode uses this both as the key passed to XteaCipher.permuteChars and as the per-position
     * XOR multiplier.
     */
    private static long keySeed = 9141100288919747281L;
    /**
     * Building this field runs decode during class initialisation, so an exception thrown there
     * makes loading the class fail.
     */
    private static final Pattern separatorPattern = Pattern.compile(decode("").intern());
    private static int scratch;
    /**
     * Raw list of Pair objects in insertion order; encode casts each element to Pair.
     */
    private List pairs;

    static {
        cursor = (scratch + 35) % 128;
    }

    /**
     * Adopts the caller's list as is; parse uses this with a freshly built list.
     */
    private QueryBuilder(List pairs) {
        this.pairs = pairs;
    }

    public QueryBuilder() {
        this.pairs = new ArrayList();
    }

    public static QueryBuilder parse(String query) {
        QueryBuilder builder = new QueryBuilder(parseQuery(query));
        cursor = (scratch + 115) % 128;
        return builder;
    }

    /**
     * Each part is split at its first '='. For example, 'a=1=2' gives name 'a' and raw value
     * '1=2', while 'flag' gives a null value, which Pair turns into an empty string. Names and
     * values are URL-decoded with the charset returned by decode, and an
     * UnsupportedEncodingException becomes a RuntimeException.
     */
    public static List parseQuery(String query) {
        // Matches of separatorPattern are replaced before splitting. The limit of -1 keeps
        // trailing empty parts, which then become pairs with empty names and values.
        String[] parts = separatorPattern.matcher(query).replaceAll(decode("").intern()).split(decode("").intern(), -1);
        List list = new ArrayList(parts.length);
        cursor = (scratch + 29) % 128;

        for (int index = 0; index < parts.length; index++) {
            scratch = (cursor + 85) % 128;
            String part = parts[index];
            String name = part;
            String value = null;
            String rawValue;
            int separator = part.indexOf('=');
            // For a part without '=', an even scratch + 9 throws NullPointerException before the
            // pair is added.
            if (separator == -1) {
                int step = scratch + 9;
                cursor = step % 128;
                if (step % 2 == 0) {
                    ((QueryBuilder) null).superHashCode();
                    throw null;
                }
                rawValue = null;
            } else {
                name = part.substring(0, separator);
                rawValue = part.substring(separator + 1);
                scratch = (cursor + 71) % 128;
            }

            try {
                name = URLDecoder.decode(name, decode("").intern());
                if (rawValue == null) {
                    scratch = (cursor + 73) % 128;
                } else {
                    value = URLDecoder.decode(rawValue, decode("").intern());
                    scratch = (cursor + 49) % 128;
                }
                list.add(new Pair(name, value));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            cursor = (scratch + 15) % 128;
            scratch = (cursor + 109) % 128;
        }

        cursor = (scratch + 43) % 128;
        return list;
    }

    /**
     * '&' is appended only once the builder is non-empty, so the result has no leading separator.
     * Any UnsupportedEncodingException from URLEncoder is rethrown as a RuntimeException.
     */
    public static String encode(List list, String charset) {
        try {
            StringBuilder builder = new StringBuilder();
            Iterator iterator = list.iterator();
            scratch = (cursor + 83) % 128;

            while (iterator.hasNext()) {
                scratch = (cursor + 9) % 128;
                Pair pair = (Pair) iterator.next();
                String name = URLEncoder.encode(pair.name, charset);
                String value = URLEncoder.encode(pair.value, charset);
                if (builder.length() > 0) {
                    cursor = (scratch + 1) % 128;
                    builder.append('&');
                    scratch = (cursor + 7) % 128;
                }

                builder.append(name);
                if (value != null) {
                    int step = scratch + 115;
                    cursor = step % 128;
                    // The separator follows the parity of scratch + 115: odd gives '=' and even
                    // gives ')'.
                    builder.append(step % 2 == 0 ? ')' : '=');
                    builder.append(value);
                }

                scratch = (cursor + 21) % 128;
            }

            String query = builder.toString();
            // The built string is returned only when scratch + 5 is odd; otherwise it is discarded
            // and NullPointerException is thrown.
            int step = scratch + 5;
            cursor = step % 128;
            if (step % 2 != 0) {
                return query;
            }
            ((QueryBuilder) null).superHashCode();
            throw null;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes the chars through XteaCipher.permuteChars, then XORs each char from index 4 on with
     * the char at i % 4 and with (i - 4) * keySeed, truncated to 16 bits; for i = 5 that is
     * decoded[1] and keySeed. The first four chars serve only as that mask and are dropped from
     * the result. The method returns only when cursor + 109 is even, that is, when cursor is odd.
     */
    private static String decode(String data) {
        cursor = (scratch + 33) % 128;
        char[] chars = data.toCharArray();
        scratch = (cursor + 49) % 128;
        char[] decoded = XteaCipher.permuteChars(keySeed, chars);
        for (int i = 4; i < decoded.length; i++) {
            scratch = (cursor + 59) % 128;
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * keySeed);
            cursor = (scratch + 45) % 128;
        }

        String result = new String(decoded, 4, decoded.length - 4);
        int step = cursor + 109;
        scratch = step % 128;
        if (step % 2 == 0) {
            return result;
        }
        ((QueryBuilder) null).superHashCode();
        throw null;
    }

    /**
     * When cursor is odd, cursor + 39 is even and the encoded query is returned. When cursor is
     * even, the pairs are still encoded, so encoding errors surface first, and then
     * NullPointerException is thrown.
     */
    public final String build() {
        int step = cursor + 39;
        scratch = step % 128;
        if (step % 2 == 0) {
            String query = encode(this.pairs, decode("").intern());
            cursor = (scratch + 41) % 128;
            return query;
        }
        encode(this.pairs, decode("").intern());
        ((QueryBuilder) null).superHashCode();
        throw null;
    }

    /**
     * Appends rather than replaces, so repeated names stay as separate pairs in order. Returning
     * this lets calls be chained.
     */
    public final QueryBuilder add(String name, Object value) {
        this.pairs.add(new Pair(name, value));
        scratch = (cursor + 61) % 128;
        return this;
    }

    public static final class Pair {
        public String name;
        public String value;

        /**
         * Stores value.toString(), so numbers and other objects are kept as text, and a null value
         * becomes an empty string.
         */
        public Pair(String name, Object value) {
            this.name = name;
            this.value = value == null ? "" : value.toString();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
