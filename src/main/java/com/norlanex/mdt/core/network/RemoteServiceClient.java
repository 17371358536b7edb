/*
 * Binds to another app's service from a background thread, reads a string and a boolean from it
 * through raw Binder transactions, and returns them as a ServiceInfo, or null when any step fails.
 * fetchServiceInfo checks that a package is installed, binds with an Intent and passes a
 * BinderFuture as the connection. BinderFuture queues the IBinder from the connection callback,
 * and takeBinder blocks the caller until it arrives. RemoteProxy wraps that binder and sends
 * transaction 1 for the string and transaction 2 for the flag, each starting with an interface
 * token. Static counter fields, updated modulo 128 by many methods, choose by parity between
 * returning and throwing a NullPointerException in several places.
 */
package com.norlanex.mdt.core.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

public final class RemoteServiceClient {
    private static int stateCounter;
    private static int stateIndex = 1;
    /**
     * Source pool that decodeString slices; params[0] and params[1] pick the offset and length of
     * the range.
     */
    private static char[] encodedChars = {};

    /**
     * Binds to a remote service via Android IPC and queries it.
     *
     * @param context Application context used to bind to the service.
     * @return ServiceInfo containing the result, or null if unavailable.
     */
    public static ServiceInfo fetchServiceInfo(Context context) {
        stateIndex = (stateCounter + 58 - 1) % 128;
        // Not allowed on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread this returns null or throws, by the parity of t. Blocking there
            // in takeBinder would stall the looper that has to deliver onServiceConnected.
            int t = stateIndex + 91;
            stateCounter = t % 128;
            if (t % 2 == 0) return null;
            throw null;
        }

        ServiceInfo result = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch below turns that into a null result before any bind is tried.
            context.getPackageManager().getPackageInfo(decodeString(new int[]{}, "", false).intern(), 0);
            BinderFuture connection = new BinderFuture();
            Intent bindIntent = new Intent(decodeString(new int[]{}, "", false).intern());
            bindIntent.setPackage(decodeString(new int[]{}, "", false).intern());
            // When bindService returns false, no connection is made, nothing needs unbinding and
            // result stays null.
            if (context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)) {
                ServiceInfo info;
                try {
                    // takeBinder waits with no timeout, so this thread stays parked until the
                    // service connects.
                    RemoteProxy proxy = new RemoteProxy(connection.takeBinder());
                    info = new ServiceInfo(proxy.readRemoteString(), proxy.pingRemote());
                } finally {
                    // Unbinding in finally releases the binding even when a transaction or the
                    // wait throws; the exception then reaches the outer catch.
                    context.unbindService(connection);
                }
                result = info;
            } else {
                stateIndex = (stateCounter + 21) % 128;
            }
        } catch (Exception ignored) {
            // Any failure is reported as no result.
        }

        if (result != null) {
            int t = stateCounter + 23;
            stateIndex = t % 128;
            if (t % 2 != 0) return result;
            throw null;
        }
        stateIndex = (stateCounter + 81) % 128;
        return null;
    }

    /**
     * A one-shot handoff of the binder from the connection callback to the waiting thread.
     */
    static final class BinderFuture implements ServiceConnection {
        /**
         * A capacity of 1 holds a single binder; a second put blocks the callback until the first
         * is taken.
         */
        private final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(1);
        private boolean taken = false;
        private static int stateCounter;
        private static int stateIndex = 1;

        BinderFuture() {
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            int t = stateCounter + 89;
            stateIndex = t % 128;

            try {
                if (t % 2 != 0) {
                    binderQueue.put(service);
                    return;
                }
                binderQueue.put(service);
            } catch (Throwable th) {
                // The binder is dropped if queuing fails.
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Disconnection leaves any queued binder in place and only moves the counter.
            stateIndex = (stateCounter + 81) % 128;
        }

        final IBinder takeBinder() throws InterruptedException {
            stateCounter = (stateIndex + 9) % 128;

            if ((stateCounter % 2 != 0) ? false : true) {
                // Each BinderFuture yields its binder at most once; a second call throws
                // IllegalStateException.
                if (taken) throw new IllegalStateException();
                taken = true;
                // take blocks until onServiceConnected queues the binder; an interrupt surfaces as
                // InterruptedException, which fetchServiceInfo's catch absorbs.
                IBinder retval = (IBinder) binderQueue.take();
                int t = stateCounter + 19;
                stateIndex = t % 128;
                return retval;
            } else {
                throw null;
            }
        }
    }

    static final class RemoteProxy implements IInterface {
        private IBinder remote;
        private static char keyOne = '\udc7c';
        private static char keyTwo = '\uefe8';
        private static char keyThree = '\u5479';
        private static int opCounter = 1;
        private static int opIndex = 0;
        private static char keyFour = '\ud6e4';

        RemoteProxy(IBinder binder) {
            remote = binder;
        }

        @Override
        public final IBinder asBinder() {
            opIndex = (opCounter + 75) % 128;
            IBinder result = remote;
            opCounter = (-2 - (~((opIndex & 0x50) + (opIndex | 0x50)))) % 128;

            if ((opCounter % 2 == 0) ? false : true) return result;
            throw null;
        }

        final boolean pingRemote() throws RemoteException {
            opIndex = (opCounter + 62 - 1) % 128;
            boolean result;
            Parcel request;
            Parcel reply;

            if ((opIndex % 2 != 0) ? false : true) {
                // This branch sends code 2 synchronously (flags 0) with the int 1 as argument and
                // reads any nonzero reply int as true.
                request = Parcel.obtain();
                reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(this.decodeName("").intern());
                    request.writeInt(1);
                    remote.transact(2, request, reply, 0);
                    // readException rethrows an exception the service wrote into the reply before
                    // any result is read.
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    // Both parcels are recycled in finally so they go back to the pool even when
                    // transact throws.
                    reply.recycle();
                    request.recycle();
                }
            } else {
                request = Parcel.obtain();
                reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken(this.decodeName("").intern());
                    request.writeInt(1);
                    remote.transact(5, request, reply, 1);
                    reply.readException();
                    result = 1 != reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            int t = opIndex;
            opCounter = (t + 61) % 128;
            opCounter = (t + 19) % 128;

            if ((opCounter % 2 == 0)) {
                throw null;
            }

            opCounter = (t + 71) % 128;
            return result;
        }

        /**
         * Transaction 1 carries only the interface token and its reply holds a single string. A
         * RemoteException is rethrown unchecked through sneakyThrow, so the method declares no
         * throws.
         */
        public final String readRemoteString() {
            try {
                opCounter = (opIndex + 33) % 128;
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String text;

                try {
                    request.writeInterfaceToken(this.decodeName("").intern());
                    remote.transact(1, request, reply, 0);
                    reply.readException();
                    text = reply.readString();
                } finally {
                    reply.recycle();
                    request.recycle();
                }

                opIndex = (opCounter + 49) % 128;
                opCounter = (opIndex + 17) % 128;
                opIndex = (opCounter + 69) % 128;
                return text;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Works two chars at a time through XteaCipher.decryptBlock with the keys in the order
         * keyFour, keyThree, keyOne, keyTwo. The first decoded char gives the length of the result
         * and the chars after it give the text, so a decoded {3,'a','b','c'} yields "abc".
         */
        private static String decodeName(String name) {
            char[] name_chars = name.toCharArray();
            char[] decoded_name = new char[name_chars.length];
            char[] buffer = new char[2];
            int i;

            for (i = 0; i < name_chars.length; i += 2) {
                opIndex = (opCounter + 91) % 128;
                buffer[0] = name_chars[i];
                buffer[1] = name_chars[i+1];
                XteaCipher.decryptBlock(buffer, keyFour, keyThree, keyOne, keyTwo);
                opIndex = (opCounter + 7) % 128;
                decoded_name[i] = buffer[0];
                decoded_name[i+1] = buffer[1];
            }

            return new String(decoded_name, 1, decoded_name[0]);
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * An immutable pair of the reply string and the flag from pingRemote.
     */
    public static final class ServiceInfo {
        private static int stateCounter = 1;
        private static int stateIndex = 0;
        private final String text;
        private final boolean enabled;

        ServiceInfo(String text, boolean enabled) {
            this.text = text;
            this.enabled = enabled;
        }

        public final String getText() {
            stateIndex = ((stateCounter ^ 0x53) + ((stateCounter & 0x53) << 1)) % 128;
            String text_ = this.text;
            stateCounter = (stateIndex + 105) % 128;
            return text_;
        }
    }

    /**
     * params holds offset, length, shift and rotation. The slice of encodedChars is rebuilt step
     * by step, then rotated, then shifted down.
     */
    private static String decodeString(int[] params, String str, boolean flag) throws UnsupportedEncodingException {
        stateIndex = (stateCounter + 99) % 128;

        if ((stateIndex % 2 == 0)) {}

        byte[] bytes = str.getBytes("");
        int index = 0;
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] source = encodedChars;
        char[] subarray = new char[length];
        System.arraycopy(source, offset, subarray, 0, length);

        if ((bytes != null ? 1 : 0) != 0) {
            stateIndex = (stateCounter + 7) % 128;

            char[] decoded = new char[length];
            char previous = '\0';

            // Each char is twice its stored value, plus 1 where the matching byte is 1, minus the
            // char decoded before it. Stored {5,8} with bytes {0,1} gives 10, then 16+1-10=7.
            for (int i = 0; i < length; i++) {
                if (bytes[i] != 1) {
                    decoded[i] = (char) ((subarray[i] << 1) - previous);
                } else {
                    decoded[i] = (char) ((subarray[i] << 1) + 1 - previous);
                }
                previous = decoded[i];
            }
            subarray = decoded;
        }

        // Moves the first rotation chars to the end: "abcde" with rotation 2 becomes "cdeab".
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(subarray, 0, copy, 0, length);
            System.arraycopy(copy, 0, subarray, length - rotation, rotation);
            System.arraycopy(copy, rotation, subarray, 0, length - rotation);
        }

        if ((shift > 0)) {
            while (index < length) {
                // Subtracts the shift from every char; the result wraps within 16 bits when it
                // goes below zero.
                subarray[index] = (char) (subarray[index] - params[2]);
                index++;
                stateCounter = (stateIndex + 63) % 128;
            }
        }
        return new String(subarray);
    }
}
