package cn.vallatia.paime.framework.network;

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
    	this.errorCode = -10000;
    }
    
    public DataError(ParseError e){
    	super(e);
    	this.errorCode = 64;
    }
    
    public int getErrorCode(){
    	return this.errorCode;
    }
	
    public void setErrorCode(int code){
    	this.errorCode = code;
    }
}
