/*
 * Every factory builds one instance from a prefix; encoded query pairs and raw tail text are then
 * added, and build joins prefix, pairs and tail. The many alias methods each forward to forMethod,
 * addParam, setOffset, setLimit, setId or build. toString is build, so a builder can be passed
 * where a URL string is expected and parsed back by fromUrl.
 */
package com.selnerix.android.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The URL builder of the app's API. A mutable builder: every instance method
 * changes this builder and returns it. API method NAME is {base}api/NAME, site path P is {base}P;
 * the base comes from the system property "selnerix.api.base" (default http://localhost:8080/).
 */
public class ApiClient {

	/**
	 * Not final, since appendPath extends it.
	 */
	private String prefix;
	/** Query pairs, already encoded ("k=v"), in order; duplicates are kept. */
	private final List<String> pairs = new ArrayList<String>();
	/** Raw text appended after the query. */
	private final StringBuilder tail = new StringBuilder();

	private ApiClient(String prefix) {
		this.prefix = prefix;
	}

	/** Site root with a trailing "/". */
	public static String getBaseUrl() {
		String base = System.getProperty("selnerix.api.base", "http://localhost:8080/");
		return base.endsWith("/") ? base : base + "/";
	}

	/** Site root without the trailing "/". */
	public static String baseUrl() {
		String base = getBaseUrl();
		return base.substring(0, base.length() - 1);
	}

	public static String uploadUrl() {
		return forMethod("upload").build();
	}

	/** Builder on a site path (not an API method). */
	public static ApiClient pathUrl(String path) {
		return new ApiClient(getBaseUrl() + path);
	}

	/** Builder on the API method name. */
	public static ApiClient forMethod(String name) {
		return new ApiClient(getBaseUrl() + "api/" + name);
	}

	public static ApiClient forAction(String name) { return forMethod(name); }

	public static ApiClient request(String name) { return forMethod(name); }

	public static ApiClient action(String name) { return forMethod(name); }

	public static ApiClient create(String name) { return forMethod(name); }

	public static ApiClient buildUrl(String name) { return forMethod(name); }

	public static ApiClient methodUrl(String name) { return forMethod(name); }

	public static ApiClient endpoint(String name) { return forMethod(name); }

	public static ApiClient endpointUrl(String name) { return forMethod(name); }

	/** The default instructable list (key "items"). */
	public static ApiClient create() {
		return forMethod("searchSelnerix");
	}

	/** Builder on a URL made by toString(): the query pairs are kept as written. */
	public static ApiClient fromUrl(String url) {
		// Everything after the first '?' is split on '&'; empty pieces such as the one after
		// "?a=1&" are skipped.
		int q = url.indexOf('?');
		ApiClient client = new ApiClient(q < 0 ? url : url.substring(0, q));
		if (q >= 0) {
			for (String pair : url.substring(q + 1).split("&")) {
				if (pair.length() > 0)
					client.pairs.add(pair);
			}
		}
		return client;
	}

	public static ApiClient forUrl(String url) { return fromUrl(url); }

	private static String encode(String value) {
		try {
			// UTF-8 is always available on Java, so the exception branch is only there to satisfy
			// the checked signature.
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** Appends a pair, URL-encoded; a null value is skipped. */
	public ApiClient addParam(String name, String value) {
		// URLEncoder turns a space into '+', e.g. ("search", "a b") gives "search=a+b".
		if (value != null)
			pairs.add(encode(name) + "=" + encode(value));
		return this;
	}

	public ApiClient param(String name, String value) { return addParam(name, value); }

	/** Replaces every pair of that name by name=value, the value used as given. */
	private ApiClient setRaw(String name, String value) {
		// Matches by the "name=" prefix, so "id" removes "id=5" but keeps "idx=5". The new pair
		// goes at the end, which can change the pair order.
		for (Iterator<String> it = pairs.iterator(); it.hasNext();) {
			if (it.next().startsWith(name + "="))
				it.remove();
		}
		pairs.add(name + "=" + value);
		return this;
	}

	/** One locale=x pair per entry. */
	public ApiClient addParams(String[] locales) {
		// Uses addParam, so repeated locales stay as separate pairs.
		for (String locale : locales)
			addParam("locale", locale);
		return this;
	}

	public ApiClient setLocales(String[] locales) { return addParams(locales); }

	/**
	 * Replacing instead of adding keeps a single limit, e.g. setLimit(10) then setLimit(20) leaves
	 * only limit=20.
	 */
	public ApiClient setLimit(int limit) { return setRaw("limit", String.valueOf(limit)); }

	public ApiClient withValue(int limit) { return setLimit(limit); }

	/** An item offset, not a page index. */
	public ApiClient setOffset(int offset) { return setRaw("offset", String.valueOf(offset)); }

	public ApiClient withOffset(int offset) { return setOffset(offset); }

	public ApiClient setPage(int offset) { return setOffset(offset); }

	/** The id is used as given: callers encode it where needed. */
	public ApiClient setId(String id) { return setRaw("id", id); }

	public ApiClient withId(String id) { return setId(id); }

	/**
	 * The context is ignored; it only lets the call sit in a chain.
	 */
	public ApiClient withContext(Context context) { return this; }

	public ApiClient setQuery(String query) { return addParam("search", query); }

	public ApiClient setFilter(String filter) { return addParam("filter", filter); }

	/** Adds an encoded path segment before the query. */
	public ApiClient appendPath(String segment) {
		// '+' is replaced with %20 because '+' means a space only in a query, not in a path.
		prefix = prefix + "/" + encode(segment).replace("+", "%20");
		return this;
	}

	/** Appends raw text after the query. */
	public ApiClient append(String text) {
		tail.append(text);
		return this;
	}

	/**
	 * Example: forMethod("x").setLimit(5).addParam("q", "a b") builds {base}api/x?limit=5&q=a+b.
	 */
	public String build() {
		StringBuilder url = new StringBuilder(prefix);
		for (int i = 0; i < pairs.size(); i++)
			url.append(i == 0 ? '?' : '&').append(pairs.get(i));
		if (tail.length() > 0)
			url.append(pairs.isEmpty() ? "?" : "").append(tail);
		return url.toString();
	}

	@Override
	public String toString() { return build(); }

	public String toUrl() { return build(); }

	public String getUrl() { return build(); }

	public String url() { return build(); }

	public String buildUrl() { return build(); }
}
