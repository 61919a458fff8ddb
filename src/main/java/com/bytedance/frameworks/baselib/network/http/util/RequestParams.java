/*
 * Collects request parameters as ordered lists of string values and can append them to a base URL
 * as a query string. Each add method appends to the list for its key. toSingleValueMap flattens
 * the lists to their first values, and buildQueryString joins the encoded parameters to the URL.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import com.bytedance.common.utility.StringUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	/**
	 * Keys keep the order in which they were first added, and each key holds its values in the
	 * order they were added.
	 */
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private String mUrl = null;

	public RequestParams() {
	}

	public RequestParams(String url) {
		mUrl = url;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public void addInt(String key, int v) {
		List<String> list = params.get(key);
		if (list == null) {
			list = new LinkedList<String>();
		}

		list.add(String.valueOf(v));
		// The put is needed when the list is new. Putting an existing key again leaves its
		// position in the LinkedHashMap unchanged.
		params.put(key, list);
	}

	public void addLong(String key, long v) {
		List<String> list = params.get(key);
		if (list == null) {
			list = new LinkedList<String>();
		}

		list.add(String.valueOf(v));
		params.put(key, list);
	}

	public void addDouble(String key, double v) {
		List<String> list = params.get(key);
		if (list == null) {
			list = new LinkedList<String>();
		}

		list.add(String.valueOf(v));
		params.put(key, list);
	}

	public void addString(String key, String v) {
		List<String> list = params.get(key);
		if (list == null) {
			list = new LinkedList<String>();
		}

		// String.valueOf stores a null value as the string "null".
		list.add(String.valueOf(v));
		params.put(key, list);
	}

	/**
	 * Keeps only the first value for each key and skips null or empty keys. A key with no values
	 * maps to an empty string.
	 */
	public Map<String, String> toSingleValueMap(){
		Map<String, String> result = new LinkedHashMap<String, String>();

		if(params != null && params.size() > 0){
			for(Map.Entry<String, List<String>> e : params.entrySet()){
				String key = e.getKey();
				if(StringUtils.isEmpty(key)){
					continue;
				}
				List<String> list = e.getValue();
				String v = "";
				if(list != null && list.size() > 0){
					v = list.get(0);
				}
				result.put(key, v);
			}
		}

		return result;
	}

	public Map<String, List<String>> getParams() {
		// Returns the live map, so a caller's changes alter these parameters.
		return params;
	}

	/**
	 * With no parameters the URL is returned as it is, which may be null. With no URL only the
	 * query is returned. Otherwise the query is joined with & when the URL already contains ?, and
	 * with ? when it does not.
	 */
	public String buildQueryString() {
		if (params.isEmpty()) {
			return mUrl;
		}
		String queryString = UriUtils.format(params, "UTF-8");
		if (mUrl == null || mUrl.length() == 0) {
			return queryString;
		}

		if (mUrl.indexOf('?') >= 0) {
			return mUrl + '&' + queryString;
		} else {
			return mUrl + '?' + queryString;
		}
	}

	@Override
	public String toString() {
		return buildQueryString();
	}
}
