/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.fenterel.bi.http;

public interface HttpCallback {
}
