/*
 * Turns an HTTP response into a model object, based on which endpoint was called. The whole body
 * is read into one string, and a leading byte-order mark is removed. The exact request URL then
 * selects a JSONParse method. An unmatched URL, or any exception during parsing, gives null.
 */
package com.example.cxwrysdk.http;

import android.util.Log;

import com.example.cxwrysdk.config.WebApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class ApiResponseFactory {

	public static final boolean DEBUG = false;
	public static final String LOGTAG = "ApiResponseFactory";

	public static Object handleResponse(String url,
			HttpResponse response) {

		Object result = null;
		// Lines are joined without their line terminators, because readLine strips them. JSON
		// parsing is not affected by this.
		String str = inputStreamToString(HttpUtils
				.getInputStreamResponse(response));
		try {
			Log.i("kk", url + "的响应结果长度" + clearBom(str).length());
			// Matching uses String.equals on the full URL, so only the WebApi constants, built
			// with the same HOST, are recognised.
			if (url.equals(WebApi.ACTION_INIT)) {
				result = JSONParse.parseInitMsg(clearBom(str));
			}else if(url.equals(WebApi.ACTION_UPDATE)){
				result = JSONParse.parseUpdateApp(clearBom(str));
			}else if(url.equals(WebApi.ACTION_SMS)){
				result = JSONParse.parseRequestSMS(clearBom(str));
			}else if(url.equals(WebApi.ACTION_REGISTER)){
				// Register, login and one-click login all return a LoginMessage through the same
				// parser.
				result=JSONParse.parseRegister(clearBom(str));
			}else if(url.equals(WebApi.ACTION_LOGON)){
				result=JSONParse.parseRegister(clearBom(str));
			}else if(url.equals(WebApi.ACTION_ONE_CLICK_LOGIN)){
				result=JSONParse.parseRegister(clearBom(str));
			}else if(url.equals(WebApi.ACTION_GETPAY)){
				result=JSONParse.parseGetPay(clearBom(str));
			}else if(url.equals(WebApi.ACTION_CENTERTOPAY)){
				result=JSONParse.parseCenterToPay(clearBom(str));
			}else if(url.equals(WebApi.ACTION_LOGINOUT)){
				result=JSONParse.parseLoginout(clearBom(str));
			}else if(url.equals(WebApi.ACTION_RESETPWD)){
				// Reset password shares the logout parser and yields a plain Msg.
				result=JSONParse.parseLoginout(clearBom(str));
			}else if(url.equals(WebApi.ACTION_ROLEINFO)){
				// Role info responses are read with the init parser, giving an InitMsg.
				result=JSONParse.parseInitMsg(clearBom(str));
			}else if(url.equals(WebApi.ACTION_ISSHIMING)){
				result=JSONParse.parseIsCertification(clearBom(str));
			}else if(url.equals(WebApi.ACTION_LOGSHIMING)){
				result=JSONParse.parseCertification(clearBom(str));
			}else if(url.equals(WebApi.ACTION_UPLOAD_ADVIDEO)){
				result=JSONParse.parseIgnore(clearBom(str));
			}else if(url.equals(WebApi.ACTION_CHECKTICKET2)){
				result=JSONParse.parseCheckTicket2(clearBom(str));
			}else if(url.equals(WebApi.ACTION_CHECK_ORDER)){
				result = JSONParse.checkOrder(clearBom(str));
			}

		} catch (Exception e) {
			// JSONException, and NullPointerException when a parser dereferences missing data,
			// both end here, and the method returns null.
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * InputStream to String
	 */
	private static String inputStreamToString(InputStream is) {
		String line = "";
		StringBuilder builder = new StringBuilder();
		// InputStreamReader with no charset uses the platform default to decode the bytes.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException. JSONObject then rejects "", so handleResponse returns
		// null.
		return "";
	}

	/**
	 * Only one leading U+FEFF is removed. An empty string is returned unchanged.
	 */
	private static String clearBom(String str) {
		if (str.startsWith("\ufeff")) {
			str = str.substring(1);
		}
		return str;
	}
}
