/*
 * Builds a two-part JSON body: callers add fields through putBase and putRequest in any order, and
 * toString nests the two parts, so putBase("a", 1) plus putRequest("b", "x") serializes as
 * {"base":{"a":1},"request":{"b":"x"}}. Every put overload catches JSONException and only prints
 * it, so a rejected field is dropped without telling the caller.
 */
package com.norvarex.util.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two separate objects, base and request. These methods never fill the inherited JSONObject
 * content; toString serializes both, under the keys "base" and "request".
 */
public class LJsonObejct extends JSONObject {

    /**
     * Both parts live only in these fields, so inherited accessors such as length or has report
     * nothing added here.
     */
    private JSONObject base = new JSONObject();
    private JSONObject request = new JSONObject();

    /**
     * A null key makes put throw, which is caught and printed; a null String value removes the key
     * instead of storing it.
     */
    public void putBase(String key, String value) {
        try {
            base.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putBase(String key, int value) {
        try {
            base.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putBase(String key, boolean value) {
        try {
            base.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject rejects NaN and infinite doubles with JSONException, so such a value is dropped
     * here.
     */
    public void putBase(String key, double value) {
        try {
            base.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putBase(String key, long value) {
        try {
            base.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding a JSONObject nests it; reusing a key replaces the earlier value in base.
     */
    public void putBase(String key, JSONObject value) {
        try {
            base.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same overloads as putBase, but they write into request.
     */
    public void putRequest(String key, String value) {
        try {
            request.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putRequest(String key, int value) {
        try {
            request.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putRequest(String key, boolean value) {
        try {
            request.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putRequest(String key, double value) {
        try {
            request.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putRequest(String key, long value) {
        try {
            request.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putRequest(String key, JSONObject value) {
        try {
            request.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Built fresh on every call, so later puts appear in the next string.
        JSONObject whole = new JSONObject();
        try {
            whole.put("base", base);
            whole.put("request", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return whole.toString();
    }

}
