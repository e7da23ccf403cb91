package com.pribera.cms.download.listener;

import com.pribera.cms.swing.model.DownloadFileBean;

/**
 * 监听文件下载进度事件
 */
public interface BatchDownloadListener {

	/**
	 * 文件下载完成  
	 */
	public void fileDownloadFinished(DownloadFileBean df);

	/**
	 * 文件下载失败
	 */
	public void fileDownloadFail(DownloadFileBean df);

	/**
	 * 监听文件下载进度
	 * 
	 * @param df 对应文件实体对象
	 * @param downloadSize 已下载多少字节数
	 */
	public void fileDownloadProcess(DownloadFileBean df, long downloadSize);
	
	/**
	 * 设置文件初始下载进度
	 * 
	 * @param size 文件上次下载进度大小
	 */
	public void setStartSize(DownloadFileBean df, long size);
}
