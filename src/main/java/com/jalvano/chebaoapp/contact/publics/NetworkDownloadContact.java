package com.jalvano.chebaoapp.contact.publics;

/**
 * 下载公用接口
 *
 */
public interface NetworkDownloadContact {
	/**
	 * 下载失败
	 */
	public void onFail(String fileName, Object progress, String errorMessage);

	/**
	 * 下载完成
	 */
	public void onComplete(String fileName, Object downloadFileAbsPath, long totalSize, long currentBlockSize, boolean isFinish);

	/**
	 * 更新进度
	 */
	void onProcess(int totalSize, int currentBlockSize);
}
