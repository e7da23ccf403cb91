/*
 * Holds the start and end byte positions of each segment of one download and saves them to a
 * binary file: an int count followed by a start/end long pair per segment. The startPos array is
 * shared with the BreakpointFile threads, which update their slots in place, and writePos stores
 * the current values. readPos replaces both arrays, so holders must fetch them again through the
 * getters after calling it.
 */
package com.pribera.cms.download;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将存放断点数据的实体类
 *
 */
public class ReseedRecordFile {
	 /**
     * 开始下载的位置
     */
    private long[] startPos;
    
/**
     * 结束下载的位置
     */
    private long[] endPos;

    /**
     * 临时文件名
     */
    private String tempName;
    /**
     * 线程数
     */
    private int threadSize;

    public long[] getStartPos() {
		return startPos;
	}

	public void setStartPos(long[] startPos) {
		this.startPos = startPos;
	}

	public long[] getEndPos() {
		return endPos;
	}

	public void setEndPos(long[] endPos) {
		this.endPos = endPos;
	}

	public ReseedRecordFile(String tempName,int threadSize){
        this.tempName = tempName;
        this.threadSize = threadSize;
        startPos = new long[this.threadSize];
        endPos = new long[this.threadSize];
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public int getThreadSize() {
        return threadSize;
    }

    public void setThreadSize(int threadSize) {
        this.threadSize = threadSize;
    }
    /**
     * 下载完成后，删除临时文件
     */
    public void removeTempFile(){
        System.out.println("tempName--->"+tempName);
        File file = new File(tempName);
        if(file.exists()){
            System.out.println("exist--->"+file);
            // Removal at JVM exit is queued only if the immediate delete did not succeed, so a
            // later record of the same name is kept.
            if(!file.delete()){
                file.deleteOnExit();
            }
        }
    }

    /**
     * 计算减掉文件重复后的下载文件大小
     */
    public long caculateDownloadSize(){
        // This assumes the segments began back to back, each starting where the one before ended,
        // so segment i has done startPos[i] - endPos[i-1] bytes. With ends 3, 6, 10 and current
        // starts 2, 5, 8, the result is 2 + (5-3) + (8-6) = 6.
        long ret = 0l;
        for(int i=0;i<startPos.length;i++){
        	if(i==0){
        		ret = startPos[0];
        	}else{
        		ret += (startPos[i]-endPos[i-1]);
        	}
        }
        return ret;
    }
    
    public void writePos(){
		// Each call overwrites the whole record, and errors are printed, not thrown.
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(tempName))) {
			dos.writeInt(this.startPos.length);
			for(int i=0;i<startPos.length;i++){
				dos.writeLong(startPos[i]);
				dos.writeLong(endPos[i]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
    }

    /**
     * Returns false, with threadSize empty segments, when the record can't be read in full.
     */
    public boolean readPos(){
		try (DataInputStream dis = new DataInputStream(new FileInputStream(tempName))) {
			// The stored count sizes the arrays, so it can differ from threadSize, which is not
			// updated.
			int startPosLength = dis.readInt();
			this.startPos = new long[startPosLength];
			endPos = new long[startPosLength];
			for(int i=0;i<startPosLength;i++){
				this.startPos[i] = dis.readLong();
				this.endPos[i] = dis.readLong();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		startPos = new long[threadSize];
		endPos = new long[threadSize];
		return false;
    }
}
