/*
 * Builds an XML element tree in memory and renders it as indented text. Callers create one node
 * per tag, add attributes, text and child nodes, then call toXmlString on the root, which renders
 * itself and then each child recursively. Before rendering a child, the parent overwrites that
 * child's indentation, so rendering changes node state. Only the root's own indentation setting
 * takes effect. The static helper returns a fixed sample document with an XML header, and main
 * prints it.
 */
package com.pribera.cms.ucm.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* @Description: (公用xml的格式实体)
* 类似 :<mlroot><fname>远程1</fname></mlroot>
*/

public class XmlModel {

	public void setIndentationSize(int indentationSize) {
		this.indentationSize = indentationSize;
	}

	/**
	 * Builds the prefix one space per unit of indentationSize, so 4 yields four spaces and 0
	 * yields an empty string.
	 */
	public String getIndentationStr(){
		String ret="";
		for(int i=0;i<indentationSize;i++){
			ret+=" ";
		}
		return ret;
	}
	/**
	 * Number of leading spaces for this node's own lines. toXmlString sets it on children to the
	 * parent's value plus 4.
	 */
	private int indentationSize=0;//缩进数量


	/**
	 * Children render in the order they are added. Adding the same node twice renders it twice.
	 */
	public void addChildren(XmlModel childModel) {
		this.children.add(childModel);
	}

	public void setText(String text) {
		this.text = text;
	}

	private String tagName;//节点标签名
	/**
	 * A repeated key replaces the earlier value, so each attribute appears at most once.
	 */
	private Map<String,String> attributeMap=new HashMap<String, String>();//字符串键值对
	private List<XmlModel> children=new ArrayList<>();
	private String text="";
	
	/**
	 * 以tagName为标签名创建节点
	 * @param tagName
	 */
	public XmlModel(String tagName) {
		this.tagName=tagName;

	}
	
	/**
	 * 添加节点属性
	 */
	public void addAttribute(String key,String value) {
		attributeMap.put(key,value);
	}
	
	/**
	 * The opening tag and attributes go into buf, while the body and closing tag go into buf2.
	 * buf2 is used only if there is text or a child; otherwise the tag self-closes. For example, a
	 * childless node "a" without text gives "<a/>", and with text "x" gives "<a>x</a>". At
	 * indentation 0 with one empty child "b", it gives "<a>\n    <b/>\n</a>".
	 */
	public String toXmlString() {
		StringBuffer buf=new StringBuffer("");
		buf.append(getIndentationStr()+"<"+tagName);
		// Becomes true when text or any child is written, which decides between a full closing tag
		// and "/>".
		boolean isHasMiddle=false;
		//添加属性键值对
		Iterator<String> keyi=attributeMap.keySet().iterator();
		// Attributes come out in HashMap iteration order, not insertion order. Values are written
		// escaped between double quotes.
		while (keyi.hasNext()){
			String key=keyi.next();
			String value=attributeMap.get(key);
			buf.append(" "+key+"=\""+escape(value)+"\"");
		}
		
		//添加text
		StringBuffer buf2=new StringBuffer();
		buf2.append(">");
		// Text that is only whitespace counts as empty and is not written. Text must not be null,
		// because trim is called on it.
		if(!"".equalsIgnoreCase(text.trim())){
			// When children follow, the text goes on its own line at this node's indentation.
			// Without children, it stays inline with the tags.
			if(children.size()>0){
				buf2.append("\n"+getIndentationStr()+escape(text));
			}else{
				buf2.append(escape(text));
			}
			
			isHasMiddle=true;
		}
		
		//添加子节点
		if(children.size()>0){
			buf2.append("\n");
			for(XmlModel model:children){
				// Must run before the child's toXmlString, because the child reads its own
				// indentation while rendering. This makes each nesting level four spaces deeper.
				model.setIndentationSize(indentationSize+4);
				buf2.append(model.toXmlString()+"\n");
				isHasMiddle=true;
			}
		}
		
		//添加结束tag
		if(children.size()>0){
			// With children, the closing tag starts on its own line at this node's indentation,
			// matching the opening tag.
			buf2.append(getIndentationStr()+"</"+tagName+">");
		}else{
			buf2.append("</"+tagName+">");
		}
		
		//如果有中间部分 则闭合标签用"</"
		if(isHasMiddle){
			buf.append(buf2.toString());
		}else{
			buf.append("/>");
		}
		return buf.toString();
	}

	
	/**
	 * Writes &, <, > and " as entities, so that any value reads back as it was.
	 */
	private static String escape(String value){
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * XML declaration for UTF-8. toXmlString does not add it, so callers prepend it themselves.
	 */
	public static final String xmlHeader="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	
	/**
	 * Returns a fixed literal document that starts with the XML header and uses four-space
	 * indentation, like the output of toXmlString.
	 */
	public static String getTestXmlString(){
		XmlModel download=new XmlModel("download");
		
		XmlModel connecter=new XmlModel("connecter");
		connecter.addAttribute("host", "ucm.corp.example");
		connecter.addAttribute("port", "4444");
		connecter.addAttribute("protocal", "idc");
		connecter.addAttribute("username", "weblogic");
		connecter.addAttribute("password", "changeme");
		connecter.addAttribute("socket_timeout", "5000");
		connecter.addAttribute("connection_size", "20");
		
		XmlModel temp=new XmlModel("template");
		temp.addAttribute("name", "模板1");
		
		XmlModel temMeta=new XmlModel("meta");
		temMeta.addAttribute("name", "index.xls");
		temMeta.addAttribute("path", "模板1");
		temMeta.addAttribute("did", "493");
		
		temp.addChildren(temMeta);
		
		XmlModel temMeta1=new XmlModel("meta");
		temMeta1.addAttribute("name", "index.xml");
		temMeta1.addAttribute("path", "模板1");
		temMeta1.addAttribute("did", "493");
		
		temp.addChildren(temMeta1);
		
		XmlModel docs=new XmlModel("docs");
		docs.addAttribute("name", "docs");
		
		
		
		XmlModel doc1=new XmlModel("doc");
		doc1.addAttribute("name", "测试图书库");
	
		XmlModel temDoc1=new XmlModel("meta");
		temDoc1.addAttribute("name", "测试图书库.xml");
		temDoc1.addAttribute("path", "模板1/docs");
		temDoc1.addAttribute("did", "493");
		docs.addChildren(temDoc1);
		
		XmlModel file1=new XmlModel("file");
		file1.addAttribute("name", "test.rar");
		file1.addAttribute("path", "封面/封面排版文件");
		file1.addAttribute("did", "494");
		
		XmlModel file2=new XmlModel("file");
		file2.addAttribute("name", "QQ图片20140429133614.jpg");
		file2.addAttribute("path", "封面/封面高精度JPG");
		file2.addAttribute("did", "493");
		
		XmlModel file3=new XmlModel("file");
		file3.addAttribute("name", "aaa.jpg");
		file3.addAttribute("path", "封面/封面高精度PDF");
		file3.addAttribute("did", "479");
		
		XmlModel file4=new XmlModel("file");
		file4.addAttribute("name", "bbb.jpg");
		file4.addAttribute("path", "正文/双层低精度PDF");
		file4.addAttribute("did", "489");

		XmlModel file5=new XmlModel("file");
		file5.addAttribute("name", "ccc.jpg");
		file5.addAttribute("path", "正文/双层高精度PDF");
		file5.addAttribute("did", "480");

		doc1.addChildren(file1);
		doc1.addChildren(file2);
		doc1.addChildren(file3);
		doc1.addChildren(file4);
		doc1.addChildren(file5);
		
		XmlModel doc2=new XmlModel("doc");
		doc2.addAttribute("name", "测试音频库");
		
		XmlModel temDoc2=new XmlModel("meta");
		temDoc2.addAttribute("name", "测试音频库.xml");
		temDoc2.addAttribute("path", "模板1/docs");
		temDoc2.addAttribute("did", "493");
		docs.addChildren(temDoc2);
		
		XmlModel file6=new XmlModel("file");
		file6.addAttribute("name", "aaa.rar");
		file6.addAttribute("path", "封面/封面/封面排版文件");
		file6.addAttribute("did", "493");
		
		XmlModel file7=new XmlModel("file");
		file7.addAttribute("name", "QQ图片20140429133614.jpg");
		file7.addAttribute("path", "封面/封面高精度JPG");
		file7.addAttribute("did", "493");
		
		XmlModel file8=new XmlModel("file");
		file8.addAttribute("name", "aaa.jpg");
		file8.addAttribute("path", "封面/封面高精度PDF");
		file8.addAttribute("did", "479");
		
		XmlModel file9=new XmlModel("file");
		file9.addAttribute("name", "bbb.jpg");
		file9.addAttribute("path", "正文/双层低精度PDF");
		file9.addAttribute("did", "489");

		XmlModel file10=new XmlModel("file");
		file10.addAttribute("name", "ccc.jpg");
		file10.addAttribute("path", "正文/双层高精度PDF");
		file10.addAttribute("did", "480");

		doc2.addChildren(file6);
		doc2.addChildren(file7);
		doc2.addChildren(file8);
		doc2.addChildren(file9);
		doc2.addChildren(file10);
		
		docs.addChildren(doc1);
		docs.addChildren(doc2);
		temp.addChildren(docs);
		
		XmlModel meter_data=new XmlModel("meter_data");
		download.addChildren(connecter);
		download.addChildren(temp);
		download.addChildren(meter_data);
		
		
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<download>\n    <connecter port=\"4444\" username=\"weblogic\" host=\"ucm.corp.example\" connection_size=\"20\" password=\"changeme\" socket_timeout=\"5000\" protocal=\"idc\"/>\n    <template name=\"新建模板5\">\n        <docs>\n            <doc name=\"吴越文化的越海东传与流布\"/>\n            <meta name=\"吴越文化的越海东传与流布.xml\" path=\"新建模板5/docs\" did=\"6102\"/>\n            <doc name=\"问鼎21世纪新文化\"/>\n            <meta name=\"问鼎21世纪新文化.xml\" path=\"新建模板5/docs\" did=\"6103\"/>\n        </docs>\n        <meta name=\"index.xls\" path=\"新建模板5\" did=\"6104\"/>\n        <meta name=\"index.xml\" path=\"新建模板5\" did=\"6105\"/>\n    </template>\n</download>";
	}
	



	/**
	 * Prints the sample document to standard output. Command-line arguments are ignored.
	 */
	public static void main(String []arg) {
		System.out.println(getTestXmlString());
	}

}
