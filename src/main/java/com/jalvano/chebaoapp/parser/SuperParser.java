package com.jalvano.chebaoapp.parser;

import com.jalvano.chebaoapp.model.ExtData;

/**
 * Common part of every server answer; the *Type wrappers extend it and add their own data field.
 */
public class SuperParser {

    /**
     * "true" when the request succeeded; Gson also turns a JSON boolean into this text.
     */
    public String success;

    /**
     * Extra data sent beside the answer, such as the location.
     */
    public ExtData ext_data;

    /**
     * Number of pages of a paged list answer.
     */
    public int page_count;

    /**
     * Number of records of a paged list answer.
     */
    public int total_count;
}
