/*
 * Turns a range of a char array into a String by resolving backslash escapes, with each input char
 * or escape group producing exactly one output char. An invalid hex digit raises an exception
 * whose message transformChars builds from the static table. The two static ints, counter and
 * lastValue, are rewritten on every step of both methods, so every call reads and leaves behind
 * state shared across the class.
 */
package com.norlanex.mdt.core.network;

public final class StringDecoder {
	// Obfuscation state; the parity of lastValue steers the step of the hex scan in decodeChars.
	private static int counter = 1;
	private static int lastValue = 0;
	/**
	 * transformChars reads only this array, so offset plus length in its params must stay within
	 * its 26 entries or arraycopy throws.
	 */
	private static char[] table = new char[] {
		'\u00fc', '\u00dd', '\u0116', '\u011d', '\u0118', '\u0113', '\u011e', '\u0112',
		'\u011d', '\u0114', '\u00cf', '\u0127', '\u0127', '\u0127', '\u0127', '\u0124',
		'\u010b', '\u00cf', '\u0113', '\u0114', '\u011c', '\u0121', '\u011e', '\u0115',
		'\u011b', '\u0110',
	};

    // Takes a slice of the table, rotates it, reverses it and shifts every char down.
    private static String transformChars(String unusedText, int[] params, boolean unusedFlag) {
        // params must hold at least four ints in the order offset, length, shift, rotation.
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] source = table;
        char[] slice = new char[length];
        System.arraycopy(source, offset, slice, 0, length);
        // Rotates the slice left by rotation places: for abcde with rotation 2, split is 3, ab
        // lands at positions 3 and 4, and cde at 0 to 2, giving cdeab. A rotation larger than
        // length makes split negative and arraycopy throws.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(slice, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, slice, split, rotation);
            System.arraycopy(copy, rotation, slice, 0, split);
        }
        // Reversal follows rotation, so cdeab becomes baedc.
        char[] reversed = new char[length];
        for (int i = 0; i < length; i++) {
            reversed[i] = slice[length - i - 1];
        }
        if (shift > 0) {
            lastValue = (counter + 25) % 128;
            // Compound subtraction on a char wraps within 16 bits instead of failing, so a shift
            // larger than a char's value still yields a char.
            for (int i = 0; i < length; i++) {
                reversed[i] -= params[2];
            }
        }
        String result = new String(reversed);
        lastValue = (counter + 51) % 128;
        return result;
    }

    // Unescapes \\uXXXX, \t, \r, \n and \f sequences; other escaped chars are kept as they are.
    public static String decodeChars(char[] chars, int index, int end) {
        int saved = lastValue;
        counter = (saved + 15) % 128;
        // Output never outgrows input, and input is at most end chars, so end slots are always
        // enough.
        char[] out = new char[end];
        counter = (saved + 115) % 128;
        int outLength = 0;
        while (index < end) {
            int current = counter;
            int state = (current + 47) % 128;
            lastValue = state;
            int next = index + 1;
            char c = chars[index];
            int nextLength;
            if (c != '\\') {
                nextLength = outLength + 1;
                out[outLength] = c;
                lastValue = (current + 99) % 128;
                index = next;
            } else {
                int escapeState = (state + 103) % 128;
                counter = escapeState;
                // Skips both the backslash and the letter after it; a backslash in the last slot
                // of the array makes chars[next] throw ArrayIndexOutOfBoundsException.
                index = next + 1;
                char escaped = chars[next];
                if (escaped == 'u') {
                    int base = (state + 51) % 128;
                    counter = base;
                    lastValue = (base + 89) % 128;
                    // Each hex digit shifts the code left four bits before adding its value: for
                    // 00e9 the steps give 0, 0, 14, then 14*16+9 = 233, so the output char is é.
                    int code = 0;
                    int digits = 0;
                    while (digits < 4) {
                        int step = lastValue;
                        int mixed = step + 53;
                        int stepCounter = mixed % 128;
                        counter = stepCounter;
                        int following;
                        if (mixed % 2 == 0) {
                            following = index + 14;
                        } else {
                            following = index + 1;
                        }
                        // Fewer than four chars left after the u makes this read throw
                        // ArrayIndexOutOfBoundsException.
                        char digit = chars[index];
                        switch (digit) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                code = (code << 4) + (digit - '0');
                                lastValue = (stepCounter + 107) % 128;
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                // Upper- and lower-case hex letters decode to the same value, so
                                // 00E9 and 00e9 both give 233.
                                code = (code << 4) + (digit - 'A' + 10);
                                counter = (step + 109) % 128;
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                code = (code << 4) + (digit - 'a' + 10);
                                counter = (step + 5) % 128;
                                break;
                            default:
                                // Any char outside 0-9, A-F and a-f aborts the whole decode; the
                                // message is the full table rotated by one and shifted down by
                                // 175, interned.
                                throw new IllegalArgumentException(transformChars(null, new int[]{0, 26, 175, 1}, true).intern());
                        }
                        index = following;
                        digits++;
                        counter = (lastValue + 43) % 128;
                    }
                    nextLength = outLength + 1;
                    // Four hex digits reach at most 0xFFFF, so the cast to char loses no bits.
                    out[outLength] = (char) code;
                    counter = (lastValue + 5) % 128;
                } else {
                    // An escaped char other than t, r, n or f passes every test unchanged, so \\
                    // yields one backslash and \" one quote.
                    if (escaped != 't') {
                        if (escaped == 'r') {
                            lastValue = (escapeState + 9) % 128;
                            lastValue = (escapeState + 45) % 128;
                            escaped = '\r';
                        } else if (escaped == 'n') {
                            counter = (state + 55) % 128;
                            counter = (state + 69) % 128;
                            escaped = '\n';
                        } else if (escaped == 'f') {
                            int formFeedState = (state + 9) % 128;
                            counter = formFeedState;
                            lastValue = (formFeedState + 85) % 128;
                            escaped = '\f';
                        }
                    } else {
                        int tabState = (state + 103) % 128;
                        counter = tabState;
                        lastValue = (tabState + 113) % 128;
                        escaped = '\t';
                    }
                    nextLength = outLength + 1;
                    out[outLength] = escaped;
                    counter = (lastValue + 91) % 128;
                }
            }
            // outLength counts only the filled slots of out.
            outLength = nextLength;
        }
        // Only the filled prefix is copied, so the unused tail of out never reaches the result.
        String result = new String(out, 0, outLength);
        counter = (lastValue + 5) % 128;
        return result;
    }
}
