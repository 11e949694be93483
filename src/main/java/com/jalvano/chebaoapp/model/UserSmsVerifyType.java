/*
 * Adds to SuperParser a data field holding a list of SMS code entries.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class UserSmsVerifyType extends SuperParser {

    public List<UserSmsVerifyData> data;

    public UserSmsVerifyType() {
    }
}
