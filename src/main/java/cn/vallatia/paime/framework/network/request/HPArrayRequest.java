/*
 * Volley request for a paged list: the body is parsed into beans of one class plus a
 * server-reported total, and both reach an IRequestListCallback. parseNetworkResponse runs first,
 * turns the raw bytes into either a list or a DataError and stores the total in a field;
 * deliverResponse later reads that field to hand list and total over together. Failures from any
 * stage go through the listener built in the constructor, which forces them into DataError form.
 * Headers, timeout and retry settings come from HPBaseRequest.
 */
package cn.vallatia.paime.framework.network.request;

import android.content.Context;

import cn.vallatia.common.framework.data.helper.ObjectHelper;
import cn.vallatia.common.framework.model.IDataBean;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.ErrorCode;
import cn.vallatia.paime.framework.network.DataError;
import cn.vallatia.paime.framework.network.IRequestListCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public class HPArrayRequest<T extends List<E>, E extends IDataBean> extends HPBaseRequest<List<E>>{

    private final IRequestListCallback<E> mListener;
    private final Class<E> itemClass;
    
    /**
     * Written during parsing and read in deliverResponse, so one instance serves exactly one
     * request; stays 0 when the body has no total_num.
     */
    private int totalNum = 0;

    public HPArrayRequest(final Context context, int method, final String url, Class<E> clazz, IRequestListCallback<E> listener) {
        super(context, method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	if(listener != null) {
                    // A ParseError raised in parseNetworkResponse is not a DataError, so it is
                    // replaced here too and the callback sees ERR_HTTP_REQUEST_ERROR with the
                    // server_error text rather than the JSON parse code.
                    if(!(error instanceof DataError))
                    	error = new DataError(ErrorCode.ERR_HTTP_REQUEST_ERROR, context.getString(R.string.server_error));
            		listener.onErrorResponse((DataError) error);
            	}
            	Ln.e("HTTP ERROR*** : [url:"+url+
            			"  code:"+((DataError)error).getErrorCode()+
            			"  msg:"+error.getMessage()+"]");
            }
        });
        
        this.context = context;
        this.itemClass = clazz;
        this.mListener = listener;
        this.setShouldCache(false);
    }
    
    public HPArrayRequest(Context context, String url, Class<E> clazz, IRequestListCallback<E> listener) {
        this(context, Request.Method.GET, url, clazz, listener);
    }

    @Override
    protected Response<List<E>> parseNetworkResponse(NetworkResponse response) {
    	Response<List<E>> resp;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Ln.e("REQUEST JSON*** : "+json);
            
            // http status code success
            if(response.statusCode==HTTP_STATUS_SUCCESS){
            	// Status 200: items come from the list array; a missing or empty array yields an
            	// empty list, not an error.
            	JSONObject obj = new JSONObject(json);
            	JSONArray array = obj.optJSONArray("list");
            	totalNum = obj.optInt("total_num");
            	List<E> results = new ArrayList<E>();
            	if(array != null && array.length() > 0){
            		for (int i = 0; i < array.length(); i++) {
            			// Items that parse to null are dropped, so the list can be shorter than
            			// the array while the total still comes from total_num; three entries with
            			// one null give two items and the reported total stays as sent.
            			E result = ObjectHelper.parseJSONToObject(array.getJSONObject(i), itemClass);
                        if(result != null)
                        	results.add(result);
					}
            	}
            	resp = Response.success(results, HPCacheHttpHeaderParser.parseIgnoreCacheHeaders(response));
            }
            // http status code error, api custom error
            else if(response.statusCode==HTTP_STATUS_CUSTOM_ERROR){
                // Status 210 carries the API's own error: the code from error and the text from
                // msg, defaulting to 0 and an empty string when absent.
                JSONObject obj = new JSONObject(json);
                resp = Response.error(new DataError(obj.optInt("error"), obj.optString("msg")));
            }else{
            	// Any other status that reaches the parser becomes an error coded with the status
            	// itself, so 204 gives code 204.
            	resp = Response.error(new DataError(response.statusCode, "服务器错误:" + response.statusCode));
            }
        } catch (UnsupportedEncodingException e) {
            // Charset, JSON structure and null-access failures all surface as ParseError, which
            // the constructor's listener then rewraps.
            resp = Response.error(new ParseError(e));
        } catch (JSONException e) {
        	resp = Response.error(new ParseError(e));
        } catch (NullPointerException e) {
        	resp = Response.error(new ParseError(e));
        }
        return resp;
    }

    @Override
    protected void deliverResponse(List<E> response) {
        // Passes the total captured during parsing together with the items.
        mListener.onResponse(response, this.totalNum);
        Ln.e("HTTP SUCCESS*** : [url:"+currentUrl+"]");
    }
    
    /**
     * 外部实现此方法，服务器通过这些参数作为post的内容
     */
    @Override
    protected final Map<String, String> getParams() throws AuthFailureError {
    	// Body parameters always come from the callback, and being final this source can't be
    	// replaced by a subclass; GET requests build no body, and HPDao puts their parameters into
    	// the URL instead.
    	return mListener.getRequestParams();
    }

}
