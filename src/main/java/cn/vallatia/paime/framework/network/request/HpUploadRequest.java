/*
 * Volley POST request that uploads a multipart entity and maps the JSON reply onto a given class
 * with Gson. It extends Request directly, so it keeps its own context, URL and target class.
 * getBody and getBodyContentType both read the same entity. The error listener built in the
 * constructor and deliverResponse both report to one IRequestCallback.
 */
package cn.vallatia.paime.framework.network.request;

import android.content.Context;

import cn.vallatia.extras.upyun.UpyunMultiPartEntity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.ErrorCode;
import cn.vallatia.paime.framework.network.DataError;
import cn.vallatia.paime.framework.network.IRequestCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import roboguice.util.Ln;

public class HpUploadRequest<T> extends Request<T> {

    public Context context;
    protected String currentUrl;
    /**
     * Both getBody and getBodyContentType read this entity, so the bytes sent and their declared
     * type come from one source.
     */
    public UpyunMultiPartEntity entity;
    private final IRequestCallback<T> mListener;
    private Gson mGson;
    private Class<T> mClass;

    public HpUploadRequest(final Context context, final String url, Class<T> clazz, UpyunMultiPartEntity entity, final IRequestCallback<T> listener) {
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // Non-DataError failures, including the AuthFailureError thrown when the body
                    // cannot be written, become a generic server-error DataError.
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
        this.entity = entity;
        this.currentUrl = url;
        setShouldCache(false);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole entity is buffered in memory before sending, so memory use grows with the
        // upload size.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (Exception e) {
            // Write failures are rethrown as AuthFailureError because that is the only checked
            // type getBody may throw.
            throw new AuthFailureError("upload body not written", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response resp;
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            Ln.e("REQUEST JSON*** : " + json);
            if (response.statusCode == HPBaseRequest.HTTP_STATUS_SUCCESS) {
                // Unlike the other requests, the whole body is mapped with no "data" unwrapping,
                // and there is no separate branch for a server-defined error status.
                resp = Response.success(mGson.fromJson(json, mClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                resp = Response.error(new DataError(response.statusCode, "服务器错误:" + response.statusCode));
            }
        } catch (UnsupportedEncodingException e) {
            resp = Response.error(new DataError(new ParseError(e)));
        }
        return resp;
    }

    @Override
    public String getBodyContentType() {
        // Taken from the entity so the multipart boundary in the header matches the one written
        // into the body.
        return entity.getContentType().getValue();
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
        Ln.e("HTTP SUCCESS*** : [url:" + currentUrl + "]");
    }
}
