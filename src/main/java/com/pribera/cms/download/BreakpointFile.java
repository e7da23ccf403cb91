/*
 * Copies one byte range [startPos, endPos) of an input stream into a file at the matching offset.
 * The constructor skips the stream forward to startPos and seeks the RandomAccessFile there, so
 * both begin at the segment start. run reads chunks of breakDownloadSize, writes them, advances
 * startPos, mirrors it into the shared record's slot for threadId, and reports each chunk length
 * to the listener. isCompolete is set when the range is empty or filled, the stream ends, or an
 * IOException occurs, and the owning DownloadFile polls it.
 */
package com.pribera.cms.download;

import com.pribera.cms.download.listener.DownloadProcessListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public  class BreakpointFile implements Runnable{
	private RandomAccessFile breakFile;
	private long startPos;
	private long endPos;
	private int threadId;
	private InputStream in;
	private DownloadProcessListener downloadListener;
	private boolean isCompolete = false;
	private String fileName;
	private long downloadTotleSize = 0l;
	private ReseedRecordFile recordFile;

	
	
	public long getStartPos() {
		return startPos;
	}



	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}



	public long getEndPos() {
		return endPos;
	}



	public void setEndPos(long endPos) {
		this.endPos = endPos;
	}



	/**
	 * The skip happens before the file is opened, so a skip failure throws out of the constructor
	 * with no file handle left open.
	 */
	public BreakpointFile(InputStream in, String fileName, long startPos,
			long endPos, int threadId,ReseedRecordFile recordFile,DownloadProcessListener downloadListener) throws IOException {
		this.in = in;
		System.out.println("线程:"+threadId+" skip---->"+startPos);
		skipOverBreakpoint(startPos);//将读取指针放到断点处		
		this.startPos = startPos;
		this.endPos = endPos;
		this.breakFile = new RandomAccessFile(fileName, "rw");
		breakFile.seek(startPos);
		this.downloadListener = downloadListener;
		this.threadId = threadId;
		this.fileName = fileName;
		this.recordFile = recordFile;
	}
	
	/**
	 * skip may consume fewer bytes than asked, so the loop repeats until offset is used up. For
	 * example, an offset of 5000 might take 4096 and then 904.
	 */
	public void skipOverBreakpoint(long offset) throws IOException{
		 long at = offset;
	        while(at > 0) {
	            try {
					long amt = this.in.skip(at);
					  // skip gives 0 at the end of the stream, so a read tells the end from a pause
					  if (amt == 0) {
						  amt = this.in.read() == -1 ? -1 : 1;
					  }
					  if (amt == -1) {
				            // the stream ended before the breakpoint
				            throw new  EOFException(": unexpected EOF");
				        }
					  at -= amt;
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
	        }
	}
	
	public boolean isCompolete() {
		return isCompolete;
	}



	public void setCompolete(boolean isCompolete) {
		this.isCompolete = isCompolete;
	}



	public void run() {
		// An empty range closes the file at once and marks the segment complete, and the while
		// condition below is then false.
		if(startPos==endPos){
			isCompolete = true;
			try {
				breakFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Every exit from the inner loop sets isCompolete, so this body runs once.
		while (endPos>startPos&&!isCompolete) {
			byte[] bytes = new byte[DownloadConstants.breakDownloadSize];
			int len= -1;
			try {
				while ((len=in.read(bytes))!=-1&&startPos<endPos&&!isCompolete) {
					
					breakFile.write(bytes, 0, len);
					startPos=startPos+len;
					
					// This trims the last chunk to the range. With endPos 1000, startPos 800 and
					// 300 bytes read, startPos becomes 1100 and is set back to 1000, and len
					// becomes 200. The record and listener then count 200 bytes, though all 300
					// were written.
					if(startPos>endPos){
						len = (int) (len-(startPos - endPos));
						startPos=endPos;
					}
					// The owning DownloadFile saves this shared slot to disk on its polling loop,
					// which lets a later run resume from here.
					recordFile.getStartPos()[threadId] = startPos;
					downloadTotleSize+=len;
					downloadListener.downloadProcessListener(threadId, len, fileName);
				}
				isCompolete=true;
				// A stream that ends before endPos leaves the segment short, which is a failure.
				if(startPos<endPos){
					downloadListener.downloadFail(threadId, fileName, "unexpected EOF at "+startPos);
				}
			} catch (IOException e) {
				isCompolete = true;
				downloadListener.downloadFail(threadId, fileName, e.getMessage());
			}finally{
				try {
					breakFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
