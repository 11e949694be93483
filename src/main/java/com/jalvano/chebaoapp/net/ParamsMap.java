/*
 * HashMap of string parameters with chainable put2 overloads that store Long, Integer, Float and
 * Double values as their decimal text via toString.
 */
package com.jalvano.chebaoapp.net;

import java.util.HashMap;

public class ParamsMap extends HashMap<String, String> {

	public ParamsMap put2(String key,String value){
		put(key, value);
		return this;
	}
	public ParamsMap put2(String key,Long value){
		// A null value is stored as a null entry rather than skipped, and NetUtil.ignoreNull later
		// removes such keys.
		if(value==null){
			put(key, null);
		}else
			put(key, Long.toString(value));
		return this;
	}
	public ParamsMap put2(String key,Integer value){
		if(value==null){
			put(key, null);
		}else
			put(key, Integer.toString(value));
		return this;
	}
	public ParamsMap put2(String key,Float value){
		if(value==null){
			put(key, null);
		}else
			put(key, Float.toString(value));
		return this;
	}
	public ParamsMap put2(String key,Double value){
		if(value==null){
			put(key, null);
		}else
			put(key, Double.toString(value));
		return this;
	}
}
