package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * Error part of a server answer. Many data classes extend it, so error fields and content can
 * come in one object.
 */
public class ErrorData implements Serializable {

    /**
     * Error name; on data classes that extend this, the record's "name".
     */
    public String name;

    /**
     * Text to show the user.
     */
    public String message;

    /**
     * HTTP-like status as text, e.g. "401" when the login has expired.
     */
    public String status;

    /**
     * Error type; on data classes that extend this, the record's "type".
     */
    public String type;
}
