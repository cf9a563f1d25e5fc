/*
 * Builds a Volley cache entry for a network response, with expiry times chosen by the client
 * instead of the server's caching headers.
 */
package cn.vallatia.paime.framework.network.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Like HttpHeaderParser.parseCacheHeaders, but the server's Cache-Control and Expires are ignored:
 * every answer is cached for a fixed time decided by the client.
 */
class HPCacheHttpHeaderParser {

	/** An entry older than this is served but refreshed. */
	private static final long SOFT_TTL_MS = 3 * 60 * 1000;
	/** An entry older than this is not served. */
	private static final long TTL_MS = 24 * 60 * 60 * 1000;

	static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
		// Both limits count from the moment of parsing. A response parsed at time t is fresh until
		// t + 180000 ms and usable until t + 86400000 ms.
		long now = System.currentTimeMillis();
		Map<String, String> headers = response.headers;
		String date = headers.get("Date");

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		// The ETag is kept so a refresh can send it in a conditional request.
		entry.etag = headers.get("ETag");
		// 0 when the response carries no Date header.
		entry.serverDate = date != null ? HttpHeaderParser.parseDateAsEpoch(date) : 0;
		entry.softTtl = now + SOFT_TTL_MS;
		entry.ttl = now + TTL_MS;
		entry.responseHeaders = headers;
		return entry;
	}
}
