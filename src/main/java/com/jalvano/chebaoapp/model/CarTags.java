/*
 * Holds four int flags for a car, each 0 or 1 according to its field comment, and each starting at
 * 0 when not set.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class CarTags implements Serializable {
    public int annual_card_valid = 0; // "annual_card_valid":0 年卡：0--无、1--有
    public int annual_card_invalid = 0; // "annual_card_invalid":0 年卡：0--无、1--有(过期)
    public int jekun_protection_invalid = 0; // "jekun_protection_invalid":1金凯盾：0--无、1--有(过期)
    public int jekun_protection_valid= 0; // "jekun_protection_valid":1金凯盾：0--无、1--有 
}
