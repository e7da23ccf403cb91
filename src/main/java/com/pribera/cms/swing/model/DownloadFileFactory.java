/*
 * Builds, caches and filters the list of files to download from the content server, based on the
 * shared Template configuration. getAllDownloadFiles fills the static downloadFiles list from the
 * template's metadata files, its document metadata files and each document's files. For every
 * entry it queries the server once, for the type and size. Later calls return that same list
 * unless it is null or empty. fileterDownloadFileByPath runs the build if needed and keeps the
 * entries whose remote path starts with a given prefix.
 */
package com.pribera.cms.swing.model;

import com.pribera.cms.ucm.client.HtUcmClient;
import com.pribera.cms.ucm.client.UcmClientFactory;
import com.pribera.cms.ucm.config.DocFile;
import com.pribera.cms.ucm.config.DocInfo;
import com.pribera.cms.ucm.config.MetaInfo;
import com.pribera.cms.ucm.config.Template;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;

public class DownloadFileFactory {

	/**
	 * Shared cache of every bean; being public and static, any caller can replace or change it,
	 * and a null or empty list triggers a rebuild on the next call.
	 */
	public static List<DownloadFileBean> downloadFiles;
	
	/**
	 * 过滤出只在该路径下的File
	 */
	public static List<DownloadFileBean> fileterDownloadFileByPath(String path){
		// Matches by plain string prefix on filePath, not fileLocalPath, with no separator check,
		// so the path "tpl" keeps both "tpl/doc/a.txt" and "tpl2/x".
		List<DownloadFileBean> filterFiles = new ArrayList<DownloadFileBean>();
		List<DownloadFileBean> allfiles = getAllDownloadFiles();
		
		for (DownloadFileBean file : allfiles) {
			if(file.getFilePath().startsWith(path)){
				filterFiles.add(file);
			}
		}
		
		return filterFiles;
	}
	
	public static List<DownloadFileBean> getAllDownloadFiles(){
		System.out.println("downloadFiles--->" + downloadFiles);
		// An empty list is rebuilt just like null, so after a failure, or for a template with no
		// files, every call repeats the whole set of server requests.
		if(downloadFiles == null ||  downloadFiles.size() <= 0 ){
			downloadFiles = new ArrayList<DownloadFileBean>();
			// Each file costs one GET_FILE request, and only its content-type and content-length
			// headers are read. If any request fails, or a header is missing or not numeric, the
			// build stops there and the list is emptied, so the next call builds it again.
			try {
				Template temp =Template.getInstance();	
				System.out.println("temp--->" + temp);
				String templateName = temp.getName();
				System.out.println("templateName--->" + templateName);
				for (MetaInfo tmpMeta : temp.getTempMeta()) {
					// 显示元数据文件
					System.out.println("tmpMeta--->" + tmpMeta.getName());
					DownloadFileBean downLoadFileBean = new DownloadFileBean();
					
					// Template metadata files use their own path as both the remote and the local
					// path.
					downLoadFileBean.setUcmDocId(tmpMeta.getDid());
					downLoadFileBean.setFileName(tmpMeta.getName());
					downLoadFileBean.setFilePath(tmpMeta.getPath());
					downLoadFileBean.setFileLocalPath(tmpMeta.getPath());
					HtUcmClient htUcmClient = UcmClientFactory.getInstance();
					IdcClient ucmClient = htUcmClient.getIdcClient();
					DataBinder dataBinder = ucmClient.createBinder();
					dataBinder.putLocal("IdcService", "GET_FILE");
					dataBinder.putLocal("dID", tmpMeta.getDid());
					ServiceResponse response = ucmClient.sendRequest(htUcmClient.getIdcCxt(), dataBinder);
					// Only the headers are read, so the content is released at once.
					response.getResponseStream().close();
					String format = response.getHeader("content-type");
					long fileSize = Long.valueOf(response.getHeader("content-length"));
					
					downLoadFileBean.setFileFormat(format);
					downLoadFileBean.setFileSize(fileSize);
					// Each bean gets its own progress bar, which the table shows in its last
					// column.
					JProgressBar progressBar = new JProgressBar();
					downLoadFileBean.setProgressBar(progressBar);
					downloadFiles.add(downLoadFileBean);
				}
				
				for (MetaInfo docMeta : temp.getDocMeta()) {
					DownloadFileBean downLoadFileBean = new DownloadFileBean();
					downLoadFileBean.setUcmDocId(docMeta.getDid());
					downLoadFileBean.setFileName(docMeta.getName());
					// Document metadata files get the bare template name as their remote path, so
					// filtering by the template name includes them, while they are still saved to
					// their own path.
					downLoadFileBean.setFilePath(templateName);
					downLoadFileBean.setFileLocalPath(docMeta.getPath());
					HtUcmClient htUcmClient = UcmClientFactory.getInstance();
					IdcClient ucmClient = htUcmClient.getIdcClient();
					DataBinder dataBinder = ucmClient.createBinder();
					dataBinder.putLocal("IdcService", "GET_FILE");
					dataBinder.putLocal("dID", docMeta.getDid());
					ServiceResponse response = ucmClient.sendRequest(htUcmClient.getIdcCxt(), dataBinder);
					response.getResponseStream().close();
					String format = response.getHeader("content-type");
					long fileSize = Long.valueOf(response.getHeader("content-length"));
					
					downLoadFileBean.setFileFormat(format);
					downLoadFileBean.setFileSize(fileSize);
					JProgressBar progressBar = new JProgressBar();
					downLoadFileBean.setProgressBar(progressBar);
					
					downloadFiles.add(downLoadFileBean);
				}
				
				
				for (DocInfo di : temp.getDocs()) {
					//usrdoc下的文件夹
					String docName = di.getName();
					// 显示 doc 文件
					for (DocFile docFile : di.getFiles()) {
						// 取远程路径：模板名/文档名/文件路径
						String filePath = templateName + "/" + docName + "/" + docFile.getPath();
						// 存取的本地路径：模板名/docs/文档名/文件路径
						String localPath = templateName + "/docs/" + docName + "/" + docFile.getPath();
						// For template "T", document "D" and file path "a/b.txt", the remote path
						// is "T/D/a/b.txt" and the local path is "T/docs/D/a/b.txt".
						DownloadFileBean downLoadFileBean = new DownloadFileBean();
						downLoadFileBean.setUcmDocId(docFile.getDid());
						downLoadFileBean.setFileName(docFile.getName());
						downLoadFileBean.setFilePath(filePath );
						downLoadFileBean.setFileLocalPath(localPath);
						HtUcmClient htUcmClient = UcmClientFactory.getInstance();
						IdcClient ucmClient = htUcmClient.getIdcClient();
						DataBinder dataBinder = ucmClient.createBinder();
						dataBinder.putLocal("IdcService", "GET_FILE");
						dataBinder.putLocal("dID", docFile.getDid());
						ServiceResponse response = ucmClient.sendRequest(htUcmClient.getIdcCxt(), dataBinder);
						response.getResponseStream().close();
						String format = response.getHeader("content-type");
						long fileSize = Long.valueOf(response.getHeader("content-length"));
						
						downLoadFileBean.setFileFormat(format);
						downLoadFileBean.setFileSize(fileSize);
						JProgressBar progressBar = new JProgressBar();
						downLoadFileBean.setProgressBar(progressBar);
						
						downloadFiles.add(downLoadFileBean);
					}
				}
			}catch(Exception e){
				// The exception is discarded without logging, so a failed build looks to callers
				// the same as a template with no files.
				downloadFiles.clear();
			}
		}
		
		return downloadFiles;
	}
}
