/*
 * Callback contract between a downloader and its progress tracker: chunk, finish and failure
 * reports, plus queries for byte totals, status flags and the starting size.
 */
package com.pribera.cms.download.listener;

/**
 * 下载进度调用接口
 */
public interface DownloadProcessListener {
	
	public void downloadProcessListener(int thread,long downloadSize, String fileName);
	
	public void downloadFinish(String fileName);
	
	public void downloadFail(int thread, String fileName, String errMsg);
	
	public long getFileTotleSize();
	
	public long getDownloadSize();
	
	public boolean isFinished();
	
	public boolean isFaild();
	
	public void setStartSize(long size);
}
