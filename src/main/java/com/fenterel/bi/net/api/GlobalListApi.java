/*
 * Fetches a shop's summary statistics from stat/GlobalList.php and turns the JSON reply into
 * title/value pairs. A GlobalListResult comes back with code 0 and items, or with the nonzero
 * errno and the server's errmsg. The method returns null when the fetch yields null, when the body
 * is not valid JSON, or when any parsing step throws.
 */
package com.fenterel.bi.net.api;

import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.http.HttpUtility;
import com.fenterel.bi.http.JsonHelper;
import com.fenterel.bi.model.KeyValue;
import com.fenterel.bi.service.log.AppLogger;

import org.json.JSONObject;

/**
 * 统计
 * 
 */
public final class GlobalListApi {

    public static GlobalListResult fetchGlobalList(String shopId) {
        HttpUtility httpUtility = new HttpUtility(HttpUtility.baseUrl
                + "stat/GlobalList.php");
        // SessionID is filled from the app's channel value rather than from a login session.
        httpUtility.addParams(new String[] { "SessionID", "ShopID" },
                new String[] { PlbsComApp.getInstance().getChannel(), shopId });
        String result = httpUtility.fetch();
        GlobalListResult glr = null;
        if (result != null) {
            try {
                JsonHelper json = new JsonHelper(result);
                if (json.isValid()) {
                    JSONObject jso = json.getJson();
                    int errno = jso.getInt("errno");
                    if (errno == 0) {
                        // Titles and Data are read as two separate lists from the NodeList entries
                        // and are paired by index below.
                        Object[] titles = (Object[]) json.getValue(
                                "Array/Object/String", "NodeList/Title");
                        Object[] datas = (Object[]) json.getValue(
                                "Array/Object/String", "NodeList/Data");
                        String[] _titles = JsonHelper.toStringArray(titles);
                        String[] _datas = JsonHelper.toStringArray(datas);
                        // The array is sized by the number of titles, so Data needs at least as
                        // many entries. If Data is shorter, the out-of-bounds read is caught below
                        // and null is returned. For example, Titles [A, B] with Data [1, 2] give
                        // the pairs A=1 and B=2.
                        KeyValue[] kvs = new KeyValue[_titles.length];
                        for (int i = 0; i < _titles.length; i++) {
                            kvs[i] = new KeyValue(_titles[i], _datas[i]);
                        }
                        glr = new GlobalListResult(errno, kvs);
                    }
                    else {
                        // A failure reply must carry errmsg. If it is missing, a JSON exception is
                        // thrown and the method returns null.
                        String errmsg = jso.getString("errmsg");
                        AppLogger.logInfo(errmsg);
                        glr = new GlobalListResult(errno, errmsg);
                    }
                }
            }
            catch (Exception e) {
                // Errors are only logged with an empty tag and are not rethrown.
                AppLogger.logException("", e);
            }
        }

        return glr;
    }

}
