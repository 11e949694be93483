/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.jalvano.chebaoapp.model;

public class DeleteCarData {
}
