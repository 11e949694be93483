/*
 * Declares an empty presenter class with no fields or methods.
 */
package com.jalvano.chebaoapp.presenter.comment;

public class CommentPresenter {
}
