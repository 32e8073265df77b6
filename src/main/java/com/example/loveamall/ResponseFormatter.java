/*
 * Pretty-prints a JSON string with Gson by parsing it into a tree and writing it back with
 * indentation; text that fails to parse is returned unchanged.
 */
package com.example.loveamall;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class ResponseFormatter {

    public static String format(String json) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (JsonParseException e) {
            return json;
        }
    }
}
