/*
 * Turns the download XML string into configuration objects. getDocument builds a dom4j tree, and
 * getUcmServerBean reads the /download/connecter element into a UcmServerConfigBean. getTemplates
 * turns each /download/template into a Template with its meta entries, docs and files. Both
 * readers parse the string again on every call. Each attribute is read with
 * attribute(...).getStringValue(), so a missing attribute stops the parse with a
 * NullPointerException rather than a default. main prints a test configuration for manual
 * checking.
 */
package com.pribera.cms.ucm.xml;

import com.pribera.cms.swing.model.GlobleConstants;
import com.pribera.cms.ucm.config.DocFile;
import com.pribera.cms.ucm.config.DocInfo;
import com.pribera.cms.ucm.config.MetaInfo;
import com.pribera.cms.ucm.config.Template;
import com.pribera.cms.ucm.config.UcmServerConfigBean;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.jaxen.SimpleVariableContext;

public class Dom4jXmlParser {
	/**
	 * Absolute paths, evaluated from the document root.
	 */
	private static final String connecterXpath="/download/connecter";
	private static final String tempXpath="/download/template";
	// These three are read from each template element, so a template gets only its own nodes.
	private static final String tempMetaXpath="meta";
	private static final String docMetaXpath="docs/meta";
	private static final String docInfoXpath="docs/doc";
	private static final String docFileXpath="/download/template/docs/doc/file";
	
	
	/**
	 * The string is converted to UTF-8 bytes before parsing. A parse error is printed and thrown
	 * on to the caller.
	 */
	public static Document getDocument(String xmlString) throws Exception {
		System.out.println("getDocument--->");
		 Document doc = null;
		 	    SAXReader reader = new SAXReader();
		 	    // no external entities or DTDs are loaded
		 	    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		 	    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 	    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		 	   System.out.println("reader--->"+reader);
		 		      ByteArrayInputStream in = new ByteArrayInputStream(
		 		        xmlString.getBytes("UTF-8"));
		 		      System.out.println("reader--->"+in);
		 		      try
		 		      {
		 		        doc = reader.read(in);
		 		      }
		 		      catch (Exception e)
		 		      {
		 		        e.printStackTrace();
		 		      System.out.println(e.getMessage());
		 		      throw e;
		 		      }
		 
		System.out.println("after getDocument--->");
		return doc;
	}
	/**
	 * Returns an empty list, not null, when there is no template element. A parse error from
	 * getDocument propagates to the caller.
	 */
	public static List<Template> getTemplates(String xmlstr) throws Exception{
		List<Template> tempList=new ArrayList<Template>();
		Document doc=Dom4jXmlParser.getDocument(xmlstr);
		XPath tmppath=doc.createXPath(tempXpath);
		List tempNodes=tmppath.selectNodes(doc);
		if(tempNodes!=null&&tempNodes.size()>0){
			for(Object obj:tempNodes){
				Template temp=new Template();
				Element tempNode=(Element)obj;
				temp.setName(tempNode.attribute("name").getStringValue());
				
				// Evaluated with tempNode as context, so only this template's direct meta children
				// are matched, not the meta elements under docs.
				XPath tmpMetaXpath=doc.createXPath(tempMetaXpath);
				List tempMetaNodes=tmpMetaXpath.selectNodes(tempNode);
				if(tempMetaNodes!=null&&tempMetaNodes.size()>0){
					for(Object mobj:tempMetaNodes){
						MetaInfo meta=new MetaInfo();
						Element tempMetaNode=(Element)mobj;
						meta.setDid(tempMetaNode.attribute("did").getStringValue());
						meta.setName(tempMetaNode.attribute("name").getStringValue());
						meta.setPath(tempMetaNode.attribute("path").getStringValue());
						temp.getTempMeta().add(meta);
					}
				}
				
				// Collects meta elements under every docs child of this template into docMeta,
				// kept apart from the template's own meta list.
				XPath docMXpath=doc.createXPath(docMetaXpath);
				List docMetaNodes = docMXpath.selectNodes(tempNode);
				if(docMetaNodes!=null&&docMetaNodes.size()>0){
					for(Object dmobj:docMetaNodes){
						MetaInfo meta=new MetaInfo();
						Element docMetaNode=(Element)dmobj;
						meta.setDid(docMetaNode.attribute("did").getStringValue());
						meta.setName(docMetaNode.attribute("name").getStringValue());
						meta.setPath(docMetaNode.attribute("path").getStringValue());
						temp.getDocMeta().add(meta);
					}
				}
				// Each doc element becomes one DocInfo, added in document order.
				XPath docIXpath=doc.createXPath(docInfoXpath);
				List docInfoNodes = docIXpath.selectNodes(tempNode);
				if(docInfoNodes!=null&&docInfoNodes.size()>0){
					for(Object diObj:docInfoNodes){
						DocInfo docInfo=new DocInfo();
						Element docInfoNode=(Element)diObj;
						docInfo.setName(docInfoNode.attribute("name").getStringValue());
						// the doc name is bound as a variable, not spliced into the expression
						XPath docFXpath=doc.createXPath("docs/doc[@name=$name]/file");
						SimpleVariableContext nameContext=new SimpleVariableContext();
						nameContext.setVariableValue("name", docInfo.getName());
						docFXpath.setVariableContext(nameContext);
						// Evaluated from the template node, so this matches files of every doc in
						// the template with this name. If two docs are both named a, each DocInfo
						// named a receives both docs' files.
						List docFileNodes = docFXpath.selectNodes(tempNode);
						if(docFileNodes!=null&&docFileNodes.size()>0){
							for(Object fobj:docFileNodes){
								Element docFileNode=(Element) fobj;
								DocFile file=new DocFile();
								file.setDid(docFileNode.attribute("did").getStringValue());
								file.setName(docFileNode.attribute("name").getStringValue());
								file.setPath(docFileNode.attribute("path").getStringValue());
								docInfo.getFiles().add(file);
							}
						}
						temp.getDocs().add(docInfo);
					}
				}

				tempList.add(temp);
				
			}
			return tempList;
		}else{
			return tempList;
		}
	}
	
	/**
	 * selectSingleNode returns the first connecter element. With none, connectorElement is null
	 * and the first attribute read throws NullPointerException.
	 */
	public static UcmServerConfigBean getUcmServerBean(String xmlstr)  throws Exception{
		UcmServerConfigBean configBean = new UcmServerConfigBean();
		Document doc=Dom4jXmlParser.getDocument(xmlstr);
		 XPath xpath = doc.createXPath(connecterXpath);
		Element connectorElement = (Element)xpath.selectSingleNode(doc); 
		configBean.setUcmHost(connectorElement.attribute("host").getStringValue());
		// Port, socket_timeout and connection_size must be integers; a value such as 80a makes
		// Integer.valueOf throw NumberFormatException.
		configBean.setUcmPort(Integer.valueOf(connectorElement.attribute("port").getStringValue()));
		configBean.setAdminUsername(connectorElement.attribute("username").getStringValue());
		configBean.setAdminPassword(connectorElement.attribute("password").getStringValue());
		// The protocol comes from the attribute spelled protocal; an attribute named protocol is
		// not read.
		configBean.setProtocol(connectorElement.attribute("protocal").getStringValue());
		configBean.setSocketTimeout(Integer.valueOf(connectorElement.attribute("socket_timeout").getStringValue()));
		configBean.setConnectionSize(Integer.valueOf(connectorElement.attribute("connection_size").getStringValue()));
		return configBean;
	}
	
	/**
	 * Exercises both readers on XmlModel's test string. It sets GlobleConstants.xmlStr before
	 * Template.getInstance, which parses from that field.
	 */
	public static void main(String[] args){
		String xmlStr=XmlModel.getTestXmlString();
		System.out.println(xmlStr);
		try{
			UcmServerConfigBean bean=Dom4jXmlParser.getUcmServerBean(xmlStr);
		    System.out.println(bean.getUcmHost()+"  "+bean.getUcmPort());
		    
		    GlobleConstants.xmlStr=xmlStr;
		    Template temp=Template.getInstance();
		    System.out.println(temp.getName());
		    for(MetaInfo tm:temp.getTempMeta()){
		    	System.out.println(tm.getName());
		    }
		    for(MetaInfo dm:temp.getDocMeta()){
		    	System.out.println(dm.getName());
		    }
		    for(DocInfo doc:temp.getDocs()){
		    	System.out.println(doc.getName());
		    	for(DocFile file:doc.getFiles()){
		    		System.out.println(file.getName());
		    	}
		    }
		    
		    
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
