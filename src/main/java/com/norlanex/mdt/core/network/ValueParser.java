/*
 * Turns a type name and the text of a value into a value of that type, and resolves a type name to
 * a Class. Both paths get their known names at run time from decodeString. The static block fills
 * CACHE once when the class loads, while parseValue decodes its candidate names again on each
 * call. loadClass tries CACHE before falling back to Class.forName. parseValue picks a branch by
 * the name's hash code and confirms it with equals.
 */
package com.norlanex.mdt.core.network;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public final class ValueParser {

    /**
     * Source table read by decodeString, which uses the slice that starts at from and has the
     * given length, so every from plus length used below must stay within this array.
     */
    private static char[] encodedChars = {};

    /**
     * Mixed into each decoded char as the char's index times this value, so one stored char
     * decodes differently at different positions.
     */
    private static long decodeKey = -7288982585519355129L;

    // Type names mapped to the classes they stand for
    private static final Map<String, Class<?>> CACHE = new HashMap<>();

    static {
        // Each put reuses the same key, offset and length as one equals test in parseValue. This
        // one matches the branch that returns json unchanged, so a name that loadClass maps to
        // String.class is also parsed as plain text.
        CACHE.put(decodeString('\ub36b', 0, 6).intern(), String.class);

        CACHE.put(decodeString('\u502f', 22, 7).intern(), boolean.class);
        CACHE.put(decodeString('\0', 29, 7).intern(), Boolean.class);

        CACHE.put(decodeString('\u0e47', 53, 4).intern(), byte.class);
        CACHE.put(decodeString('\u632b', 57, 4).intern(), Byte.class);

        CACHE.put(decodeString('\uc7e0', 75, 4).intern(), char.class);
        CACHE.put(decodeString('\u1a80', 79, 9).intern(), Character.class);

        CACHE.put(decodeString('\u9ca3', 107, 5).intern(), short.class);
        CACHE.put(decodeString('\udce9', 112, 5).intern(), Short.class);

        CACHE.put(decodeString('\0', 132, 3).intern(), int.class);
        CACHE.put(decodeString('\0', 135, 7).intern(), Integer.class);

        CACHE.put(decodeString('\0', 159, 4).intern(), long.class);
        CACHE.put(decodeString('\u6612', 163, 4).intern(), Long.class);

        // Same arguments as the Double.parseDouble branch in parseValue, so this name maps to
        // double.class here and is parsed as a double there.
        CACHE.put(decodeString('\0', 181, 6).intern(), double.class);
        CACHE.put(decodeString('\0', 187, 6).intern(), Double.class);

        CACHE.put(decodeString('\uca4c', 209, 5).intern(), float.class);
        CACHE.put(decodeString('\uf9fb', 214, 5).intern(), Float.class);

        CACHE.put(decodeString('\0', 234, 10).intern(), BigDecimal.class);
        CACHE.put(decodeString('\uebb5', 264, 10).intern(), BigInteger.class);
    }

    public static Class<?> loadClass(String className) {
        try {
            // Checked first because Class.forName never returns primitive classes such as
            // int.class, so this map is the only route to them here.
            Class<?> clazz = CACHE.get(className);
            if (clazz != null) {
                return clazz;
            }
            return Class.forName(className);
        } catch (Throwable e) {
            // Rethrowing the caught object keeps its type, e.g. ClassNotFoundException, without
            // wrapping it or declaring it. The throw keyword only satisfies the compiler, since
            // sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    private static String decodeString(char key, int from, int length) {
        char[] offsetChars = new char[length];
        int current = 0;
        while (current < length) {
            // The long product and the XORs are cut to their low 16 bits by the cast. At current 0
            // the product is 0, so the first char is encodedChars[from] ^ key, and with key '\0'
            // it is the stored char itself.
            offsetChars[current] = (char) (encodedChars[from + current] ^ current * decodeKey ^ key);
            current += 1;
        }
        return new String(offsetChars);
    }

    // Converts the value to the type named by className; null for unknown types
    public static Object parseValue(String className, String json) {
        // Checked before className is used, so a null json returns null even when className is
        // null. A non-null json with a null className throws NullPointerException at hashCode.
        if (json == null) {
            return null;
        }
        int dueKey = className.hashCode();
        // The hash only narrows the choice. Each case still compares with equals, and a hash match
        // whose text differs breaks out to the null return at the end.
        switch (dueKey) {
            case -2056817302:
                if (className.equals(decodeString('\0', 142, 17).intern())) {
                    // Integer.parseInt throws NumberFormatException on text such as "1.5" or " 7".
                    // Two other branches return Integer in the same way.
                    return Integer.parseInt(json);
                }
                break;
            case -1325958191:
                if (className.equals(decodeString('\0', 181, 6).intern())) {
                    // Unlike Integer.parseInt, Double.parseDouble ignores leading and trailing
                    // whitespace and accepts "NaN" and "Infinity".
                    return Double.parseDouble(json);
                }
                break;
            case -1281680763:
                if (className.equals(decodeString('\0', 244, 20).intern())) {
                    // BigDecimal accepts exponent forms such as "1E3" and throws
                    // NumberFormatException on text it can't parse.
                    return new BigDecimal(json);
                }
                break;
            case -891985903:
                if (className.equals(decodeString('\ub36b', 0, 6).intern())) {
                    return json;
                }
                break;
            case -865892238:
                if (className.equals(decodeString('\0', 274, 20).intern())) {
                    // BigInteger takes an optional sign and digits only, so "1.0" throws
                    // NumberFormatException.
                    return new BigInteger(json);
                }
                break;
            case -726803703:
                if (className.equals(decodeString('\u1a80', 79, 9).intern())) {
                    // Empty text gives null rather than an exception. Otherwise only the first
                    // char is kept, so "xyz" yields 'x'.
                    if (json.length() == 0) {
                        return null;
                    }
                    return json.charAt(0);
                }
                break;
            case -672261858:
                if (className.equals(decodeString('\0', 135, 7).intern())) {
                    return Integer.parseInt(json);
                }
                break;
            case -527879800:
                if (className.equals(decodeString('\u1057', 219, 15).intern())) {
                    return Float.parseFloat(json);
                }
                break;
            case -515992664:
                if (className.equals(decodeString('\0', 117, 15).intern())) {
                    // Values outside -32768 to 32767, such as "40000", throw
                    // NumberFormatException.
                    return Short.parseShort(json);
                }
                break;
            case 104431:
                if (className.equals(decodeString('\0', 132, 3).intern())) {
                    return Integer.parseInt(json);
                }
                break;
            case 2086184:
                if (className.equals(decodeString('\u632b', 57, 4).intern())) {
                    // The range is -128 to 127, so "200" throws NumberFormatException rather than
                    // wrapping.
                    return Byte.parseByte(json);
                }
                break;
            case 2374300:
                if (className.equals(decodeString('\u6612', 163, 4).intern())) {
                    return Long.parseLong(json);
                }
                break;
            case 3039496:
                if (className.equals(decodeString('\u0e47', 53, 4).intern())) {
                    return Byte.parseByte(json);
                }
                break;
            case 3052374:
                if (className.equals(decodeString('\uc7e0', 75, 4).intern())) {
                    if (json.length() == 0) {
                        return null;
                    }
                    return json.charAt(0);
                }
                break;
            case 3327612:
                if (className.equals(decodeString('\0', 159, 4).intern())) {
                    return Long.parseLong(json);
                }
                break;
            case 64711720:
                if (className.equals(decodeString('\u502f', 22, 7).intern())) {
                    // parseBoolean never throws: only "true", in any letter case, gives true, so
                    // "yes" or "1" gives false.
                    return Boolean.parseBoolean(json);
                }
                break;
            case 67973692:
                if (className.equals(decodeString('\uf9fb', 214, 5).intern())) {
                    return Float.parseFloat(json);
                }
                break;
            case 79860828:
                if (className.equals(decodeString('\udce9', 112, 5).intern())) {
                    return Short.parseShort(json);
                }
                break;
            case 97526364:
                if (className.equals(decodeString('\uca4c', 209, 5).intern())) {
                    return Float.parseFloat(json);
                }
                break;
            case 109413500:
                if (className.equals(decodeString('\u9ca3', 107, 5).intern())) {
                    return Short.parseShort(json);
                }
                break;
            case 155276373:
                if (className.equals(decodeString('\uca1d', 88, 19).intern())) {
                    if (json.length() == 0) {
                        return null;
                    }
                    return json.charAt(0);
                }
                break;
            case 344809556:
                if (className.equals(decodeString('\0', 36, 17).intern())) {
                    return Boolean.parseBoolean(json);
                }
                break;
            case 398507100:
                if (className.equals(decodeString('\0', 61, 14).intern())) {
                    return Byte.parseByte(json);
                }
                break;
            case 398795216:
                if (className.equals(decodeString('\ud4f6', 167, 14).intern())) {
                    return Long.parseLong(json);
                }
                break;
            case 761287205:
                if (className.equals(decodeString('\u5b6c', 193, 16).intern())) {
                    return Double.parseDouble(json);
                }
                break;
            case 1195259493:
                if (className.equals(decodeString('\0', 6, 16).intern())) {
                    return json;
                }
                break;
            case 1438607953:
                if (className.equals(decodeString('\0', 234, 10).intern())) {
                    return new BigDecimal(json);
                }
                break;
            case 1729365000:
                if (className.equals(decodeString('\0', 29, 7).intern())) {
                    return Boolean.parseBoolean(json);
                }
                break;
            case 1854396478:
                if (className.equals(decodeString('\uebb5', 264, 10).intern())) {
                    return new BigInteger(json);
                }
                break;
            case 2052876273:
                if (className.equals(decodeString('\0', 187, 6).intern())) {
                    return Double.parseDouble(json);
                }
                break;
            default:
                break;
        }
        // Unknown type: these strings are decoded but not used
        decodeString('\0', 294, 2).intern();
        decodeString('\u72bd', 296, 13).intern();
        // Unlike loadClass, an unmatched name does not throw here. The caller gets null and can't
        // tell it from a null json.
        return null;
    }

    /**
     * Needed because the cast to T can't be checked at run time.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so no check runs and the original throwable leaves unchanged. At the
        // call site T is inferred as RuntimeException, so callers need no throws clause.
        throw (T) thrown;
    }

}
