package com.jalvano.chebaoapp.parser;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.model.ErrorType;

/**
 * Reads the common parts of a server answer.
 */
public class ResponseParser {

    /**
     * Returns the answer's "success" value as text ("true" on success), or null when the answer
     * has none.
     */
    public static String objectToResult(String json) {
        SuperParser parser = new Gson().fromJson(json, SuperParser.class);
        return parser == null ? null : parser.success;
    }

    /**
     * Parses a failed answer; its data holds the server's status and message.
     */
    public static ErrorType parserErrorData(String json) {
        return new Gson().fromJson(json, ErrorType.class);
    }
}
