/*
 * Performs one HTTPS request described by a TrackingEvent and writes the response back into that
 * same event. openConnection builds the connection from the event (method, headers, timeouts and,
 * for one method, a body from encodeBody); execute then connects and stores the status, message,
 * content length, headers and full body bytes on the event. Every string the class uses comes from
 * decode, which reads slices of the shared static table. Any Throwable is rethrown unchecked
 * through sneakyThrow, so callers see checked I/O and TLS errors without a throws clause.
 */
package com.norlanex.mdt.core.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class HttpRequestTask {
    /**
     * Table that decode reads by offset and length; each call site passes its own offset, length
     * and key.
     */
    private static char[] encodedChars = {};
    /**
     * Mixed into every decoded character, scaled by the character's position.
     */
    private static long decodeKey = 5341167878116038438L;
    private TrackingEvent params;
    /**
     * Both timeouts are in milliseconds (30 s connect, 60 s read) and are applied in
     * openConnection.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 60000;

    public HttpRequestTask(TrackingEvent trackingEvent) {
        this.params = trackingEvent;
    }

    public final void execute(Context context) {
        try {
            if (this.params == null) {
                throw new NullPointerException(decode('\0', 0, 16).intern());
            }
            if (NetworkUtils.isConnected(context)) {
                this.params.setTitle(decode('\u4ec4', 16, 19).intern());
                return;
            }
            decode('\u1557', 35, 19).intern();
            Objects.toString(this.params.getUrl());
            ErrorReporter.report();
            // Declared outside the inner try so the finally block can disconnect it; if
            // openConnection throws, it is still null at that point.
            HttpsURLConnection httpsURLConnectionOpenConnection = null;
            try {
                httpsURLConnectionOpenConnection = openConnection();
                if (this.params.isSent()) {
                    // init with null key and trust manager arrays makes the context use the
                    // platform defaults; this factory replaces the connection's own only when
                    // isSent is true.
                    SSLContext sSLContext = SSLContext.getInstance(decode('\0', 54, 3).intern());
                    sSLContext.init(null, null, new SecureRandom());
                    httpsURLConnectionOpenConnection.setSSLSocketFactory(sSLContext.getSocketFactory());
                }
                httpsURLConnectionOpenConnection.connect();
                int responseCode = httpsURLConnectionOpenConnection.getResponseCode();
                decode('\0', 57, 13).intern();
                ErrorReporter.report();
                this.params.setStatus(responseCode);
                String responseMessage = httpsURLConnectionOpenConnection.getResponseMessage();
                decode('\0', 70, 16).intern();
                ErrorReporter.report();
                this.params.setTitle(responseMessage);
                // getContentLength returns -1 when the server sends no length, and that -1 is
                // stored as is.
                long contentLength = httpsURLConnectionOpenConnection.getContentLength();
                this.params.setTimestamp(contentLength);
                if (httpsURLConnectionOpenConnection.getHeaderFields() != null) {
                    this.params.setHeaders(httpsURLConnectionOpenConnection.getHeaderFields());
                }
                InputStream inputStream;
                try {
                    // HttpURLConnection throws here for error statuses such as 404, while the body
                    // stays readable through getErrorStream.
                    inputStream = httpsURLConnectionOpenConnection.getInputStream();
                } catch (IOException e) {
                    // Fall back to the error body when the server answered with an error status
                    inputStream = httpsURLConnectionOpenConnection.getErrorStream();
                    if (inputStream == null) {
                        // Reached only when neither stream exists; the new message is a decoded
                        // prefix followed by the original message.
                        throw new IOException(new StringBuilder().append(decode('\0', 86, 25).intern())
                                .append(e.getMessage()).toString());
                    }
                }
                // The whole body is buffered in memory; toByteArray still works after close
                // because closing a ByteArrayOutputStream has no effect.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                InputStream bufferedInputStream = new BufferedInputStream(inputStream);
                IoUtils.copyStream(bufferedInputStream, byteArrayOutputStream);
                bufferedInputStream.close();
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                this.params.setRawData(byteArray);
            } finally {
                IoUtils.disconnect(httpsURLConnectionOpenConnection);
            }
        } catch (Throwable th) {
            // sneakyThrow never returns normally, so this throw only satisfies the compiler's
            // return rules.
            throw sneakyThrow(th);
        }
    }

    private HttpsURLConnection openConnection() throws IOException {
        URL url = this.params.getUrl();
        if (url == null) {
            throw new NullPointerException(decode('\ufc22', 111, 8).intern());
        }
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        if (httpsURLConnection == null) {
            throw new NullPointerException(decode('\0', 119, 22).intern());
        }
        httpsURLConnection.setConnectTimeout(this.connectTimeout);
        httpsURLConnection.setReadTimeout(this.readTimeout);
        httpsURLConnection.setUseCaches(false);
        httpsURLConnection.setRequestMethod(this.params.getName());
        // Only pairs whose key and value are both non-empty become request headers; with
        // {"Accept": "", "X": "1"} only X: 1 is sent.
        if (this.params.getParams() != null && this.params.getParams().size() > 0) {
            Iterator<String> it2 = this.params.getParams().keySet().iterator();
            while (it2.hasNext()) {
                String next = it2.next();
                if (!TextUtils.isEmpty(next)) {
                    String str = this.params.getParams().get(next);
                    if (!TextUtils.isEmpty(str)) {
                        httpsURLConnection.setRequestProperty(next, str);
                    }
                }
            }
        }
        httpsURLConnection.setDoInput(true);
        // A body is written only when the method name equals TrackingEvent.encodedKeyB; the
        // encoded bytes are also saved back onto the event, and a null result sends nothing.
        if (this.params.getName().equals(TrackingEvent.encodedKeyB)) {
            httpsURLConnection.setDoOutput(true);
            byte[] bArrEncodeBody = encodeBody();
            if (bArrEncodeBody != null) {
                this.params.setBody(bArrEncodeBody);
                OutputStream outputStream = httpsURLConnection.getOutputStream();
                outputStream.write(bArrEncodeBody);
                outputStream.flush();
                outputStream.close();
            }
        }
        return httpsURLConnection;
    }

    public final TrackingEvent getParams() {
        return this.params;
    }

    private byte[] encodeBody() {
        String token = this.params.getToken();
        byte b = -1;
        // The hash code only narrows the choice; equals confirms the match. An unknown token keeps
        // b at -1 and falls to the default branch, and a null token throws at hashCode, which
        // execute rethrows.
        switch (token.hashCode()) {
            case -1485569826:
                if (token.equals(decode('\u411f', 141, 33).intern())) {
                    b = 0;
                }
                break;
            case -43840953:
                if (token.equals(decode('\0', 174, 16).intern())) {
                    b = 1;
                }
                break;
            case 1178484637:
                if (token.equals(decode('\0', 190, 24).intern())) {
                    b = 2;
                }
                break;
        }
        switch (b) {
            case 0:
                // Builds URL-encoded key/value pairs from the extras with the charset named by
                // TrackingEvent.encodedKeyA, so a value such as "x y" becomes "x+y". If encoding
                // fails, the pair is reported and may be left half appended.
                StringBuilder sb2 = new StringBuilder();
                for (String str : this.params.getExtras().keySet()) {
                    String str2 = this.params.getExtras().get(str);
                    if (sb2.length() > 0) {
                        sb2.append(decode('\u03c5', 214, 1).intern());
                    }
                    try {
                        sb2.append(URLEncoder.encode(str, TrackingEvent.encodedKeyA));
                        sb2.append(decode('\u3cbf', 215, 1).intern());
                        sb2.append(URLEncoder.encode(str2, TrackingEvent.encodedKeyA));
                    } catch (UnsupportedEncodingException unused) {
                        ErrorReporter.report();
                    }
                }
                // getBytes without an argument uses the platform default charset.
                return sb2.toString().getBytes();
            case 1:
                // Serialises the extras map as one JSON object.
                return new JSONObject(this.params.getExtras()).toString().getBytes();
            default:
                return this.params.getBody();
        }
    }

    // Decodes an obfuscated string from the shared character table
    private static String decode(char key, int offset, int length) {
        // Each output character is the table character XOR position times decodeKey XOR key, cut
        // to 16 bits by the char cast.
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
            i++;
        }
        return new String(chars);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable, checked or not,
        // propagates unchanged.
        throw (T) thrown;
    }
}
