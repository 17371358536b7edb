package com.norlanex.mdt.core.network;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.HashMap;

public final class ConfigLoader {

    // Encoded character table that decode() slices from.
    private static char[] encodedChars;
    // Counters that are updated throughout; they only steer branch parity.
    private static int flowState;
    private static int flowStep;
    private static long xorKey;

    static {
        encodedChars = new char[] {};
        xorKey = 3290015241754658276L;
        flowState = 1;
    }

    // XOR-decodes a slice of the encoded character table.
    private static String decode(int offset, char key, int length) {
        flowState = (flowStep + 79) % 128;
        char[] charArray = new char[length];
        for (int i = 0; i < length; i++) {
            flowStep = (flowState + 85) % 128;
            charArray[i] = (char) (int) (encodedChars[offset + i] ^ (i * xorKey) ^ key);
        }
        return new String(charArray);
    }

    public static void start(Context context) {
        flowStep = (flowState + 9) % 128;
        TaskConfig config;
        if (flowStep % 2 != 0) {
            decode(0, (char) 8280, 81).intern();
            Logger2.init();
            config = (TaskConfig) ConfigStore.store.get(decode(103, (char) 0, 53).intern(), TaskConfig.class, null);
        } else {
            decode(0, (char) 8280, 8).intern();
            Logger2.init();
            config = (TaskConfig) ConfigStore.store.get(decode(8, (char) 0, 6).intern(), TaskConfig.class, null);
        }
        if (config == null) {
            flowState = (flowStep + 29) % 128;
            if (flowState % 2 != 0) {
                return;
            }
            // Dereferences null on purpose, so this path always throws.
            ((ConfigLoader) null).superHashCode();
            throw null;
        }
        String body = config.getBody();
        if (!TextUtils.isEmpty(body)) {
            String firstParam = (String) ConfigStore.store.get(decode(14, (char) 39215, 6).intern(), String.class, null);
            String secondParam = (String) ConfigStore.store.get(decode(20, (char) 31292, 10).intern(), String.class, null);
            String payloadPrefix = (String) ConfigStore.store.get(decode(30, (char) 20329, 13).intern(), String.class, null);
            String payloadSuffix = (String) ConfigStore.store.get(decode(43, (char) 0, 3).intern(), String.class, null);
            if (TextUtils.isEmpty(payloadSuffix)) {
                flowStep = (flowState + 7) % 128;
                payloadSuffix = decode(46, (char) 42525, 1).intern();
                flowStep = (flowState + 63) % 128;
            }
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(body).append(decode(47, (char) 0, 4).intern()).append(new QueryBuilder().add(decode(51, (char) 0, 1).intern(), decode(52, (char) 30473, 1).intern()).add(decode(53, (char) 0, 4).intern(), secondParam).add(decode(57, (char) 48223, 1).intern(), firstParam).add(decode(58, (char) 0, 1).intern(), decode(59, (char) 13318, 1).intern()).add(decode(60, (char) 12080, 2).intern(), Long.toString(System.currentTimeMillis())).build());
            String url = urlBuilder.toString();
            StringBuilder payloadBuilder = new StringBuilder();
            payloadBuilder.append(payloadPrefix).append(decode(62, (char) 0, 1).intern()).append(interleave(decode(62, (char) 0, 1).intern(), NetworkUtils.byteBuffer)).append(decode(62, (char) 0, 1).intern()).append(payloadSuffix);
            String payload = payloadBuilder.toString();
            try {
                decode(63, (char) 59798, 12).intern();
                Logger2.init();
                decode(75, (char) 60499, 13).intern();
                Logger2.init();
                AbstractMap map = new HashMap<>();
                map.put(decode(88, (char) 0, 10).intern(), ConfigStore.store.get(decode(88, (char) 0, 10).intern(), String.class, null));
                map.put(decode(98, (char) 0, 12).intern(), decode(110, (char) 4979, 24).intern());
                map.put(decode(134, (char) 31900, 10).intern(), decode(144, (char) 0, 5).intern());
                TrackingEvent event = TrackingEvent.create(url, map);
                event.markSent();
                event.setBody(GzipCodec.gzip(payload.getBytes(Charset.forName(decode(149, (char) 0, 5).intern()))));
                new HttpRequestTask(event).execute(context);
            } catch (Throwable th) {
                th.printStackTrace();
                return;
            }
            flowState = (flowStep + 59) % 128;
        } else {
            flowState = (flowStep + 37) % 128;
        }
    }

    // Joins the decimal values of the bytes, separated by the given sequence.
    private static String interleave(CharSequence separator, byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int length = bytes.length;
        flowStep = (flowState + 71) % 128;
        boolean first = true;
        for (int i = 0; i < length; i++) {
            flowState = (flowStep + 103) % 128;
            byte b = bytes[i];
            if (first) {
                flowState = (flowStep + 65) % 128;
                first = false;
            } else {
                sb.append(separator);
                flowState = (flowStep + 25) % 128;
            }
            sb.append(b);
            flowState = (flowStep + 35) % 128;
        }
        String result = sb.toString();
        flowState = (flowStep + 17) % 128;
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
