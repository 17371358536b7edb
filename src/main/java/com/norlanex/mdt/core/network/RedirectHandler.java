package com.norlanex.mdt.core.network;

import android.content.Context;
import android.text.TextUtils;

import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.regex.Matcher;

public final class RedirectHandler {

    private static char[] encodedData = {};
    private static long keySeed = 276355890446656016L;

    private int redirectCount = 0;
    private Context context;
    RemoteConfigManager configManager = RemoteConfigManager.getInstance();
    CookieManager cookieManager = new CookieManager();
    URI uri;
    SessionConfig request;
    String previousUrl;
    RedirectListener listener;

    /**
     * Receives the outcome of redirect handling.
     */
    public interface RedirectListener {

        /**
         * Called when redirect handling stops.
         * 
         * @param requestInfo
         *            the request info
         * @param redirectHandler
         *            the redirect handler
         */
        void onRedirect(SessionConfig requestInfo,
                RedirectHandler redirectHandler);

        /**
         * Called when redirect handling fails with an exception.
         * 
         * @param requestInfo
         *            the request info
         * @param redirectHandler
         *            the redirect handler
         * @param exception
         *            the exception
         */
        void onRedirectError(SessionConfig requestInfo,
                RedirectHandler redirectHandler, Exception exception);
    }

    /**
     * Gets the uri.
     * 
     * @return the uri
     */
    public final URI getUri() {
        return this.uri;
    }

    /**
     * Instantiates a new redirect handler.
     * 
     * @param redirectListener
     *            the redirect listener
     */
    public RedirectHandler(final RedirectListener redirectListener) {
        try {
            this.listener = redirectListener;
            this.context = ConfigStore.instance.getContext();
        }
        catch (Exception ex) {
            this.handleError(ex);
        }
    }

    /**
     * Call to handle redirect error.
     * 
     * @param exception
     *            the exception
     */
    final void handleError(final Exception exception) {
        decode(151, '\0', 15).intern();
        LogProxyManager.logError();
        final RedirectListener listener = this.listener;
        if (listener != null) {
            listener.onRedirectError(this.request, this, exception);
        }
    }

    /**
     * Validates the current URI and schedules a request task for it, or
     * notifies the listener when redirecting stops.
     */
    public final void connect() {
        final URI uri = this.uri;
        if (uri != null) {
            try {
                if (!uri.toString().startsWith(decode(10, '\u00b7', 4).intern())
                        && !this.uri.toString().startsWith(decode(14, '\ubad4', 5).intern())) {
                    this.listener.onRedirectError(this.request, this, new Exception(decode(19, '\0', 30).intern()));
                    return;
                }
                final String tag = decode(49, '\0', 2).intern();
                decode(51, '\0', 11).intern();
                LogProxyManager.log(tag);
                final int count = this.redirectCount;
                if (count > 8) {
                    if (this.listener != null) {
                        this.listener.onRedirect(this.request, this);
                    }
                    return;
                }
                this.redirectCount = count + 1;
                if (this.request.getType() == 0 && this.configManager.isFinalUri(this.uri)) {
                    final String finalTag = decode(49, '\0', 2).intern();
                    decode(62, '\0', 12).intern();
                    LogProxyManager.log(finalTag);
                    if (this.listener != null) {
                        this.listener.onRedirect(this.request, this);
                    }
                    return;
                }
                TaskScheduler.execute(new RequestTask(this));
            }
            catch (Exception ex) {
                this.handleError(ex);
            }
            return;
        }
        final RedirectListener listener = this.listener;
        if (listener != null) {
            listener.onRedirect(this.request, this);
        }
    }

    /**
     * Sets the request.
     * 
     * @param requestInfo
     *            the new request
     */
    public final void setRequest(final SessionConfig requestInfo) {
        try {
            this.request = requestInfo;
            this.uri = new URI(requestInfo.getUrl());
        }
        catch (URISyntaxException ex) {
            final String intern = decode(0, '\0', 10).intern();
            ex.getMessage();
            LogProxyManager.log(intern);
        }
    }

    // Decodes a string stored in the encoded character data.
    static String decode(final int offset, final char mask, final int length) {
        final char[] array = new char[length];
        for (int i = 0; i < length; i++) {
            array[i] = (char) (encodedData[offset + i] ^ i * keySeed ^ mask);
        }
        return new String(array);
    }

    static URI accessUri(final RedirectHandler handler) {
        return handler.uri;
    }

    static void accessHandleError(final RedirectHandler handler, final Exception exception) {
        handler.handleError(exception);
    }

    static CookieManager accessCookieManager(final RedirectHandler handler) {
        return handler.cookieManager;
    }

    static SessionConfig accessRequest(final RedirectHandler handler) {
        return handler.request;
    }

    static String accessPreviousUrl(final RedirectHandler handler) {
        return handler.previousUrl;
    }

    /**
     * Reads the response of a redirect request and follows the next redirect
     * target when one is found.
     */
    static void handleResponse(final RedirectHandler handler, final HttpURLConnection connection) {
        final String tag = decode(49, '\0', 2).intern();
        try {
            final int responseCode = connection.getResponseCode();
            decode(74, '\0', 13).intern();
            LogProxyManager.log(tag);
            final String body = RemoteConfigManager.readResponse(connection);
            decode(87, '\0', 16).intern();
            LogProxyManager.log(tag);
            connection.disconnect();

            if (responseCode == 200) {
                try {
                    decode(144, '\0', 7).intern();
                    LogProxyManager.log(tag);
                    URI target = null;
                    final String headerValue = connection.getHeaderField(decode(119, '\0', 7).intern());
                    if (headerValue != null) {
                        final Matcher matcher = RemoteConfigManager.URL_PATTERN.matcher(headerValue);
                        if (matcher.find()) {
                            target = handler.configManager.resolveUri(matcher.group(1), handler.uri, handler.request);
                        }
                    }
                    if (target == null && !TextUtils.isEmpty(body)) {
                        final String url = handler.configManager.findRedirectUrl(connection.getURL().getHost(), body,
                                handler.request.getId());
                        if (!TextUtils.isEmpty(url)) {
                            target = handler.configManager.resolveUri(url, handler.uri, handler.request);
                        }
                    }
                    if (target == null) {
                        if (handler.listener != null) {
                            handler.listener.onRedirect(handler.request, handler);
                        }
                        return;
                    }
                    handler.previousUrl = handler.uri.toASCIIString();
                    handler.uri = target;
                    handler.connect();
                }
                catch (Exception ex) {
                    decode(151, '\0', 15).intern();
                    LogProxyManager.logError();
                    if (handler.listener != null) {
                        handler.listener.onRedirect(handler.request, handler);
                    }
                }
                return;
            }

            if (responseCode != 301 && responseCode != 302 && responseCode != 303 && responseCode != 307) {
                decode(166, '\0', 11).intern();
                LogProxyManager.log(tag);
                if (handler.listener != null) {
                    handler.listener.onRedirect(handler.request, handler);
                }
                return;
            }

            decode(103, '\u05ce', 8).intern();
            LogProxyManager.log(tag);
            String targetHeader = connection.getHeaderField(decode(111, '\0', 8).intern());
            final String fallbackHeader = connection.getHeaderField(decode(119, '\0', 7).intern());

            if (targetHeader == null && fallbackHeader == null) {
                // No redirect headers: look for a target in the response body
                try {
                    if (TextUtils.isEmpty(body)) {
                        decode(126, '\u5d07', 18).intern();
                        handler.request.getId();
                        Objects.toString(handler.uri);
                        LogProxyManager.logWarning();
                        if (handler.listener != null) {
                            handler.listener.onRedirect(handler.request, handler);
                        }
                        return;
                    }
                    URI bodyTarget = null;
                    final String url = handler.configManager.findRedirectUrl(connection.getURL().getHost(), body,
                            handler.request.getId());
                    if (!TextUtils.isEmpty(url)) {
                        bodyTarget = handler.configManager.resolveUri(url, handler.uri, handler.request);
                    }
                    if (bodyTarget == null) {
                        if (handler.listener != null) {
                            handler.listener.onRedirect(handler.request, handler);
                        }
                        return;
                    }
                    handler.previousUrl = handler.uri.toASCIIString();
                    handler.uri = bodyTarget;
                    handler.connect();
                }
                catch (Exception ex) {
                    if (handler.listener != null) {
                        handler.listener.onRedirect(handler.request, handler);
                    }
                }
                return;
            }

            if (targetHeader == null) {
                final Matcher matcher = RemoteConfigManager.URL_PATTERN.matcher(fallbackHeader);
                if (!matcher.find()) {
                    if (handler.listener != null) {
                        handler.listener.onRedirect(handler.request, handler);
                    }
                    return;
                }
                targetHeader = matcher.group(1);
            }

            final URI redirectUri = handler.configManager.resolveUri(targetHeader, handler.uri, handler.request);
            if (redirectUri != null) {
                handler.uri = redirectUri;
                handler.connect();
                return;
            }
            if (handler.listener != null) {
                handler.listener.onRedirect(handler.request, handler);
            }
        }
        catch (Exception ex) {
            handler.handleError(ex);
        }
    }
}
