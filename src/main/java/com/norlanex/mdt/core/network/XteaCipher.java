package com.norlanex.mdt.core.network;

/**
 * Small block cipher helpers used to decrypt embedded strings.
 */
public class XteaCipher {

    /**
     * Decrypts a single two-char block in place using four 16-bit key words.
     *
     * @param block two-char block, decrypted in place
     * @param key1 first key word
     * @param key2 second key word
     * @param key3 third key word
     * @param key4 fourth key word
     */
    public static void decryptBlock(char[] block, char key1, char key2, char key3, char key4) {
        char sum = 0xE370;
        char delta = 0x9E37;

        for (int j = 0; j < 16; j++) {
            // XOR chain with the decrement sum mirrored on both words
            block[1] -= ((block[0] << 4) + key3) ^ (block[0] + sum) ^ ((block[0] >>> 5) + key4);
            block[0] -= ((block[1] << 4) + key1) ^ (block[1] + sum) ^ ((block[1] >>> 5) + key2);
            sum -= delta;
        }
    }

    private static void reverse(int[] values) {
        for (int i = 0; i < values.length / 2; i++) {
            int tmp = values[i];
            values[i] = values[values.length - i - 1];
            values[values.length - i - 1] = tmp;
        }
    }

    /**
     * Reorders chars by the bits of mask: chars with a set bit fill the first four slots,
     * the others follow from slot four.
     */
    public static char[] permute(long mask, char[] chars) {
        int length = chars.length;
        char[] result = new char[length];
        int front = 0;
        int back = 4;
        for (int i = 0; i < chars.length; i++) {
            if ((mask >>> i & 1L) == 1L && front < 4 || back >= length) {
                result[front] = chars[i];
                front++;
            } else {
                result[back] = chars[i];
                back++;
            }
        }
        return result;
    }

    /**
     * Runs sixteen Feistel rounds over a four-char block with the subkeys in reverse order.
     * The block is overwritten with the result, which is also returned as two ints.
     */
    public static int[] feistelDecrypt(char[] block, int[] subkeys, boolean flag) {
        int left = (block[0] << 16) + block[1];
        int right = (block[2] << 16) + block[3];
        reverse(subkeys);
        int round = 0;
        while (round < 16) {
            int mixed = left ^ subkeys[round];
            SubstitutionBoxes boxes = SubstitutionBoxes.shared;
            left = right ^ (boxes.table[0][mixed >>> 24] + boxes.table[1][mixed >>> 16 & 0xff]
                    ^ boxes.table[2][mixed >>> 8 & 0xff]) + boxes.table[3][mixed & 0xff];
            round++;
            right = mixed;
        }
        int outRight = left ^ subkeys[16];
        int outLeft = subkeys[17] ^ right;
        int[] result = {outLeft, outRight};
        block[0] = (char) (outLeft >>> 16);
        block[1] = (char) outLeft;
        block[2] = (char) (outRight >>> 16);
        block[3] = (char) outRight;
        // Restore the caller's subkey order
        reverse(subkeys);
        return result;
    }

}
