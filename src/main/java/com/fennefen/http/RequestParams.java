/*
 * Collects parameters in insertion order for HttpManager. Text values feed GET queries and POST
 * bodies, while files go only into POST bodies. toBody builds a URL-encoded form when there are no
 * files and a multipart form otherwise.
 */
package com.fennefen.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Request parameters: text values, and files that make a POST multipart.
 */
public class RequestParams {

	final Map<String, String> strings = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		// A null key or value is dropped silently; a repeated key replaces the value but keeps its
		// first position.
		if (key != null && value != null) {
			strings.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		// Unlike putFile, this checks that the file exists at the time it is added.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		files.put(key, file);
	}

	public void putFile(String key, File file) {
		files.put(key, file);
	}

	RequestBody toBody() {
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> entry : strings.entrySet()) {
				form.add(entry.getKey(), entry.getValue());
			}
			return form.build();
		}
		MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// Text parts come before file parts, and each file is sent as application/octet-stream
		// under its own file name.
		for (Map.Entry<String, String> entry : strings.entrySet()) {
			multipart.addFormDataPart(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			File file = entry.getValue();
			multipart.addFormDataPart(entry.getKey(), file.getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file));
		}
		return multipart.build();
	}
}
