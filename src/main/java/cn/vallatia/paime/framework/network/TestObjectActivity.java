/*
 * Development Activity that, on creation, parses a fixed account JSON sample into an
 * Authentication object through ObjectHelper and logs the result, showing whether this payload
 * shape maps onto the bean.
 */
package cn.vallatia.paime.framework.network;

import android.app.Activity;
import android.os.Bundle;

import cn.vallatia.common.framework.data.helper.ObjectHelper;
import cn.vallatia.paime.model.authentication.Authentication;

import org.json.JSONException;

import roboguice.util.Ln;

public class TestObjectActivity extends Activity {

	/**
	 * The sample mixes quoted numbers, JSON nulls, empty strings and a boolean, so one parse
	 * exercises each of those field forms.
	 */
	public static String json = "{\"uid\":\"11\",\"nickname\":null,\"avatar\":\"\",\"age\":null,\"gender\":\"0\",\"introduce\":\"\",\"rank\":\"0\",\"location\":\"\",\"lastLogin\":\"1420366199\",\"platform\":\"android\",\"versionNum\":\"2\",\"channel\":\"124\",\"ctime\":\"1420366199\",\"token\":\"TOKEN_PLACEHOLDER\",\"expiresIn\":\"1420366199\",\"pushID\":\"124\",\"deviceID\":\"null\",\"loginIP\":\"192.168.66.101\",\"isBanned\":\"0\",\"imPassword\":null,\"updateAt\":\"2015-01-04 18:09:59\",\"success\":true}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only JSONException is caught and printed; any other failure from parsing or toString
		// propagates out of onCreate.
		try {
			Authentication auth = ObjectHelper.parseJSONToObject(json, Authentication.class);
			Ln.e(auth.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
