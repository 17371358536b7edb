/*
 * Models one tracking request: create builds it from a URL string and a parameter map, setters
 * later add the status, headers, body, title and timestamp, and markSent flags it once it is sent.
 * The request is turned into JSON in two shapes: response-side fields, or URL, name, params and
 * extras. Every key and constant string comes from decode, which reads the static table. Static
 * initializers run in textual order, so keyChars and stringKey are set before ALTERNATE_NAME,
 * DEFAULT_NAME and the static block that fills defaultToken.
 */
package com.norlanex.mdt.core.network;

import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackingEvent
{
	// Packed character table and multiplier used by decode()
	private static char[] keyChars = {};
	private static long stringKey = 6554213305223971350L;
	public static String ALTERNATE_NAME = decode('\0', 131, 5).intern();
	public static String DEFAULT_NAME = decode('\0', 136, 4).intern();
	private static String defaultToken;
	private long timestamp;
	private String title;
	private URL url;
	private String name;
	private int status;
	private Map params;
	private Map extras;
	private byte[] body;
	private Map headers;
	private byte[] rawData;
	private boolean sent = false;
	private String token;
	
	private TrackingEvent(URL paramURL, String name, Map params, Map extras)
	{
		this.url = paramURL;
		this.name = name;
		this.params = params;
		this.extras = null;
	}
	
	/**
	 * Throws MalformedURLException on a bad URL, or NullPointerException if params is null;
	 * rethrow passes both on without wrapping. The token is taken from params whenever the key is
	 * present, even if the value is null, and a non-String value fails the cast. Otherwise the
	 * token is defaultToken.
	 */
	public static TrackingEvent create(String paramString, Map params)
	{
		try
		{
			URL url = new URL(paramString);
			TrackingEvent event = new TrackingEvent(url, DEFAULT_NAME, params, null);
			if (params.containsKey(decode('\0', 0, 12).intern()))
			{
				event.token = (String) params.get(decode('\0', 0, 12).intern());
				return event;
			}
			event.token = defaultToken;
			return event;
		}
		catch (Throwable thrown)
		{
			// The throw only satisfies the compiler, because rethrow itself always throws.
			throw rethrow(thrown);
		}
	}
	
	// Decodes a string from the packed character table
	private static String decode(char paramChar, int paramInt1, int paramInt2)
	{
		char[] arrayOfChar = new char[paramInt2];
		for (int i = 0; i < paramInt2; i++)
			arrayOfChar[i] = ((char)(int)(keyChars[(i + paramInt1)] ^ i * stringKey ^ paramChar));
		return new String(arrayOfChar);
	}
	
	public final void setTimestamp(long paramLong)
	{
		this.timestamp = paramLong;
	}
	
	public final void setTitle(String paramString)
	{
		this.title = paramString;
	}
	
	public final URL getUrl()
	{
		return this.url;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	public final void setStatus(int paramInt)
	{
		this.status = paramInt;
	}
	
	public final byte[] getBody()
	{
		return this.body;
	}
	
	public final String getToken()
	{
		return this.token;
	}
	
	public final void setHeaders(Map paramMap)
	{
		this.headers = paramMap;
	}
	
	public final void setBody(byte[] paramArrayOfByte)
	{
		this.body = paramArrayOfByte;
	}
	
	public final void setRawData(byte[] paramArrayOfByte)
	{
		this.rawData = paramArrayOfByte;
	}
	
	public final void markSent()
	{
		this.sent = true;
	}
	
	public final boolean isSent()
	{
		return this.sent;
	}
	
	public final String toJson()
	{
		JSONObject localJSONObject = new JSONObject();
		try
		{
			localJSONObject.put(decode('\0', 71, 12).intern(), Integer.toString(this.status));
			// With org.json, putting a null value removes the key, so absent headers or title
			// leave no entry at all.
			if (this.headers != null) {
				localJSONObject.put(decode('\ub114', 83, 11).intern(), this.headers.toString());
			} else {
				localJSONObject.put(decode('\ub114', 83, 11).intern(), null);
			}
			localJSONObject.put(decode('\u784c', 12, 3).intern(), this.url.toString());
			localJSONObject.put(decode('\uac49', 94, 7).intern(), this.title);
			localJSONObject.put(decode('\u4e22', 101, 13).intern(), Long.toString(this.timestamp));
			String str = localJSONObject.toString();
			return str;
		}
		catch (JSONException localJSONException)
		{
			decode('\0', 114, 17).intern();
			ErrorReporter.report();
			return String.format(decode('\u1a40', 57, 14).intern(), new Object[] { localJSONException.getMessage() });
		}
	}
	
	public final String toJsonFull()
	{
		JSONObject localJSONObject = new JSONObject();
		try
		{
			// url can only be null for events built some other way than create, because a bad URL
			// makes create throw.
			if (this.url != null)
				localJSONObject.put(decode('\u784c', 12, 3).intern(), this.url.toString());
			else
				localJSONObject.put(decode('\u784c', 12, 3).intern(), null);
			localJSONObject.put(decode('\0', 15, 7).intern(), this.name);
			if (this.params != null)
				localJSONObject.put(decode('\u06e0', 22, 10).intern(), this.params.toString());
			else
				localJSONObject.put(decode('\u06e0', 22, 10).intern(), null);
			if (this.extras != null)
				localJSONObject.put(decode('\u1ba6', 32, 9).intern(), this.extras.toString());
			else
				localJSONObject.put(decode('\u1ba6', 32, 9).intern(), null);
			String str = localJSONObject.toString();
			return str;
		}
		catch (JSONException localJSONException)
		{
			decode('\ub2f5', 41, 16).intern();
			ErrorReporter.report();
			return String.format(decode('\u1a40', 57, 14).intern(), new Object[] { localJSONException.getMessage() });
		}
	}
	
	public final Map getParams()
	{
		return this.params;
	}
	
	public final Map getExtras()
	{
		return this.extras;
	}
	
	// Rethrows the given throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site and erased at runtime, so a checked
		// exception escapes undeclared.
		throw (T) thrown;
	}
	
	/**
	 * This runs after all the static field initializers, so defaultToken is null until it ends.
	 */
	static
	{
		decode('\u5f91', 140, 3).intern();
		decode('\u9e19', 143, 16).intern();
		decode('\u01e3', 159, 33).intern();
		defaultToken = decode('\0', 192, 24).intern();
	}
}
