/*
 * Common base for the app's Volley requests: it fixes timeout and retry, turns caching off by
 * default and attaches User-Agent and Cookie headers from HPRequestHelper. Subclasses parse bodies
 * and interpret the status codes defined here.
 */
package cn.vallatia.paime.framework.network.request;

import android.content.Context;

import cn.vallatia.paime.support.util.HPRequestHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.util.Ln;

abstract class HPBaseRequest<T> extends Request<T> {

    /** Default socket timeout */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;
	
    /**
     * 200 is a normal result; 210, still a 2xx status, marks a body carrying an API error code and
     * message.
     */
    protected final static int HTTP_STATUS_SUCCESS = 200;
    protected final static int HTTP_STATUS_CUSTOM_ERROR = 210;

    protected Class<T> mClass;
    protected String currentUrl;
    
    protected Context context;
    
    @Inject
    protected HPRequestHelper headerUtil;
    
	public HPBaseRequest(Context context, int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
        this.currentUrl = url;
        this.context = context;
        // One retry with multiplier 1.0: after a timeout DefaultRetryPolicy adds timeout times
        // multiplier, so the retry waits 10000 ms after the first 5000 ms attempt.
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0F));
        this.setShouldCache(false);
	}
    
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// headerUtil is injected here, on every header request, through the stored context; until
		// this call it is null, so nothing may use it earlier.
		RoboGuice.injectMembers(context, this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", headerUtil.getHeaderUserAgent());
        params.put("Cookie", headerUtil.getHeaderCookieToken());
        
        Ln.e("\nUser-Agent:"+headerUtil.getHeaderUserAgent()+"\nURL:"+currentUrl);
        return params;
	}
}
