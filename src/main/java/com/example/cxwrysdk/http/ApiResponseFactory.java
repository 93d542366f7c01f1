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

	public static Object handleResponse(String requestType,
			HttpResponse response) {

		Object JsonObject = null;
		String str = inputStreamToString(HttpUtils
				.getInputStreamResponse(response));
		JsonObject = null;
		try {
			Log.i("kk", requestType + "的响应结果长度" + clearBom(str).length());
			if (requestType.equals(WebApi.ACTION_INIT)) {
				JsonObject = JSONParse.parseInitMsg(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_UPDATE)){
				JsonObject = JSONParse.parseUpdateApp(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_SMS)){
				JsonObject = JSONParse.parseRequestSMS(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_REGISTER)){
				JsonObject=JSONParse.parseRegister(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_LOGON)){
				JsonObject=JSONParse.parseRegister(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_ONE_CLICK_LOGIN)){
				JsonObject=JSONParse.parseRegister(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_GETPAY)){
				JsonObject=JSONParse.parseGetPay(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_CENTERTOPAY)){
				JsonObject=JSONParse.parseCenterToPay(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_LOGINOUT)){
				JsonObject=JSONParse.parseLoginout(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_RESETPWD)){
				JsonObject=JSONParse.parseLoginout(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_ROLEINFO)){
				JsonObject=JSONParse.parseInitMsg(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_ISSHIMING)){
				JsonObject=JSONParse.parseIsCertification(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_LOGSHIMING)){
				JsonObject=JSONParse.parseCertification(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_UPLOAD_ADVIDEO)){
				JsonObject=JSONParse.parseIgnore(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_CHECKTICKET2)){
				JsonObject=JSONParse.parseCheckTicket2(clearBom(str));
			}else if(requestType.equals(WebApi.ACTION_CHECK_ORDER)){
				JsonObject = JSONParse.checkOrder(clearBom(str));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return JsonObject;
	}

	/**
	 * InputStream to String
	 */
	private static String inputStreamToString(InputStream is) {
		String line = "";
		StringBuilder builder = new StringBuilder();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String clearBom(String str) {
		if (str.startsWith("\ufeff")) {
			str = str.substring(1);
		}
		return str;
	}
}
