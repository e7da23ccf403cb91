/*
 * Holds standalone checks that are run by hand. jiami and jiemi turn text into "@"-joined decimal
 * char codes and back. main prints a sample download XML with each "<" replaced by "#l#". test1
 * copies a local file through DownloadFile and times it, and test2 dumps the position table of a
 * download temp file. main calls neither test1 nor test2.
 */
package com.pribera.cms.download.test;

import com.pribera.cms.download.DownloadFile;
import com.pribera.cms.download.listener.DefaultDownloadProcess;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Test {
	
	/**
	 * The inverse of jiemi: each char becomes its decimal code, joined by "@": "Hi" gives "72@105".
	 */
	public static String jiami(String source){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<source.length();i++){
			if(i > 0){
				sb.append("@");
			}
			sb.append((int) source.charAt(i));
		}
		return sb.toString();
	}
	
	public static String jiemi(String source){
		StringBuffer sb = new StringBuffer();
		// Each piece must be a decimal integer or parseInt throws NumberFormatException, and
		// values above 65535 lose their high bits in the char cast.
		String[] array = source.split("@");
		for(String str : array){
			sb.append((char) Integer.parseInt(str));
		}
		return sb.toString();
	}

	public static void main(String[] args) {
		String value = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<download>\n    <connecter port=\"4444\" username=\"weblogic\" host=\"ucm.example\" connection_size=\"20\" password=\"PASSWORD_PLACEHOLDER\" socket_timeout=\"5000\" protocal=\"idc\"/>\n    <template name=\"新建模板5\">\n        <docs>\n            <doc name=\"吴越文化的越海东传与流布\"/>\n            <meta name=\"吴越文化的越海东传与流布.xml\" path=\"新建模板5/docs\" did=\"6070\"/>\n            <doc name=\"问鼎21世纪新文化\"/>\n            <meta name=\"问鼎21世纪新文化.xml\" path=\"新建模板5/docs\" did=\"6071\"/>\n        </docs>\n        <meta name=\"index.xls\" path=\"新建模板5\" did=\"6072\"/>\n        <meta name=\"index.xml\" path=\"新建模板5\" did=\"6073\"/>\n    </template>\n</download>";
		System.out.println("value--->"+value.replaceAll("<", "#l#"));
	}
	
	public static void test1(){
		DefaultDownloadProcess dp = new DefaultDownloadProcess();
		File file = new File("D:/photeshop/photeshop.rar");
		long size = file.length();
		dp.setFileSize(size);
		try{
			long oldTime = System.currentTimeMillis();
			// Two streams over the same file are handed to DownloadFile, together with the size,
			// the target folder, the target name and dp.
			InputStream[] ins = {new FileInputStream(file),new FileInputStream(file)};
			DownloadFile df = new DownloadFile(ins,size,"D:/photeshop","sss_download.rar",dp);
			new Thread(df).start();
			// Polls every 100 ms until dp.isFinished becomes true, which is set by downloadFinish.
			while(!dp.isFinished()){
				Thread.sleep(100);
			}
			System.out.println("总用时："+(System.currentTimeMillis() - oldTime));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public static void test2(){
		try (DataInputStream dis = new DataInputStream(new FileInputStream("D:/photeshop/yyy_download.rar_temp"))) {
			// The temp file starts with an int count, followed by that many pairs of long start
			// and end positions.
			int startPosLength = dis.readInt();
			System.out.println("totle size--->" + startPosLength);
			for(int i = 0;i<startPosLength;i++){
				System.out.println("startPos--->" + dis.readLong() + "  endPos--->"+ dis.readLong());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
