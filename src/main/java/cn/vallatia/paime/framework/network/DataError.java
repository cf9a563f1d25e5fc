/*
 * Volley error carrying an app-level numeric code next to its message, so callbacks can branch on
 * the code rather than the exception type.
 */
package cn.vallatia.paime.framework.network;

import cn.vallatia.paime.config.ErrorCode;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;

public class DataError extends VolleyError{
	
	private int errorCode;
    
    public DataError(int errorCode, String errorMsg){
    	super(errorMsg);
    	this.errorCode = errorCode;
    }
    
    public DataError(VolleyError e){
    	super(e);
    	this.errorCode = ErrorCode.ERR_HTTP_REQUEST_ERROR;
    }
    
    /**
     * Overloads are chosen by static type: a ParseError held in a VolleyError variable goes to the
     * constructor above and gets the HTTP error code instead.
     */
    public DataError(ParseError e){
    	super(e);
    	this.errorCode = ErrorCode.ERR_JSON_PARSE_ERROR;
    }
    
    public int getErrorCode(){
    	return this.errorCode;
    }
	
    public void setErrorCode(int code){
    	this.errorCode = code;
    }
}
