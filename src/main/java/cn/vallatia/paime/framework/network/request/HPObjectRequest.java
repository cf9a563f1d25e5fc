/*
 * Volley request that maps a JSON response into an IDataBean subclass through ObjectHelper and
 * reports the bean, or an error, to an IRequestCallback. It follows the same flow as the Gson
 * variant. The constructor wraps an error listener that turns failures into a DataError,
 * parseNetworkResponse chooses success or error by status code on Volley's worker thread, and
 * deliverResponse passes the bean on. It differs in rejecting a null mapping result and in taking
 * its cache entry from HPCacheHttpHeaderParser.
 */
package cn.vallatia.paime.framework.network.request;

import android.content.Context;

import cn.vallatia.common.framework.data.helper.ObjectHelper;
import cn.vallatia.common.framework.model.IDataBean;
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

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

/**
 * 用于直接解析json数据得到相应的实体bean
 * 要求服务器直接返回的data就是json数据Object
 */
public class HPObjectRequest<T extends IDataBean> extends HPBaseRequest<T> {

    private final IRequestCallback<T> mListener;

    /**
     * Defaults to GET.
     */
    public HPObjectRequest(Context context, String url, Class<T> clazz, IRequestCallback<T> listener) {
        this(context, Method.GET, url, clazz, listener);
    }

    public HPObjectRequest(final Context context, final int method, final String url, Class<T> clazz, final IRequestCallback<T> listener) {
        super(context, method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    if (!(error instanceof DataError)) {
                        // Parse failures from this class arrive here as ParseError, not DataError,
                        // so the callback sees them as the generic server-error code and message
                        // rather than the underlying cause.
                        error = new DataError(ErrorCode.ERR_HTTP_REQUEST_ERROR, context.getString(R.string.server_error));
                    }
                    listener.onErrorResponse((DataError) error);
                }
                Ln.e("HTTP ERROR*** : [url:" + url + "  code:" + ((DataError) error).getErrorCode() + "  msg:" + error.getMessage() + "]");
            }
        });
        this.context = context;
        mClass = clazz;
        mListener = listener;
        // No response caching; every dispatch hits the network.
        setShouldCache(false);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response resp;
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            Ln.e("REQUEST JSON*** : " + json);
            if (response.statusCode == HTTP_STATUS_SUCCESS) {
                JSONObject resultJson = new JSONObject(json);
                // When a "data" object is present only that object is mapped; otherwise the whole
                // top-level object is, so both wrapped and bare bodies are accepted.
                JSONObject dataJson = resultJson.optJSONObject("data");
                T bean;
                if (dataJson != null) {
                    bean = ObjectHelper.parseJSONToObject(dataJson, mClass);
                } else {
                    bean = ObjectHelper.parseJSONToObject(resultJson, mClass);
                }
                // A null mapping result is turned into an exception here, so the catch below
                // reports it as a parse error instead of delivering null to the listener.
                if (bean == null) {
                    throw new NullPointerException("Result is null");
                }
                resp = Response.success(bean, HPCacheHttpHeaderParser.parseIgnoreCacheHeaders(response));
            } else if (response.statusCode == HTTP_STATUS_CUSTOM_ERROR) {//错误数据返回
                JSONObject jo = new JSONObject(json);
                // Server-defined errors supply their own code from "error" and their text from
                // "msg".
                resp = Response.error(new DataError(jo.optInt("error"), jo.optString("msg")));
            } else {
                resp = Response.error(new DataError(response.statusCode, "服务器错误:" + response.statusCode));
            }
        } catch (UnsupportedEncodingException e) {
            // These catches return a plain ParseError; the error listener then substitutes the
            // generic DataError.
            resp = Response.error(new ParseError(e));
        } catch (JSONException e) {
            resp = Response.error(new ParseError(e));
        } catch (NullPointerException e) {
            resp = Response.error(new ParseError(e));
        }
        return resp;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
        Ln.e("HTTP SUCCESS*** : [url:" + currentUrl + "]");
    }

    /**
     * Form parameters come from the callback; final keeps that source fixed in subclasses.
     */
    @Override
    protected final Map<String, String> getParams() throws AuthFailureError {
        return mListener.getRequestParams();
    }
}
