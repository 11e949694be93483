/*
 * String-to-string HashMap used for request parameters and headers. Its chainable put2 overloads
 * convert Long, Integer, Float and Double through their toString methods and store a null value as
 * null rather than the text "null". Because getParamLength appends values directly, a null entry
 * still counts there as four characters.
 */
package com.jalvano.libs.jekunmodule.network;

import java.util.HashMap;

/**
 * 类的用途 请求参数表，值为null时保留null而不转换成字符串
 */

public class JMNetworkParam extends HashMap<String,String> {

    public JMNetworkParam put2(String key,String value){
        this.put(key,value);
        return this;
    }

    public JMNetworkParam put2(String key,Long value){
        if(value == null){
            this.put(key,null);
        }else {
            this.put(key,Long.toString(value));
        }
        return this;
    }

    public JMNetworkParam put2(String key,Integer value){
        if(value == null){
            this.put(key,null);
        }else {
            this.put(key,Integer.toString(value));
        }
        return this;
    }

    public JMNetworkParam put2(String key,Float value){
        if(value == null){
            this.put(key,null);
        }else {
            this.put(key,Float.toString(value));
        }
        return this;
    }

    public JMNetworkParam put2(String key,Double value){
        if(value == null){
            this.put(key,null);
        }else {
            this.put(key,Double.toString(value));
        }
        return this;
    }
}
