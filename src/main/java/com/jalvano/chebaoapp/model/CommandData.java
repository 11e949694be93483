package com.jalvano.chebaoapp.model;

public class CommandData {
    /**
     * Defaults to "", so a missing name can be tested with isEmpty without a null check.
     */
    public String command_name = "";

    public Content command_data;

    /**
     * Two Content fields exist; the sample nests the payload under command_data, so check which
     * one is filled.
     */
    public Content data;


    /**"_command": {
     "command_name": "draw_lottery"
     "command_data": {
     "type": "coupon",
     "id": "7653",
     "name": "\u62bd3",  (可不要)
     "code": "56XZ25PA"
     }
     }
     */
}
