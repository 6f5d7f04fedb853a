/*
 * Logs in against the stat/login.php endpoint and turns the JSON reply into a LoginResult. login
 * starts a LoginTask, which calls sendLoginRequest on a worker thread and clears busy when it
 * finishes. Calls made while busy is set are dropped without any callback.
 */
package com.fenterel.bi.update;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.fenterel.bi.http.HttpUtility;
import com.fenterel.bi.http.JsonHelper;
import com.fenterel.bi.model.LabeledPoint;
import com.fenterel.bi.service.log.AppLogger;

public final class LoginClient {
	public final void login(String userName, String password, LoginCallback callback) {
		if (!busy) {
			busy = true;
			LoginTask task = new LoginTask(this);
			Object[] args = {userName, password, callback};
			task.execute(args);
		}
	}

	public static LoginResult sendLoginRequest(String username, String password) {
		LoginResult result = null;
		HttpUtility util = new HttpUtility(HttpUtility.baseUrl+"stat/login.php");
		util.addParams(new String[]{"username", "password"}, new String[]{username, password});
		String json = util.fetch();
		try {
			if(json != null){
				JsonHelper helper = new JsonHelper(json);
				if(helper.isValid()){
					JSONObject jsonObject = helper.getJson();
					int errno = jsonObject.getInt("errno");
					if (errno == 0) {
						String sessionId = helper.getString("SessionID");
						// build labeled points
						Object[] shopIds = (Object[]) helper.getValue("Array/Object/int", "ShopList/ShopID");
						Object[] storeIds = (Object[]) helper.getValue("Array/Object/int", "ShopList/EntityStore");
						Object[] shopNames = (Object[]) helper.getValue("Array/Object/String", "ShopList/ShopName");
						int[] ids = JsonHelper.toIntArray(shopIds);
						int[] stores = JsonHelper.toIntArray(storeIds);
						String[] names = JsonHelper.toStringArray(shopNames);
						
						List<LabeledPoint> points = new ArrayList<LabeledPoint>();
						List<LabeledPoint> storePoints = new ArrayList<LabeledPoint>();
						// Shops whose EntityStore value is 2 are held back and appended after all
						// the others, and each group keeps its order: stores [1, 2, 0] give the
						// order first, third, second.
						for(int i = 0; i < ids.length; i++){
							if (stores[i] == 2) {
								storePoints.add(new LabeledPoint(ids[i], stores[i], names[i]));
							} else {
								points.add(new LabeledPoint(ids[i], stores[i], names[i]));
							}
						}
						points.addAll(storePoints);
						result = new LoginResult(errno, sessionId, points);
					} else {
						String errmsg = jsonObject.getString("errmsg");
						AppLogger.logInfo(errmsg);
						// The error message is logged and carried in the result together with the
						// nonzero errno.
						result = new LoginResult(errno, jsonObject.getString("errmsg"));
					}
				}
			}
		} catch (Exception ex) {
			AppLogger.logException("", ex);
		}
		// The result is null when the reply is missing, fails JsonHelper.isValid, or parsing
		// throws.
		return result;
	}

	/**
	 * Set by login and cleared only in LoginTask.onPostExecute.
	 */
	boolean busy;
}
