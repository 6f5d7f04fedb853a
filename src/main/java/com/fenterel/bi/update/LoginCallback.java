/*
 * Outcomes of a LoginClient login, reported by LoginTask after the request finishes.
 */
package com.fenterel.bi.update;

public interface LoginCallback {
    void onRequestFailed();
    void onLoginFailed(Object loginResult);
    void onLoginSuccess();
}
