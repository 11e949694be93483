/*
 * Share payload: title, content, link, image and the platforms to offer.
 */
package com.jalvano.chebaoapp.model;

public class ShareType {
	
	public String share_title;
	
	public String share_content;
	
	public String share_url;
	
	public String share_image;
	
	public String[] share_platform;

}
