/*
 * Creates the single Volley queue with a HurlStack whose URL rewriter runs every outgoing request
 * through resolveUrl. UpdateManager calls resolveUrl directly for downloads. resolveUrl swaps a
 * known host prefix for the paime.server system property, so requests can be pointed at another
 * server without touching callers.
 */
package cn.vallatia.common.volley;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.inject.Inject;

import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Holds the app's one Volley request queue. Every URL it sends goes through resolveUrl.
 */
@Singleton
public class RequestManager {

    /**
     * The hosts the code names, and the plain forms a server-given address may use; the system
     * property paime.server (a base URL ending in '/') replaces them.
     */
    private static final String[] FIXED_HOSTS = {
            "https://203.0.113.10/", "https://203.0.113.1/", "http://203.0.113.10/", "http://203.0.113.1/",
            "http://v0.api.upyun.com/"};

    private final RequestQueue mRequestQueue;

    @Inject
    public RequestManager(Provider<Application> application) {
        // The rewrite happens when a request is sent, not when it is built, so a property set
        // later also applies to requests still waiting in the queue.
        mRequestQueue = Volley.newRequestQueue(application.get(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return resolveUrl(originalUrl);
            }
        }));
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * The one place that reads paime.server: returns url with a leading fixed host replaced by
     * the property's value, or url unchanged when the property is unset.
     */
    public static String resolveUrl(String url) {
        // Read on every call, so a change takes effect at once.
        String server = System.getProperty("paime.server");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        // Each host ends in '/', so the rest of url is a path: host + "a/b.jpg" becomes server +
        // "a/b.jpg". A url matching no host passes through unchanged.
        for (String host : FIXED_HOSTS) {
            if (url.startsWith(host)) {
                return server + url.substring(host.length());
            }
        }
        return url;
    }
}
