/*
 * Parses a JSON string once and reads typed values from it, either by single key or by a
 * slash-separated type path paired with a key path. getValue splits both paths and hands them to
 * resolveObject. That method reads a scalar at the first key, or descends into a nested object or
 * array, recursing through resolveArray with both lists shortened by dropFirst. Failures are not
 * thrown to the caller: they set an ErrorMessages code (45 on parse, 46 on lookup), log, and
 * return a default. A top-level "Base" string becomes the prefix for Url values.
 */
package com.fenterel.bi.http;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenterel.bi.net.ErrorMessages;
import com.fenterel.bi.service.log.AppLogger;

public final class JsonHelper {
    /**
     * Path segments are compared with equals against these names. A segment matching none of
     * String, Url, int, double, boolean or Object picks the array branch.
     */
    public static String TYPE_STRING = "String";
    public static String TYPE_URL = "Url";
    public static String TYPE_INT = "int";
    public static String TYPE_DOUBLE = "double";
    public static String TYPE_BOOLEAN = "boolean";
    public static String TYPE_NULL = "null";
    public static String TYPE_OBJECT = "Object";
    public static String TYPE_ARRAY = "Array";
    private String basePrefix = "";
    private JSONObject json;

    public JsonHelper(String jsonString) {
        try {
            // On a parse failure json stays null and isValid reports it. getString and getInt then
            // throw NullPointerException, since they catch only JSONException.
            this.json = new JSONObject(jsonString);
            if(this.json.opt("Base") != null) {
                this.basePrefix = this.json.getString("Base");
            }
        } catch (JSONException e) {
            ErrorMessages.setCurrentCode(45);
            AppLogger.logException(jsonString, e);
        }

    }

    public final boolean isValid() {
        return this.json != null;
    }

    /**
     * Returns "" when the lookup throws JSONException.
     */
    public final String getString(String key) {
        String val = "";

        try {
            val = this.json.getString(key);
        } catch (JSONException e) {
            ErrorMessages.setCurrentCode(46);
            AppLogger.logException(key, e);
        }

        return val;
    }

    /**
     * Returns -1 on failure, so a failure can't be told apart from a stored -1.
     */
    public final int getInt(String key) {
        int val = -1;

        try {
            val = this.json.getInt(key);
        } catch (JSONException e) {
            ErrorMessages.setCurrentCode(46);
            AppLogger.logException(key, e);
        }

        return val;
    }

    /**
     * Example: type "Object/int" with key "data/count" returns data.count as an Integer. Type
     * "Array/String" with key "items" returns items as a String[].
     */
    public final Object getValue(String classType, String key) {
        String[] typeList = classType.split("/");
        String[] keyList = key.split("/");
        return this.resolveObject(this.json, typeList, keyList);
    }

    public final JSONObject getJson() {
        return this.json;
    }

    private Object resolveObject(JSONObject jsonObj, String[] typeList, String[] keyList) {
        Object val = null;

        try {
            if(typeList[0].equals(TYPE_STRING)) {
                val = jsonObj.getString(keyList[0]);
            } else if(typeList[0].equals(TYPE_URL)) {
                val = this.basePrefix + jsonObj.getString(keyList[0]);
            } else if(typeList[0].equals(TYPE_INT)) {
                val = jsonObj.getInt(keyList[0]);
            } else if(typeList[0].equals(TYPE_DOUBLE)) {
                val = jsonObj.getDouble(keyList[0]);
            } else if(typeList[0].equals(TYPE_BOOLEAN)) {
                val = jsonObj.getBoolean(keyList[0]);
            } else if(typeList[0].equals(TYPE_OBJECT)) {
                // Both lists lose their first entry so that the recursion reads the next segment
                // against the nested object.
                String[] subTypeList = (String[])dropFirst(typeList, typeList.length);
                String[] subKeyList = (String[])dropFirst(keyList, keyList.length);
                val = this.resolveObject((JSONObject)jsonObj.get(keyList[0]), subTypeList, subKeyList);
            } else {
                // If a path runs out of type or key segments, the resulting exception is caught
                // below and null is returned with code 46.
                val = this.resolveArray(jsonObj.getJSONArray(keyList[0]), (String[])dropFirst(typeList, typeList.length), (String[])dropFirst(keyList, keyList.length));
            }
        } catch (JSONException e) {
            ErrorMessages.setCurrentCode(46);
            AppLogger.logException("", e);
        } catch (Exception e) {
            ErrorMessages.setCurrentCode(46);
            AppLogger.logException("", e);
        }

        return val;
    }

    /**
     * typeList[0] is the element type. int, double and boolean give primitive arrays rather than
     * Object[], and Url elements are copied without basePrefix.
     */
    private Object resolveArray(JSONArray jsonArr, String[] typeList, String[] keyList) {
        Object val = null;

        try {
            int i;
            if(typeList[0].equals(TYPE_STRING)) {
                String[] strings = new String[jsonArr.length()];
                val = strings;

                for(i = 0; i < jsonArr.length(); ++i) {
                    strings[i] = jsonArr.getString(i);
                }
            } else if(typeList[0].equals(TYPE_URL)) {
                String[] urls = new String[jsonArr.length()];
                val = urls;

                for(i = 0; i < jsonArr.length(); ++i) {
                    urls[i] = jsonArr.getString(i);
                }
            } else if(typeList[0].equals(TYPE_INT)) {
                int[] ints = new int[jsonArr.length()];
                val = ints;

                for(i = 0; i < jsonArr.length(); ++i) {
                    ints[i] = jsonArr.getInt(i);
                }
            } else if(typeList[0].equals(TYPE_DOUBLE)) {
                double[] doubles = new double[jsonArr.length()];
                val = doubles;

                for(i = 0; i < jsonArr.length(); ++i) {
                    doubles[i] = jsonArr.getDouble(i);
                }
            } else if(typeList[0].equals(TYPE_BOOLEAN)) {
                boolean[] booleans = new boolean[jsonArr.length()];
                val = booleans;

                for(i = 0; i < jsonArr.length(); ++i) {
                    booleans[i] = jsonArr.getBoolean(i);
                }
            } else if(typeList[0].equals(TYPE_OBJECT)) {
                Object[] objects = new Object[jsonArr.length()];
                String[] subTypeList = (String[])dropFirst(typeList, typeList.length);

                for(i = 0; i < jsonArr.length(); ++i) {
                    // keyList is passed whole, so the remaining keys address fields inside each
                    // element. For example, "Array/Object/String" with "list/name" yields an
                    // Object[] holding each element's name.
                    objects[i] = this.resolveObject((JSONObject)jsonArr.get(i), subTypeList, keyList);
                }

                val = objects;
            } else {
                AppLogger.logInfo("wrong class [getArrayItem]");
            }
        } catch (Exception e) {
            AppLogger.logException("", e);
            val = null;
        }

        return val;
    }

    /**
     * A null objArr throws before the try. If any element fails, for instance a null one, every
     * entry is reset to "".
     */
    public static String[] toStringArray(Object[] objArr) {
        String[] strArr = new String[objArr.length];

        int i;
        try {
            for(i = 0; i < objArr.length; ++i) {
                if(objArr != null) {
                    strArr[i] = objArr[i].toString();
                }
            }
        } catch (Exception e) {
            AppLogger.logException("", e);

            for(i = 0; i < objArr.length; ++i) {
                if(objArr != null) {
                    strArr[i] = "";
                }
            }
        }

        return strArr;
    }

    /**
     * If any element doesn't parse, every entry becomes -1: {"3", "x"} gives {-1, -1}.
     */
    public static int[] toIntArray(Object[] objArr) {
        int[] intArr = new int[objArr.length];

        int i;
        try {
            for(i = 0; i < objArr.length; ++i) {
                if(objArr != null) {
                    intArr[i] = Integer.parseInt(objArr[i].toString());
                }
            }
        } catch (Exception e) {
            AppLogger.logException("", e);

            for(i = 0; i < objArr.length; ++i) {
                if(objArr != null) {
                    intArr[i] = -1;
                }
            }
        }

        return intArr;
    }

    /**
     * Array.newInstance keeps the source component type, so the result can be cast back to
     * String[]. len must be at least 1; {"Object", "int"} becomes {"int"}.
     */
    private static Object[] dropFirst(Object[] objArr, int len) {
        Object[] newArr = (Object[])Array.newInstance(objArr.getClass().getComponentType(), len - 1);
        System.arraycopy(objArr, 1, newArr, 0, len - 1);
        return newArr;
    }
}
