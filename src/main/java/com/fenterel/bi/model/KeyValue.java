/*
 * Mutable pair of strings, a key and a value, held in public fields.
 */
package com.fenterel.bi.model;

public final class KeyValue {

	public String key;
	public String value;
	
	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

}
