/*
 * All four fields default to empty strings, so an absent second conflicting name reads as ""
 * rather than null.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 当前维保项目不可选的其他维保项目列表的实体对象
 */
public class MaintainNotCoExist implements Serializable{
	public String project_id = "";  //项目id
	public String tips = "";    //警告提示信息
	public String project_name_one = "";  //第一个相对当前项目的势不两立项目的名称
	public String project_name_two = "";  //第二个相对当前项目的势不两立项目的名称
}
