/*
 * Presents a list of DownloadFileBean rows as a Swing table. Each column maps to a key passed to
 * the bean's get method, and the last column is typed as a progress bar so a renderer can draw it.
 */
package com.pribera.cms.swing.model;

import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.table.AbstractTableModel;

public class DownloadTableModel extends AbstractTableModel {

	private List<DownloadFileBean> downloadFiles;

	private String[] displayHeader = { "文件名", "文件路径", "文件大小", "文件格式", "下载进度" };
	private String[] headerCodes = { "fileName", "filePath", "fileSize",
			"fileFormat", "progressBar" };

	public String[] getHeaderCodes() {
		return headerCodes;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex){
		// The last header code is treated as the progress column whatever its name, so a
		// replacement headerCodes array must keep the progress bar last.
		if(columnIndex == (headerCodes.length -1)){
			return JProgressBar.class;
		}
		
		return Object.class;
	}
	
	public void setHeaderCodes(String[] headerCodes) {
		this.headerCodes = headerCodes;
	}

	public List<DownloadFileBean> getDownloadFiles() {
		return downloadFiles;
	}

	public void setDownloadFiles(List<DownloadFileBean> downloadFiles) {
		this.downloadFiles = downloadFiles;
	}

	@Override
	public int getColumnCount() {
		return headerCodes.length;
	}

	@Override
	public String getColumnName(int column) {
		// Names come from displayHeader, which setHeaderCodes leaves unchanged, so the two arrays
		// must stay the same length.
		return displayHeader[column];
	}

	@Override
	public int getRowCount() {
		// The list starts null, so setDownloadFiles must be called before the table asks for rows.
		return downloadFiles.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return downloadFiles.get(rowIndex).get(headerCodes[columnIndex]);
	}

}
