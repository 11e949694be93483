package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 重置密码返回
 * 
 * 
 */

public class ResetPasswordData implements Serializable {
}
