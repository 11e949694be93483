/*
 * Declares no fields, so it carries no data of its own.
 */
package com.jalvano.chebaoapp.model;

public class OrderCommentData {

}
