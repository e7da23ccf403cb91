/*
 * Holds one downloadable file's metadata and its progress bar, and exposes them both through typed
 * getters and setters and through a string-keyed get that the download table calls for each cell.
 */
package com.pribera.cms.swing.model;

import javax.swing.JProgressBar;

public class DownloadFileBean {

	private String fileName;//文件名
	private String ucmDocId;//ucm上对应的id
	private String filePath;//路径
	private String fileLocalPath;//本地文件路径，含名
	private long fileSize;//大小
	private String fileFormat;//文件格式
	private JProgressBar progressBar;//下载进度条
	
	/**
	 * Starts false, and only the setter changes it; the string-keyed get cannot reach it.
	 */
	private boolean isSuccessFinished = false;//是否下载完成
	public boolean isSuccessFinished() {
		return isSuccessFinished;
	}
	public void setSuccessFinished(boolean isSuccessFinished) {
		this.isSuccessFinished = isSuccessFinished;
	}
	public JProgressBar getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	/**
	 * Compares the key, ignoring case, against each field name in turn and returns the matching
	 * field; an unknown or null key returns the empty string. The key filePath returns
	 * fileLocalPath rather than filePath, so a table column coded filePath shows the local path.
	 * fileSize comes back boxed as a Long.
	 */
	public Object get(String key){
		Object value = "";
		if("fileName".equalsIgnoreCase(key)){
			value = fileName;
		}
		if("ucmDocId".equalsIgnoreCase(key)){
			value = ucmDocId;
		}
		if("filePath".equalsIgnoreCase(key)){
			value = fileLocalPath;
		}
		if("fileSize".equalsIgnoreCase(key)){
			value = fileSize;
		}
		if("fileFormat".equalsIgnoreCase(key)){
			value = fileFormat;
		}
		if("progressBar".equalsIgnoreCase(key)){
			value = progressBar;
		}
		return value;
	}
	public String getFileFormat() {
		return fileFormat;
	}
	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getUcmDocId() {
		return ucmDocId;
	}
	public void setUcmDocId(String ucmDocId) {
		this.ucmDocId = ucmDocId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileLocalPath() {
		return fileLocalPath;
	}
	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}
	
}
