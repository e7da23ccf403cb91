/*
 * Downloads a queue of files from the UCM server on a background thread, with only a bounded
 * number in flight at once. run polls the queue, sends a GET_FILE request for each file's dID, and
 * hands the response stream to a DownloadFile thread. That thread reports back through a
 * DefaultDownloadProcess whose batch listener is this object. The listener methods advance the
 * overall and per-file progress bars, count finished and failed files, and reset the button once
 * every file is accounted for, which also ends run.
 */
package com.pribera.cms.download;

import com.pribera.cms.download.listener.BatchDownloadListener;
import com.pribera.cms.download.listener.DefaultDownloadProcess;
import com.pribera.cms.swing.model.DownloadFileBean;
import com.pribera.cms.swing.model.GlobleConstants;
import com.pribera.cms.ucm.client.HtUcmClient;
import com.pribera.cms.ucm.client.UcmClientFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTable;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;

public class BatchDownloadUtil implements Runnable , BatchDownloadListener {
	private Queue<DownloadFileBean> downloadFileQueue;
	private boolean isComplete = false;
	private volatile int currentDownloadSize = 0;
	private JTable table;
	private List<DownloadFileBean> faildFiles = new ArrayList<DownloadFileBean>();
	private int totleFileSize = 0;
	private volatile int completeSize = 0;
	private JButton button;
	private JProgressBar progress;
	private long totleDownloadSize = 0;
	
	/**
	 * totleFileSize is taken from the queue size here, so files queued after construction do not
	 * count toward completion.
	 */
	public BatchDownloadUtil(Queue<DownloadFileBean> downloadFileQueue, JTable table,JButton button,JProgressBar progress) {
		this.downloadFileQueue = downloadFileQueue;
		this.table = table;
		this.totleFileSize = downloadFileQueue.size();
		this.button= button;
		this.progress = progress;
	}
	
	private InputStream[] getBreakingInputStream() {
		InputStream[] ins = new InputStream[DownloadConstants.breakpoint_size];
		return ins;
	}

	public void run() {
		while (!isComplete) {
			// This check runs at the top of each pass, so the loop ends on the pass after the last
			// fileDownloadFinished, once the rest of that pass has run.
			if(completeSize>=totleFileSize){
				isComplete=true;
			}
			// A new file starts while the in-flight count is at most BATCH_SIZE. With BATCH_SIZE
			// 3, a fourth file starts at count 3 and then the loop sleeps 100 ms per check until a
			// finish brings the count back down.
			if(currentDownloadSize>GlobleConstants.BATCH_SIZE){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			DownloadFileBean file = this.downloadFileQueue.poll();
			if(file!=null){
				DefaultDownloadProcess process =  new DefaultDownloadProcess();
				process.setFileSize(file.getFileSize());
				process.setBatchListener(this);
				process.setDownloadFile(file);
				// Counted before the request, as fileDownloadFinished uncounts it even when the
				// request fails.
				synchronized (this) {
					currentDownloadSize++;
				}
				try {
					HtUcmClient htUcmClient = UcmClientFactory.getInstance();
					IdcClient ucmClient = htUcmClient.getIdcClient();
					DataBinder dataBinder = ucmClient.createBinder();
					dataBinder.putLocal("IdcService", "GET_FILE");
					dataBinder.putLocal("dID", file.getUcmDocId());
					ServiceResponse response = ucmClient.sendRequest(htUcmClient.getIdcCxt(), dataBinder);
					
					// One stream means one segment, because DownloadFile sizes its split by the
					// array length.
					InputStream[] ins = {response.getResponseStream()};
					// DownloadFile writes the file under this directory, creating it if needed.
					String localPath = GlobleConstants.LOCAL_ROOT_PATH+"/"+file.getFileLocalPath();
					DownloadFile downloadFile = new DownloadFile(ins, file.getFileSize(), localPath, file.getFileName(), process);
					Thread thread = new Thread(downloadFile);
					thread.start();
					System.out.println("download--->"+file.getFilePath()+"/"+file.getFileName());
				} catch (Exception e) {
					// Failure is recorded before finishing so that fileDownloadFinished does not
					// mark the file successful, and the completion count still reaches
					// totleFileSize.
					this.fileDownloadFail(file);
					this.fileDownloadFinished(file);
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Shares the lock with fileDownloadFinished, which reads this list.
	 */
	public synchronized void fileDownloadFail(DownloadFileBean file){
		faildFiles.add(file);
	}
	
	/**
	 * Runs once per file, on its own download thread, so the counts are updated under the lock.
	 * After the last file, the button offers "continue_download" if any file failed, otherwise it
	 * fills the bar and offers "select_file".
	 */
	public synchronized void fileDownloadFinished(DownloadFileBean file){
		completeSize++;
		currentDownloadSize--;
		// A file counts as successful only if no failure was reported for it before this call.
		if(!faildFiles.contains(file)){
			file.setSuccessFinished(true);
		}
		if(completeSize>=totleFileSize){
			if(faildFiles.size()>0){
				button.setActionCommand("continue_download");
				button.setText("继续下载");
				button.setEnabled(true);
			}else{
				this.progress.setIndeterminate(false);
				this.progress.setValue(progress.getMaximum());
				button.setActionCommand("select_file");
				button.setText("保存至");
				button.setEnabled(true);
			}
			
		}
		this.table.repaint();
		
	}
	
	/**
	 * Adds size bytes to both the overall bar and the file's own bar, casting the sums to int.
	 */
	public void fileDownloadProcess(DownloadFileBean file,long size){
		this.progress.setIndeterminate(false);
		int oldTotalValue = this.progress.getValue();
		long newTotalValue = oldTotalValue+size;
		this.progress.setValue((int) newTotalValue);
		JProgressBar progress = file.getProgressBar();
		progress.setIndeterminate(false);
		int oldValue = progress.getValue();
		long newValue = oldValue + size;
		progress.setValue((int) newValue);
		this.table.repaint();
	}
	
	/**
	 * Advances the overall bar by size and sets the file's bar to range 0..fileSize at value size,
	 * so a resumed file starts part-filled.
	 */
	public void setStartSize(DownloadFileBean file,long size){
		this.progress.setIndeterminate(false);
		int oldTotalValue = this.progress.getValue();
		long newTotalValue = oldTotalValue+size;
		this.progress.setValue((int) newTotalValue);
		System.out.println("fileName--->"+file.getFileName()+"  "+size+" / "+file.getFileSize());
		JProgressBar progress = file.getProgressBar();
		progress.setMinimum(0);
		progress.setMaximum((int) file.getFileSize());
		progress.setValue((int) size);
		progress.setIndeterminate(false);
		progress.setStringPainted(true);
		this.table.repaint();
	}

}
