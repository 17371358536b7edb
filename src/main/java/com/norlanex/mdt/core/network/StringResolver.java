package com.norlanex.mdt.core.network;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通过反射读取解密得到的类所返回实例的字段，并在其中的映射里按键查找字符串。
 *
 * <p>找到的字符串按解密得到的分隔符截取一段后返回。</p>
 */
public final class StringResolver {

    /**
     * 解析字符串的加密表
     */
    private static char[] cipherTable = {};
    /**
     * 解析字符串的密钥
     */
    private static long cipherKey = 4399092355793111458L;

    /**
     * 分支计数器（初值为 1）
     */
    private static int orderSeed = 1;

    /**
     * 分支计数器（初值为 0）
     */
    private static int reverseSeed;

    /** 根据偏移和长度从加密表中解密字符串 */
    private static String decodeString(final int offset, final char outMask, final int length) {
        orderSeed = (reverseSeed + 21) % 128;
        final char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char)(cipherTable[offset + i] ^ (i * cipherKey) ^ (outMask + 0));
            reverseSeed = (orderSeed + 33) % 128;
        }
        return new String(result);
    }

    /**
     * 按键查找字符串并截取其中一段。
     *
     * <p>先收集实例中类型匹配的字段值，再在每个值的映射字段里按键查找，
     * 沿两层字段取得字符串后截取。</p>
     *
     * @param key 查找用的键
     * @return 截取后的字符串，未找到或出错时返回 null
     */
    public static String resolve(final String key) {
        String result = null;
        try {
            final Class<?> targetClass = Class.forName(decodeString(0, '\u0000', 20).intern());
            final Object instance = targetClass.getMethod(decodeString(20, '\udd5a', 1).intern()).invoke(targetClass);

            final ArrayList<Object> candidates = new ArrayList<Object>();
            final Field[] fields = instance.getClass().getDeclaredFields();
            reverseSeed = (orderSeed + 107) % 128;
            for (final Field field : fields) {
                final int fieldStep = orderSeed + 21;
                reverseSeed = fieldStep % 128;
                field.setAccessible(true);
                final String typeMarker = fieldStep % 2 == 0
                        ? decodeString(65, '\u0000', 25).intern()
                        : decodeString(32, '\u0000', 99).intern();
                if (field.getType().toString().contains(typeMarker)) {
                    candidates.add(field.get(instance));
                    orderSeed = (reverseSeed + 119) % 128;
                }
                orderSeed = (reverseSeed + 121) % 128;
            }

            orderSeed = (reverseSeed + 89) % 128;
            search:
            {
                for (final Object candidate : candidates) {
                    final int cacheStep = reverseSeed + 9;
                    orderSeed = cacheStep % 128;
                    final Field cacheField = candidate.getClass().getDeclaredField(cacheStep % 2 != 0
                            ? decodeString(21, '\u0000', 1).intern()
                            : decodeString(26, '\u0000', 1).intern());
                    cacheField.setAccessible(true);
                    final Object cache = cacheField.get(candidate);
                    if (cache == null) {
                        orderSeed = (reverseSeed + 113) % 128;
                        continue;
                    }
                    reverseSeed = (orderSeed + 91) % 128;
                    final HashMap<?, ?> map = (HashMap<?, ?>) cache;
                    if (!map.containsKey(key)) {
                        orderSeed = (reverseSeed + 113) % 128;
                        continue;
                    }
                    reverseSeed = (orderSeed + 49) % 128;
                    final Object obj = map.get(key);
                    if (obj == null) {
                        orderSeed = (reverseSeed + 113) % 128;
                        continue;
                    }
                    final Field entryField = obj.getClass().getDeclaredField(decodeString(22, '\u0000', 1).intern());
                    entryField.setAccessible(true);
                    final Object cachedValue = entryField.get(obj);
                    if (cachedValue == null) {
                        orderSeed = (reverseSeed + 113) % 128;
                        continue;
                    }
                    final int valueStep = reverseSeed + 35;
                    orderSeed = valueStep % 128;
                    final Object resourceName;
                    if (valueStep % 2 != 0) {
                        final Field nameField = cachedValue.getClass().getDeclaredField(decodeString(23, '\u33b7', 1).intern());
                        nameField.setAccessible(true);
                        resourceName = nameField.get(cachedValue);
                    } else {
                        final Field nameField = cachedValue.getClass().getDeclaredField(decodeString(57, '\u33b7', 1).intern());
                        nameField.setAccessible(false);
                        resourceName = nameField.get(cachedValue);
                    }
                    if (resourceName == null) {
                        orderSeed = (reverseSeed + 113) % 128;
                        continue;
                    }
                    final int nameStep = reverseSeed + 117;
                    orderSeed = nameStep % 128;
                    final String resName = (String) resourceName;
                    final String marker = nameStep % 2 != 0
                            ? decodeString(24, '\u0000', 8).intern()
                            : decodeString(0, '\u0000', 83).intern();
                    if (!resName.contains(marker)) {
                        if (!resName.contains(decodeString(32, '\u0000', 1).intern())) {
                            orderSeed = (reverseSeed + 113) % 128;
                            continue;
                        }
                        final int tailStep = orderSeed + 63;
                        reverseSeed = tailStep % 128;
                        if (tailStep % 2 == 0) {
                            result = resName.substring(resName.lastIndexOf(decodeString(32, '\u0000', 1).intern()) + 1, resName.length());
                        } else {
                            result = resName.substring(resName.lastIndexOf(decodeString(105, '\u0000', 0).intern()), resName.length());
                        }
                        orderSeed = (reverseSeed + 73) % 128;
                        break search;
                    }
                    final int headStep = orderSeed + 73;
                    reverseSeed = headStep % 128;
                    final int start;
                    final String end;
                    if (headStep % 2 != 0) {
                        start = resName.indexOf(decodeString(39, '\u0000', 0).intern());
                        end = decodeString(93, '\u30ad', 28).intern();
                    } else {
                        start = resName.indexOf(decodeString(32, '\u0000', 1).intern()) + 1;
                        end = decodeString(33, '\u30ad', 9).intern();
                    }
                    result = resName.substring(start, resName.indexOf(end));
                    break search;
                }
                orderSeed = (reverseSeed + 13) % 128;
            }
        } catch (Throwable ignored) {
            decodeString(42, '\u4919', 23).intern();
            ErrorReporter.report();
            result = null;
        }
        orderSeed = (reverseSeed + 29) % 128;
        return result;
    }
}
