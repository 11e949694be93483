/*
 * Extends SuperParser with a data field listing conversations whose element type declares no
 * fields.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * 保存会话内容的数组实体
 */
public class CustomersConversationType extends SuperParser {
    public List<CustomersConversationData> data;
}
