package com.jalvano.chebaoapp.contact.publics;

/**
 *
 * 该接口用于公告相关的回调
 */
public interface BaseNetworkContact {
	/**
	 * 成功获得数据
	 */
	public void success(Object requestBean, Object response);

	/**
	 * 服务器返回失败
	 */
	public void fail(Object requestBean, Object response, String errorMessage);

	/**
	 * 网络请求失败
	 */
	public void networkFail(String errorMessage);
	
}
