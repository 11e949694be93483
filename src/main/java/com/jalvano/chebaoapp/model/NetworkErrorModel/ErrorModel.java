/*
 * Error payload with details under data. A directly constructed ErrorData starts with empty
 * strings and an empty info array, not nulls.
 */
package com.jalvano.chebaoapp.model.NetworkErrorModel;

public class ErrorModel {
    public ErrorData data;

    public class ErrorData {
        public String name = "";
        public String message = "";
        public String code = "";
        public String[] info = new String[0];
        public String status = "";
        public String type = "";
        public String file = "";
        public String line = "";
    }
}
