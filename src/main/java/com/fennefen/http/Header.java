package com.fennefen.http;

/**
 * One request header for HttpManager.get.
 */
public class Header {

	final String name;
	final String value;

	public Header(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
