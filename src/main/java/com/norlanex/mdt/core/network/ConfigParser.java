package com.norlanex.mdt.core.network;

import org.json.JSONObject;

public final class ConfigParser {
    private static int seed = 193;
    private static int counter;
    private static int cursor = 1;

    private static String decodeString(boolean reversed, int length, int rotation, String code, int mask) {
        int step = cursor + 5;
        counter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        char[] chars = code.toCharArray();
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            int next = cursor + 45;
            int current = counter = next % 128;
            result[i] = (char) (chars[i] + mask);
            result[i] = (char) (result[i] - seed);
            i++;
            next = current + 107;
            cursor = next % 128;
        }
        if (rotation > 0) {
            int next = counter + 83;
            cursor = next % 128;
            char[] tempRotation = new char[length];
            System.arraycopy(result, 0, tempRotation, 0, length);
            int split = length - rotation;
            System.arraycopy(tempRotation, 0, result, split, rotation);
            System.arraycopy(tempRotation, rotation, result, 0, split);
        }
        if (reversed) {
            char[] out = new char[length];
            int j = 0;
            while (j < length) {
                int next = counter + 21;
                cursor = next % 128;
                if (next % 2 == 0) {
                    out[j] = result[(length >>> j) % 0];
                    j += 57;
                    continue;
                }
                out[j] = result[length - j - 1];
                j++;
            }
            result = out;
        }
        return new String(result);
    }

    public static TaskConfig parseConfig(String content) {
        TaskConfig config = new TaskConfig();
        try {
            JSONObject root = new JSONObject(content);
            config.setLabel(root.optString(decodeString(false, 3, 1, "\0\ufff7\n", 299).intern()));
            config.setDuration(root.optInt(decodeString(false, 3, 2, "\u0006\u0005\ufff5", 303).intern()));
            config.setHeight(root.optInt(decodeString(false, 2, 1, "\t\ufff8", 300).intern()));
            config.setWidth(root.optInt(decodeString(false, 2, 2, "\u0007\ufffa", 302).intern()));
            config.setTimeout(root.optInt(decodeString(false, 2, 1, "\u0001\0", 308).intern()));
            config.setStatus(root.optInt(decodeString(true, 2, 2, "\n\ufff7", 299).intern()));
            JSONObject section = root.optJSONObject(decodeString(true, 2, 1, "\ufffb\u0006", 302).intern());
            int networkType = section != null ? 44 : 53;
            if (networkType != 53) {
                int value = counter;
                int next = ((value | 0x62) << 1) - (value ^ 0x62);
                next = (next & ~0) + (next | 0xffffffff);
                cursor = next % 128;
                config.setTitle(section.optString(decodeString(false, 2, 1, "\ufffc\u0005", 304).intern()));
                config.setBody(section.optString(decodeString(false, 3, 3, "\b\ufff9\0", 300).intern()));
                value = counter;
                int low = value & 0x43;
                next = ((value | 0x43) & ~low) + (low << 1);
                cursor = next % 128;
            }
            int value = counter;
            int low = value & 0x31;
            int next = ((value | 0x31) & ~low) - ~(low << 1) - 1;
            cursor = next % 128;
        } catch (Exception ignored) {
            config = null;
        }
        int value = cursor;
        int next = (value & 0x11) + (value | 0x11);
        counter = next % 128;
        return config;
    }
}
