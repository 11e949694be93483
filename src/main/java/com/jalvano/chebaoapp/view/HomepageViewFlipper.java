/*
 * Declares an empty class with no fields and no methods.
 */
package com.jalvano.chebaoapp.view;

public class HomepageViewFlipper{}
