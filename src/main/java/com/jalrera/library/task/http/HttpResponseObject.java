package com.jalrera.library.task.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A response in the API envelope {"code": 200, "msg": "…", "data": …}, or the channel a body was written to.
 */
public class HttpResponseObject {
    public JsonElement data;
    public ContentStream channel;
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** Parses the envelope; with wholeResponse, data is the whole envelope. */
    public static HttpResponseObject parse(String text, boolean wholeResponse) throws HttpFormatException {
        try {
            JsonObject envelope = new JsonParser().parse(text).getAsJsonObject();
            HttpResponseObject response = new HttpResponseObject();
            response.code = envelope.get("code").getAsInt();
            JsonElement msg = envelope.get("msg");
            response.msg = (msg == null || msg.isJsonNull()) ? null : msg.getAsString();
            response.data = wholeResponse ? envelope : envelope.get("data");
            return response;
        } catch (RuntimeException e) {
            throw new HttpFormatException(e);
        }
    }

    /** The envelope of this response, as parse reads it. */
    String toEnvelope() {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        return envelope.toString();
    }
}
