package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 保存CustomersConversation数据实体
 */
public class CustomersConversationData implements Serializable {
}
