/*
 * Login reply: errno comes from BaseResult, and on success it also holds the session id and the
 * shops, copied from the list into an array. The error constructor leaves both of these null.
 */
package com.fenterel.bi.update;

import java.util.List;

import com.fenterel.bi.net.api.BaseResult;
import com.fenterel.bi.model.LabeledPoint;

public final class LoginResult extends BaseResult {
    public LoginResult(int errno, String sessionId, List<LabeledPoint> points) {
    	super(errno);
    	this.sessionId = sessionId;
    	shops = points.toArray(new LabeledPoint[0]);
    }

    public LoginResult(int errno, String errmsg) {
    	super(errno, errmsg);
	}

	public final String getSessionId() {
    	return sessionId;
    }
    
    public final LabeledPoint[] getShops() {
    	return shops;
    }

    private String sessionId;
    private LabeledPoint[] shops;
}
