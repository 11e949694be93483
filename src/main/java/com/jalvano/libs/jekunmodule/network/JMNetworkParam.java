package com.jalvano.libs.jekunmodule.network;

import java.util.HashMap;

/**
 * 类的用途 请求参数表，值为null时保留null而不转换成字符串
 */

public class JMNetworkParam extends HashMap<String,String> {

    /**
     * Returns this so puts can be chained. A null value is stored as null.
     */
    public JMNetworkParam put2(String key,String var){
        this.put(key,var);
        return this;
    }

    /**
     * Numbers are stored as Java toString text, e.g. 1.5f becomes "1.5". Large doubles can become
     * "1.0E10".
     */
    public JMNetworkParam put2(String key,Long var){
        if(var == null){
            this.put(key,null);
        }else {
            this.put(key,Long.toString(var));
        }
        return this;
    }

    public JMNetworkParam put2(String key,Integer var){
        if(var == null){
            this.put(key,null);
        }else {
            this.put(key,Integer.toString(var));
        }
        return this;
    }

    public JMNetworkParam put2(String key,Float var){
        if(var == null){
            this.put(key,null);
        }else {
            this.put(key,Float.toString(var));
        }
        return this;
    }

    public JMNetworkParam put2(String key,Double var){
        if(var == null){
            this.put(key,null);
        }else {
            this.put(key,Double.toString(var));
        }
        return this;
    }
}
