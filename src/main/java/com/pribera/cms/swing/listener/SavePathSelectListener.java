/*
 * Starts a batch download from the save button. With the "select_file" command it asks for a
 * folder, stores it in GlobleConstants.LOCAL_ROOT_PATH and the label, resets every file and queues
 * them all. With "continue_download" it queues only the files not marked finished, without a
 * dialog. Either way the overall bar is scaled to the queued bytes, a BatchDownloadUtil thread
 * gets the queue, table, button and bar, and the button is disabled under the "downloading"
 * command. Nothing happens when DownloadFileFactory has no files.
 */
package com.pribera.cms.swing.listener;

import com.pribera.cms.download.BatchDownloadUtil;
import com.pribera.cms.swing.model.DownloadFileBean;
import com.pribera.cms.swing.model.DownloadFileFactory;
import com.pribera.cms.swing.model.DownloadTableModel;
import com.pribera.cms.swing.model.GlobleConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

/**
 * 选择文件目录  后显示表格列表  执行下载线程
 */
public class SavePathSelectListener implements ActionListener {

	//本地路径面板
	private JLabel pathLabel;
	
	//文件表格列表
	private JTable table;
	
	//文件总量进度表
	private JProgressBar progress;
	
	public SavePathSelectListener(JLabel pathLabel,JTable table,JProgressBar progress){
		this.pathLabel = pathLabel;
		this.table = table;
		this.progress = progress;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		
		JButton button = (JButton)e.getSource();
		DownloadTableModel tm = (DownloadTableModel) table.getModel();
		// The queue is built from every file, not just the rows the tree filter is showing.
		List<DownloadFileBean> dfs = DownloadFileFactory.getAllDownloadFiles();
		if(dfs.size() > 0){
			if("select_file".equalsIgnoreCase(button.getActionCommand())){
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setMultiSelectionEnabled(false);
				int option = chooser.showOpenDialog(null);
				// 获取文件保存路径  
				if(option != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null){
					// A cancelled dialog returns before any state changes, so the button keeps
					// "select_file".
					return;
				}
				GlobleConstants.LOCAL_ROOT_PATH = chooser.getSelectedFile().getAbsolutePath();
				pathLabel.setText(GlobleConstants.LOCAL_ROOT_PATH);
				
			    Queue<DownloadFileBean> fileQueue = new LinkedList<DownloadFileBean>();
		    	long totleSize = 0;
			    for(DownloadFileBean df : dfs){
		    		totleSize += df.getFileSize();
		    		// Clearing the success flag puts every file back among those that
		    		// "continue_download" would queue.
		    		df.setSuccessFinished(false);
		    		df.getProgressBar().setValue(0);
				    fileQueue.offer(df);
			    }
			    if(fileQueue.size() > 0){
			    	progress.setMinimum(0);
			    	// The bar counts bytes, so its maximum is the summed file sizes cast to int:
			    	// files of 100, 200 and 300 bytes give 600.
			    	progress.setMaximum((int)totleSize);
					progress.setValue(0);
					progress.setIndeterminate(false);
					progress.setStringPainted(true);
			    	new Thread(new BatchDownloadUtil(fileQueue,table,button,progress)).start();
			    	// "downloading" matches neither branch, so clicks do nothing until the command
			    	// is changed again.
			    	button.setActionCommand("downloading");
			    	button.setText("下载中...");
			    	button.setEnabled(false);
			    }
			}else if("continue_download".equalsIgnoreCase(button.getActionCommand())){
				Queue<DownloadFileBean> fileQueue = new LinkedList<DownloadFileBean>();
		    	long totleSize = 0;
			    for(DownloadFileBean df : dfs){
				    if(!df.isSuccessFinished()){
				    	totleSize += df.getFileSize();
					    fileQueue.offer(df);
					}
			    }
			    if(fileQueue.size() > 0){
			    	progress.setMinimum(0);
			    	progress.setMaximum((int)totleSize);
					progress.setValue(0);
					progress.setIndeterminate(false);
					progress.setStringPainted(true);
			    	new Thread(new BatchDownloadUtil(fileQueue,table,button,progress)).start();
			    	button.setActionCommand("downloading");
			    	button.setText("下载中...");
			    	button.setEnabled(false);
			    }
			}
		}
		
	}

}
