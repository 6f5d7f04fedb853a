/*
 * Fetches a text response over HTTP GET. addParams appends an encoded query string to the stored
 * url, then fetch sends the request with Apache HttpClient, retries on failure, and returns the
 * decoded body or null. The body is gunzipped when its first two bytes hold the gzip magic, read
 * as GB2312, joined line by line, and passed through unescape to resolve backslash escapes. Call
 * addParams once, before fetch, because each call appends another '?' and more pairs to the same
 * url.
 */
package com.fenterel.bi.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.fenterel.bi.service.log.AppLogger;

public final class HttpUtility {

	/**
	 * Static, so every instance shares it; setBaseUrl replaces it for all of them.
	 */
	public static String baseUrl = "http://bi.example/";
	private String url;
	private HttpCallback callback = null;

	private int connectTimeout;
	private int soTimeout;
	
	/**
	 * The constructor sets this to 0, and addParams sets it to 51 (with errorCode 0) on an
	 * UnsupportedEncodingException.
	 */
	private int errorType;
	private int errorCode;

	/**
	 * Total number of attempts fetch makes, counting the first.
	 */
	private final int maxRetries = 2;

	private final int defaultTimeout = 30000;

	private final int defaultSoTimeout = 30000;

	public HttpUtility(String url) {
		this.url = url;
		this.connectTimeout = defaultTimeout;
		this.soTimeout = defaultSoTimeout;
		this.errorType = 0;
	}

	public static void setBaseUrl(String baseUrl) {
		HttpUtility.baseUrl = baseUrl;
	}

	/**
	 * Nothing happens if either array is empty. If values is shorter than keys, the index error is
	 * caught and logged and the url stays partly built. Example: keys {a, b} with values {x y, z}
	 * appends ?a=x+y&b=z.
	 */
	public final void addParams(String[] paramKeys, String[] paramValues) {
		int i;
		if (paramKeys.length != 0 && paramValues.length != 0) {
			this.url = this.url + "?";

			try {
				for (i = 0; i < paramKeys.length - 1; ++i) {
					this.url = this.url + paramKeys[i] + "=" + URLEncoder.encode(paramValues[i], "UTF-8");
					this.url = this.url + "&";
				}

				// The last pair is written outside the loop so that no '&' trails it.
				this.url = this.url + paramKeys[paramKeys.length - 1] + "=" + URLEncoder.encode(paramValues[paramKeys.length - 1]);
			} catch (UnsupportedEncodingException e) {
				this.errorType = 51;
				this.errorCode = 0;
				AppLogger.logException("", e);
			} catch (Exception e) {
				AppLogger.logException("", e);
			}

		}
	}

	public final String fetch() {
		HttpGet getMethod = null;

		int i;
		long begin;
		HttpResponse res;
		int magic;
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, this.defaultTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, this.soTimeout);
		Log.i("HttpUtility", "url=" + this.url);
		getMethod = new HttpGet(this.url);
		getMethod.setHeader("Accept-Encoding", "gzip");
		HttpClient client = new DefaultHttpClient(httpParams);
		begin = System.currentTimeMillis();
		i = 0;
		// The connect timeout is 30000 ms on attempt 0 and 31000 ms on attempt 1. A non-200 status
		// or any exception moves on to the next attempt.
		while (i < this.maxRetries) {
			try {
				client.getParams().setIntParameter("http.connection.timeout", this.defaultTimeout + i * 1000);
				begin = System.currentTimeMillis();
				res = client.execute(getMethod);
				int status = res.getStatusLine().getStatusCode();
				if (status != 200) {
					AppLogger.logInfo(String.format("HttpStatus=%d, Url=%s", status, this.url));
				} else {
					HttpEntity entity = res.getEntity();
					InputStream content = entity.getContent();
					BufferedInputStream buffered = new BufferedInputStream(content);
					// Marking before the two-byte peek and resetting after it leaves those bytes
					// in the stream for the gzip or text reader.
					buffered.mark(2);
					byte[] header = new byte[2];
					int read = buffered.read(header);
					buffered.reset();
					// A negative first byte makes magic negative, so it cannot match. A one-byte
					// body leaves header[1] at 0.
					magic = header[0] << 8 | header[1] & 255;
					// 0x1f8b is the gzip magic number
					if (read != -1 && magic == 0x1f8b) {
						content = new GZIPInputStream(buffered);
					} else {
						content = buffered;
					}

					StringBuffer result = new StringBuffer();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content, "GB2312"));

					// readLine drops line terminators, so lines are concatenated with nothing
					// between them.
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						result.append(line);
					}

					long ts2 = System.currentTimeMillis();
					long timecost = ts2 - begin;
					String str = unescape(result.toString());
					Log.i("HttpUtility", String.format("[%dms] %s", timecost, str));
					return str;
				}
			} catch (IOException e) {
				AppLogger.logException(String.format("[%dms] getMethod() url=%s", System.currentTimeMillis() - begin, this.url), e);
			} catch (Exception e) {
				AppLogger.logException(String.format("[%dms] getMethod() url=%s", System.currentTimeMillis() - begin, this.url), e);
			}

			++i;
		}

		return null;
	}

	// Decodes \\uXXXX escapes and the \\t, \\r, \\n, \\f escapes
	private static String unescape(String str) {
		// Walks the string with i at the current char and j one past it. A backslash consumes two
		// chars, and for u four more hex digits. A trailing backslash, or fewer than four digits,
		// throws an exception, which fetch's catch turns into a failed attempt.
		int len = str.length();
		StringBuffer buffer = new StringBuffer(len);
		int i = 0;

		while (i < len) {
			int j = i + 1;
			char c = str.charAt(i);
			if (c == '\\') {
				i = j + 1;
				c = str.charAt(j);
				if (c == 'u') {
					int code = 0;

					for (int digits = 0; digits < 4; ++digits) {
						char digit = str.charAt(i);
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
								code = (code << 4) + digit - '0';
								break;
							case ':':
							case ';':
							case '<':
							case '=':
							case '>':
							case '?':
							case '@':
							case 'G':
							case 'H':
							case 'I':
							case 'J':
							case 'K':
							case 'L':
							case 'M':
							case 'N':
							case 'O':
							case 'P':
							case 'Q':
							case 'R':
							case 'S':
							case 'T':
							case 'U':
							case 'V':
							case 'W':
							case 'X':
							case 'Y':
							case 'Z':
							case '[':
							case '\\':
							case ']':
							case '^':
							case '_':
							case '`':
							case 'g':
							case 'h':
							case 'i':
							case 'j':
							case 'k':
							case 'l':
							case 'm':
							case 'n':
							case 'o':
							case 'p':
							case 'q':
							case 'r':
							case 's':
							case 't':
							case 'u':
							case 'v':
							case 'w':
							case 'x':
							case 'y':
							case 'z':
							// Every case above falls through to here, so the only accepted digits
							// are 0-9, A-F and a-f.
							default:
								throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								code = (code << 4) + 10 + digit - 'A';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								code = (code << 4) + 10 + digit - 'a';
						}

						++i;
					}

					buffer.append((char) code);
					continue;
				}

				if (c == 't') {
					c = '\t';
				} else if (c == 'r') {
					c = '\r';
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 'f') {
					c = '\f';
				}

				// Any other escaped char, such as a quote or a second backslash, is appended as
				// itself.
				buffer.append(c);
			} else {
				buffer.append(c);
				i = j;
			}
		}

		return buffer.toString();
	}

}
