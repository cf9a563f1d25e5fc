/*
 * Volley request that maps a JSON response onto a given class with Gson and passes the object, or
 * a DataError, to an IRequestCallback. The constructor builds an error listener that turns any
 * Volley failure into a DataError before handing it on. parseNetworkResponse runs on Volley's
 * worker thread and chooses success or error by HTTP status. deliverResponse then forwards the
 * parsed object to the same callback. The callback also supplies the form parameters through
 * getParams, so one object is both the input source and the result sink.
 */
package cn.vallatia.paime.framework.network.request;

import android.content.Context;

import cn.vallatia.paime.R;
import cn.vallatia.paime.config.ErrorCode;
import cn.vallatia.paime.framework.network.DataError;
import cn.vallatia.paime.framework.network.IRequestCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

/**
 * 可以解析json的为Gson的Request
 */
public class HPGsonRequest<T> extends HPBaseRequest<T> {
    private final IRequestCallback<T> mListener;
    private Gson mGson;

    /**
     * Convenience constructor that issues a GET.
     */
    public HPGsonRequest(Context context, final String url, Class<T> clazz, IRequestCallback<T> mListener) {
        this(context, Method.GET, url, clazz, mListener);
    }

    public HPGsonRequest(final Context context, final int method, final String url, Class<T> clazz, final IRequestCallback<T> listener) {
        super(context, method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // Errors other than DataError, such as timeouts or connection failures raised
                    // by Volley, are replaced by a generic server-error DataError, so the callback
                    // only ever receives that one type.
                    if (!(error instanceof DataError)) {
                        error = new DataError(ErrorCode.ERR_HTTP_REQUEST_ERROR, context.getString(R.string.server_error));
                    }
                    listener.onErrorResponse((DataError) error);
                }
                Ln.e("HTTP ERROR*** : [url:" + url + "  code:" + ((DataError) error).getErrorCode() + "  msg:" + error.getMessage() + "]");
            }
        });
        this.context = context;
        mGson = new Gson();
        this.mClass = clazz;
        mListener = listener;
        // Caching is off, so each dispatch goes to the network and responses are not stored.
        setShouldCache(false);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response resp;
        try {
            // The body is decoded with the charset from the Content-Type header, and Volley falls
            // back to its default charset when none is given.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            Ln.e("REQUEST JSON*** : " + json);
            if (response.statusCode == HTTP_STATUS_SUCCESS) {
                JSONObject resultJson = new JSONObject(json);
                // optJSONObject yields null when "data" is absent or is not an object, so a body
                // like {"data":{"id":1}} is mapped from {"id":1}, while a bare {"id":1} is mapped
                // as a whole.
                JSONObject dataJson = resultJson.optJSONObject("data");
                if (dataJson != null) {
                    resp = Response.success(mGson.fromJson(dataJson.toString(), mClass),
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    resp = Response.success(mGson.fromJson(json, mClass),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            } else if (response.statusCode == HTTP_STATUS_CUSTOM_ERROR) {//错误数据返回
                // The server's own error payload carries a numeric "error" code and a "msg" text;
                // missing fields fall back to the org.json opt defaults.
                JSONObject jo = new JSONObject(json);
                resp = Response.error(new DataError(jo.optInt("error"), jo.optString("msg")));
            } else {
                // Any other status becomes a DataError whose code is the HTTP status itself, so a
                // 500 reply gives code 500.
                resp = Response.error(new DataError(response.statusCode, "服务器错误:" + response.statusCode));
            }
        } catch (UnsupportedEncodingException e) {
            resp = Response.error(new DataError(new ParseError(e)));
        } catch (JSONException e) {
            resp = Response.error(new DataError(new ParseError(e)));
        }
        return resp;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
        Ln.e("HTTP SUCCESS*** : [url:" + currentUrl + "]");
    }

    /**
     * Final so subclasses cannot bypass the callback; Volley reads these as form fields for
     * requests that carry a body.
     */
    @Override
    protected final Map<String, String> getParams() throws AuthFailureError {
        return mListener.getRequestParams();
    }
}
