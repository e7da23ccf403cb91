/*
 * Manual run of a multi-stream download. It loads the test XML, connects, and sends GET_FILE for
 * dID 494 four times. It prints the first response's headers and passes all four response streams,
 * with the content length, to DownloadFile on its own thread. The target is directory D:/photeshop
 * and file zzz.rar, and the main thread polls the listener until it reports completion.
 */
package com.pribera.cms.ucm.client;

import com.pribera.cms.download.DownloadFile;
import com.pribera.cms.download.listener.DefaultDownloadProcess;
import com.pribera.cms.swing.model.GlobleConstants;
import com.pribera.cms.ucm.xml.XmlModel;

import java.io.InputStream;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;

public class UcmTest {
	public static void main(String[] args) {
		// This must come before UcmClientFactory.getInstance, which parses this string for the
		// connecter settings.
		GlobleConstants.xmlStr=XmlModel.getTestXmlString();
		DefaultDownloadProcess process=new DefaultDownloadProcess();
		InputStream in=null;
		InputStream in2=null;
		InputStream in3=null;
		InputStream in4=null;
		try{
		HtUcmClient htUcmClient=UcmClientFactory.getInstance();
	    IdcClient ucmClient = htUcmClient.getIdcClient();
		DataBinder dataBinder = ucmClient.createBinder();
		dataBinder.putLocal("IdcService", "GET_FILE");
		dataBinder.putLocal("dID", "494");
		ServiceResponse response = ucmClient.sendRequest(htUcmClient.getIdcCxt(), dataBinder);
		// Each call with the same binder yields a separate response and stream for the same file.
		// DownloadFile receives all four together.
		ServiceResponse response1 = ucmClient.sendRequest(htUcmClient.getIdcCxt(), dataBinder);
		ServiceResponse response2 = ucmClient.sendRequest(htUcmClient.getIdcCxt(), dataBinder);
		ServiceResponse response3 = ucmClient.sendRequest(htUcmClient.getIdcCxt(), dataBinder);
		for(String name:response.getHeaderNames()){
			System.out.println(name+":"+response.getHeader(name));
		}
		String lengthStr=response.getHeader("content-length");
		// A missing or non-numeric content-length header makes Long.valueOf throw
		// NumberFormatException, which the catch below prints.
		Long length=Long.valueOf(lengthStr);
		in = response.getResponseStream();
		in2 = response1.getResponseStream();
		in3 = response2.getResponseStream();
		in4 = response3.getResponseStream();
		process.setFileSize(length);
		DownloadFile downloadFile=new DownloadFile(new InputStream[]{in,in2,in3,in4},length,"D:/photeshop","zzz.rar",process);
		new Thread(downloadFile).start();
		// Polls every 100 ms so main returns only after the listener's isFinished turns true.
		while(!process.isFinished()){
			Thread.sleep(100);
		}
		
		
		
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
