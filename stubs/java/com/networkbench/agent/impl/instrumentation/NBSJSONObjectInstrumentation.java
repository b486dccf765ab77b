// Stand-in for the APM agent (com.networkbench): the JSONObject wrapper. It passes through to
// new JSONObject(String).
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
