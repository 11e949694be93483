package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * An answer in the app's envelope, read before its data is looked at.
 */
public class JekunBaseData extends SuperParser {
}
