package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * The "service" item of the answer after registering. No field of it is read yet; it is
 * Serializable because SetPasswordData is passed on in an Intent.
 */
public class RegisterSuccessService implements Serializable {
}
