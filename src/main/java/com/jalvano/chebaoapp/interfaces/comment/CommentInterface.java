/*
 * Declares an empty public class in the comment interfaces package.
 */
package com.jalvano.chebaoapp.interfaces.comment;

public class CommentInterface {
}
