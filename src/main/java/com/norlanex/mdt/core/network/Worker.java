/*
 * Runnable that starts the target held by a Connection and sends any Throwable from that start to
 * ErrorReporter.report(). Like the other classes here, it advances two static counters whose
 * parity picks the path.
 */
package com.norlanex.mdt.core.network;

final class Worker implements Runnable {
    private static long key = 7747547437216340402L;
    // Rolling counters; an even count makes run() fail on purpose and take the error path.
    private static int cursor = 1;
    private static int scratch;
    private Connection connection;

    Worker(Connection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        int step = scratch + 95;
        cursor = step % 128;

        try {
            if (step % 2 == 0) {
                this.connection.target.start();
                ((Worker) null).superHashCode();
                throw null;
            }
            this.connection.target.start();
        } catch (Throwable e) {
            // Builds and interns a string with the same permute-then-XOR scheme as
            // QueryBuilder.decode, using this class's key, before reporting.
            char[] chars = "".toCharArray();
            cursor = (scratch + 119) % 128;
            char[] decoded = XteaCipher.permuteChars(key, chars);

            for (int i = 4; i < decoded.length; i++) {
                scratch = (cursor + 105) % 128;
                decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * key);
            }

            new String(decoded, 4, decoded.length - 4).intern();
            ErrorReporter.report();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
