/*
 * Acts as the in-memory cookie jar of HttpManager's client. saveFromResponse replaces a stored
 * cookie that has the same name, domain and path. loadForRequest puts the app-set session cookie
 * first and then adds the stored cookies that match the URL. Every access is synchronized on the
 * single instance.
 */
package com.fennefen.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The session's cookies, kept in memory for HttpManager's requests until clearSession: those the servers set, and the
 * login session cookie the app hands over (setSessionCookie), sent to every host.
 */
public class HttpSessionManager implements CookieJar {

	private static final HttpSessionManager instance = new HttpSessionManager();

	private final List<Cookie> cookies = new ArrayList<Cookie>();
	private String sessionName;
	private String sessionValue;

	public static HttpSessionManager getInstance() {
		return instance;
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
		for (Cookie cookie : received) {
			Iterator<Cookie> it = cookies.iterator();
			while (it.hasNext()) {
				Cookie old = it.next();
				if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
					it.remove();
				}
			}
			cookies.add(cookie);
		}
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> result = new ArrayList<Cookie>();
		if (sessionValue != null) {
			// The domain is the request's own host, so this cookie goes to whichever host is
			// called, but only while a value is set.
			result.add(new Cookie.Builder().name(sessionName).value(sessionValue).domain(url.host()).build());
		}
		Iterator<Cookie> it = cookies.iterator();
		while (it.hasNext()) {
			Cookie cookie = it.next();
			// Expired cookies are removed here, when cookies are loaded, not when they are saved.
			if (cookie.expiresAt() < System.currentTimeMillis()) {
				it.remove();
			} else if (cookie.matches(url)) {
				result.add(cookie);
			}
		}
		return result;
	}

	public synchronized void setSessionCookie(String name, String value) {
		sessionName = name;
		sessionValue = value;
	}

	public synchronized void clearSession() {
		cookies.clear();
		// The name is kept; only a new setSessionCookie value brings the session cookie back.
		sessionValue = null;
	}
}
