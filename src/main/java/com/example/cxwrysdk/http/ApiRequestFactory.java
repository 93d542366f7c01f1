/*
 * Builds a signed Apache HttpClient request from an action URL, a method name, a parameter map and
 * a key. Parameter keys are sorted, and their values are concatenated in that order. The key is
 * appended to the result, and the MD5 of that string, computed by SecurityUtils, is sent as the
 * parameter "sign". The method "get" puts everything into the query string, and "post" sends a
 * UTF-8 URL-encoded form body.
 */
package com.example.cxwrysdk.http;

import android.util.Log;

import com.example.cxwrysdk.utils.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class ApiRequestFactory {
	public static final boolean DEBUG = true;
	public static final String LOGTAG = "ApiRequestFactory";
	
	public static HttpUriRequest getRequest(String actionAddress,
			String requestType, HashMap<String, Object>params, String key) {
		Object mapKey = null;
		String value = null;
	
		// Keys are sorted by their natural order, and values are later cast to String, so a value
		// of another type throws ClassCastException.
		Object[] mapKeys = params.keySet().toArray();

		// 将mapKeys排序
		Arrays.sort(mapKeys);

		// The comparison is case-sensitive, so "GET" or "POST" falls through to the null branch.
		if (requestType.equals("get")) {
			// 构造 catString 字符串
			StringBuilder cat = new StringBuilder();

			// 将参数写入get请求
			StringBuilder url = new StringBuilder(actionAddress);
			url.append("?");
			for (int i = 0; i < mapKeys.length; i++) {
				mapKey = mapKeys[i];
				value = (String) params.get(mapKey);
				// In GET requests a null value becomes an empty string, both in the URL and in the
				// signed string.
				if(value==null){
					value="";
				}
				try {
					url.append(mapKey);
					url.append("=");
					url.append(URLEncoder.encode(value,"UTF-8"));
					url.append("&");
					cat.append(value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// 签名: 按键排序后的参数值拼接key再取MD5
			String md5Value = SecurityUtils.getMD5Str(cat.append(key).toString());
			// Each parameter leaves a trailing "&", so sign comes last. With an empty map the URL
			// is address?sign=MD5(key).
			url.append("sign=");
			url.append(md5Value);

			// 构造get请求体

			HttpGet get = new HttpGet(url.toString());
			Log.i("kk", "get的请求参数" + Arrays.toString(mapKeys));

			return get;

		} else if (requestType.equals("post")) {
			// 构造BasicNameValuePair键值对的值
			ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
			// 构造catString 字符串
			StringBuilder cat = new StringBuilder();

			for (int i = 0; i < mapKeys.length; i++) {

				mapKey = mapKeys[i];
				value = (String) params.get(mapKey);

				// Null values are not replaced here, and StringBuilder.append of a null String
				// appends "null", so a POST signs "null" where a GET would sign "".
				nvp.add(new BasicNameValuePair((String) mapKey, value));

				cat.append(value);

			}
			// 签名: 按键排序后的参数值拼接key再取MD5
			String md5Value = SecurityUtils.getMD5Str(cat.append(key).toString());

			nvp.add(new BasicNameValuePair("sign", md5Value));

			// 构造显示远程服务器服务内容的代码
			HttpPost post = new HttpPost(actionAddress);

			try {
				// If the encoding fails, the request is still returned, but with no body.
				post.setEntity(new UrlEncodedFormEntity(nvp, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Log.i("kk", actionAddress + "的请求参数:" + Arrays.toString(mapKeys));

			return post;

		} else {
			// Any other method name gives null, and the caller receives no request.
			return null;
		}
	}
}
