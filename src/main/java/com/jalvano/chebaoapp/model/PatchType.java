/*
 * Patch-update info: patch_url and version strings, both empty by default, plus a url list.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 *  增量更新
 * 
 * 
 */
public class PatchType {
	public String patch_url = "";
	public String version = "";
	public List<String> url;
}
