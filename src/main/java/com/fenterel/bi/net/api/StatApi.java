/*
 * Requests chart statistics for a shop over a time range and unit from stat/StatList.php and
 * builds one ShapeData per returned node. Both fetch methods send the app channel as SessionID and
 * pass the raw reply to parseStatList. The second fetch also restricts the request to given ids.
 * parseStatList returns null when the body is null, is not valid JSON, or fails to parse.
 * Otherwise it returns a StatListResult with either the shapes or the server's errno and errmsg.
 */
package com.fenterel.bi.net.api;

import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.http.HttpUtility;
import com.fenterel.bi.http.JsonHelper;
import com.fenterel.bi.model.ShapeData;
import com.fenterel.bi.service.log.AppLogger;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 统计
 * 
 */
public final class StatApi {

    public static StatListResult fetchStatList(String shopId,
            String startTime, String endTime, String unit) {
        HttpUtility httpUtility = new HttpUtility(HttpUtility.baseUrl
                + "stat/StatList.php");
        httpUtility.addParams(new String[] { "SessionID", "ShopID", "StartTime",
                "EndTime", "Unit" }, new String[] {
                PlbsComApp.getInstance().getChannel(), shopId, startTime,
                endTime, unit });
        String result = httpUtility.fetch();
        return parseStatList(result);
    }

    public static StatListResult fetchStatListByIds(String shopId,
            String startTime, String endTime, String unit, String ids) {
        HttpUtility httpUtility = new HttpUtility(HttpUtility.baseUrl
                + "stat/StatList.php");
        // The ids string is sent unchanged as the single value of the ID[] parameter.
        httpUtility.addParams(new String[] { "SessionID", "ShopID", "StartTime",
                "EndTime", "Unit", "ID[]" }, new String[] {
                PlbsComApp.getInstance().getChannel(), shopId, startTime,
                endTime, unit, ids });
        String result = httpUtility.fetch();
        return parseStatList(result);
    }

    /**
     * The five lookups below give parallel arrays indexed by node. The ones under Content are
     * nested one array per node: Data is a table whose first row is a header.
     */
    private static StatListResult parseStatList(String result) {
        StatListResult list = null;
        if (result != null) {
            try {
                JsonHelper json = new JsonHelper(result);
                if (json.isValid()) {
                    JSONObject jso = json.getJson();
                    int errno = jso.getInt("errno");
                    if (errno == 0) {
                        Object[] ids = (Object[]) json.getValue(
                                "Array/Object/int", "NodeList/ID");
                        Object[] names = (Object[]) json.getValue(
                                "Array/Object/String", "NodeList/Name");
                        Object[] titles = (Object[]) json.getValue(
                                "Array/Object/Array/Object/String",
                                "NodeList/Content/Title");
                        Object[] types = (Object[]) json.getValue(
                                "Array/Object/Array/Object/int",
                                "NodeList/Content/Type");
                        Object[] datas = (Object[]) json.getValue(
                                "Array/Object/Array/Object/Array/String",
                                "NodeList/Content/Data");
                        int[] shapeIds = JsonHelper.toIntArray(ids);
                        String[] shapeName = JsonHelper.toStringArray(names);
                        // The result size comes from the Name count. IDs, Titles, Types and Data
                        // each need at least that many entries, or the index error is caught and
                        // null is returned.
                        ShapeData[] sd = new ShapeData[shapeName.length];
                        for (int i = 0; i < shapeName.length; i++) {
                            String[] tls = JsonHelper
                                    .toStringArray((Object[]) titles[i]);

                            // Row 0 of a node's Data is its header of component labels, which are
                            // kept as strings.
                            String[] _components = JsonHelper
                                    .toStringArray((Object[]) ((Object[]) datas[i])[0]);

                            // 所有行数据
                            int[][] _datas = new int[((Object[]) datas[i]).length - 1][];
                            for (int index = 1; index < ((Object[]) datas[i]).length; index++) {
                                String[] _d = JsonHelper
                                        .toStringArray((Object[]) ((Object[]) datas[i])[index]);
                                _datas[index - 1] = new int[_d.length];
                                // 一行的数据
                                for (int r = 0; r < _d.length; r++) {
                                    // Any cell that is not an integer, such as 12.5, throws
                                    // NumberFormatException, and the whole result becomes null.
                                    _datas[index - 1][r] = Integer
                                            .parseInt(_d[r]);
                                }
                            }

                            // 类型
                            int[] _types = JsonHelper
                                    .toIntArray((Object[]) types[i]);
                            // The first type belongs to the first title, which is passed on its
                            // own as tls[0], so only the remaining types travel with the remaining
                            // titles. For example, Titles [T0,T1,T2] and Types [t0,t1,t2] give T0,
                            // [T1,T2] and [t1,t2]. An empty Type list makes copyOfRange throw, and
                            // an empty Title list fails at tls[0].
                            int[] _typesNoY = Arrays.copyOfRange(_types, 1,
                                    _types.length);
                            sd[i] = new ShapeData(shapeIds[i], _components,
                                    _datas, _typesNoY, tls[0],
                                    Arrays.copyOfRange(tls, 1, tls.length),
                                    shapeName[i]);
                        }

                        list = new StatListResult(errno, sd);
                    }
                    else {
                        String errmsg = jso.getString("errmsg");
                        AppLogger.logInfo(errmsg);
                        list = new StatListResult(errno, errmsg);
                    }
                }
            }
            catch (Exception e) {
                // Logged with an empty tag, and null is returned instead of a partial list.
                AppLogger.logException("", e);
            }
        }

        return list;
    }
}
