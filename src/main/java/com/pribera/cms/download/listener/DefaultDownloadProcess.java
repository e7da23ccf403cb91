/*
 * Tracks the progress of one DownloadFileBean for a downloader that reports through
 * DownloadProcessListener, and passes each report on to an optional BatchDownloadListener. Call
 * setDownloadFile and setBatchListener before the download starts, because every forwarded event
 * carries the bean held at that moment. The finished and failed flags are volatile, so a thread
 * polling isFinished sees the value set by the download thread.
 */
package com.pribera.cms.download.listener;

import com.pribera.cms.swing.model.DownloadFileBean;

/**
 * 单文件下载进度调用过程实体
 */
public class DefaultDownloadProcess implements DownloadProcessListener {

	//是否下载完成
	private volatile boolean isFinished = false;
	
	//下载是否失败
	private volatile boolean isFaild = false;
	
	//文件已下载字节数
	private long totleSize = 0;
	
	//文件总字节数
	private long fileSize = 0;
	
	//文件实体对象
	private DownloadFileBean downloadFile;
	
	//实例化监听对象
	private BatchDownloadListener batchListener;
	
	//文件下载起始位置
	private long startSize;
	
	public void setBatchListener(BatchDownloadListener batchListener) {
		this.batchListener = batchListener;
	}

	public void setDownloadFile(DownloadFileBean downloadFile) {
		this.downloadFile = downloadFile;
	}

	public boolean isFinished(){
		return this.isFinished;
	}
	
	public void setTotleSize(long totleSize) {
		this.totleSize = totleSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFinished(boolean isFinished){
		this.isFinished = isFinished;
	}

	public boolean isFaild() {
		return isFaild;
	}

	public void setFaild(boolean isFaild) {
		this.isFaild = isFaild;
	}
	
	/**
	 * Each call adds one chunk to the running total. Events go on to the batch listener only where
	 * one is set, with the downloadFile set beside it.
	 */
	public void downloadProcessListener(int thread, long downloadSize, String fileName){
		this.totleSize += downloadSize;
		if(batchListener != null){
			// The batch listener gets this chunk's byte count, not the running total kept in
			// totleSize.
			batchListener.fileDownloadProcess(downloadFile, downloadSize);
		}
	}

	@Override
	public void downloadFail(int thread, String fileName, String errMsg) {
		// A failure leaves isFinished false, so callers also check isFaild to see that a download
		// has ended.
		this.isFaild = true;
		if(batchListener != null){
			batchListener.fileDownloadFail(downloadFile);
		}
	}

	@Override
	public void downloadFinish(String fileName) {
		this.isFinished = true;
		if(batchListener != null){
			batchListener.fileDownloadFinished(downloadFile);
		}
	}

	@Override
	public synchronized long getDownloadSize() {
		return this.totleSize;
	}

	@Override
	public long getFileTotleSize() {
		return this.fileSize;
	}

	@Override
	public void setStartSize(long size) {
		// The start size is kept here and also passed to the batch listener with the bean, so its
		// display can begin from the earlier progress.
		this.startSize = size;
		if(batchListener != null){
			batchListener.setStartSize(downloadFile, size);
		}
	}
}
