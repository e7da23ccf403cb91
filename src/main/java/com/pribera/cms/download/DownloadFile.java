/*
 * Downloads one file by splitting it into one segment per input stream, each written by a
 * BreakpointFile thread into the same target file. A "_temp" record beside the file holds each
 * segment's start and end. When it exists and reads in full, the segments resume from it, and
 * otherwise the size is split evenly. run then polls the segments, saving the record every
 * writeSleepMillSeconds, until all are complete. It then reports the file finished and closes the
 * streams.
 */
package com.pribera.cms.download;

import com.pribera.cms.download.listener.DownloadProcessListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DownloadFile implements Runnable {
	private int threadSize;
	private String fileName;
	private String tempFile;
	private DownloadProcessListener processListener;
	private ReseedRecordFile recordFile;
	private long fileSize;
	private boolean isDownloadOver = false;
	private BreakpointFile[] breakFiles;
	private InputStream[] ins ;
	private String filePath;
	
	public DownloadFile(InputStream[] ins,long fileSize,
			String saveFilePath, String saveFileName,DownloadProcessListener processListener) {
		this.ins = ins;
		this.processListener =processListener;
		this.filePath = saveFilePath;
		this.fileName = saveFilePath+"/"+saveFileName;
		this.threadSize = ins.length;
		// Only the part after the last "/" of saveFileName names the record. With saveFileName
		// "a/b.pdf" the record is saveFilePath + "/b.pdf_temp", while the target keeps the full
		// "a/b.pdf".
		tempFile = saveFilePath+"/"+saveFileName.substring(saveFileName.lastIndexOf("/")+1)+"_temp";
		this.fileSize = fileSize;
		
	}

	

	public void run() {
		
		File dfile=new File(filePath);
		if(!dfile.exists()){
			dfile.mkdirs();
		}
		recordFile = new ReseedRecordFile(tempFile,threadSize);
		File file = new File(tempFile);
		// 断点文件存在，读取上次下载类容; a missing record, or one that can't be read in full,
		// gets the fresh split below
		if(!file.exists() || !recordFile.readPos()){
			// 断点文件不存在，按线程数划分下载区间
			if (fileSize <= threadSize) {
				// Without this, fileSize / len would be 0 and segments would be empty. For
				// example, a 3-byte file with 4 streams falls back to one segment.
				threadSize = 1;
				recordFile = new ReseedRecordFile(tempFile,threadSize);
			}
			long size = 0;
			int len = recordFile.getStartPos().length;
			for (int i = 0; i < len; i++) {
				// This is an even split where the last segment takes the remainder. With fileSize
				// 10 and 3 segments, the starts are 0, 3, 6 and the ends are 3, 6, 10.
				size =i * (fileSize / len);
				recordFile.getStartPos()[i] = size;
				if (i == len - 1) {
					recordFile.getEndPos()[i] = fileSize;
				} else {
						size = (i + 1) * (fileSize / len);
						recordFile.getEndPos()[i] = size;
				}
				
			}
		}
		// For a fresh split this is 0, and for a resumed record it is the bytes already on disk.
		processListener.setStartSize(recordFile.caculateDownloadSize());
		breakFiles = new BreakpointFile[recordFile.getStartPos().length];
		for (int i = 0; i < recordFile.getStartPos().length; i++) {
			try {
				
				BreakpointFile breakFile = new BreakpointFile(this.ins[i], fileName, recordFile.getStartPos()[i], recordFile.getEndPos()[i], i, recordFile, this.processListener);
				breakFiles[i] = breakFile;
				Thread thread = new Thread(breakFile);
				thread.start();
			} catch (IOException e) {
				// The slot stays empty and counts as complete, the failure keeping the record.
				processListener.downloadFail(i, fileName, e.getMessage());
				e.printStackTrace();
			}
			
		}
		while (!isDownloadOver) {
			boolean isComplete = true;
			for(int i=0;i<breakFiles.length;i++){
				// An empty slot, left by a constructor failure, does not hold up completion.
				if(breakFiles[i]!=null&&!breakFiles[i].isCompolete()){
					isComplete = false;
					break;
				}
			}
			
				try {
					// 保存各段的下载位置
					recordFile.writePos();
					Thread.sleep(DownloadConstants.writeSleepMillSeconds);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The record is deleted only when the listener reports no failure. After a failure
				// it is kept, so a later attempt resumes from the saved positions.
				if(isComplete&&!processListener.isFaild()){
					isDownloadOver = true;
					recordFile.removeTempFile();	
					this.processListener.downloadFinish(this.fileName);
					try {
						for(InputStream in:this.ins){
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if(isComplete&&processListener.isFaild()){
					isDownloadOver = true;
					this.processListener.downloadFinish(this.fileName);
					try {
						for(InputStream in:this.ins){
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			
		}
		
	}
}
