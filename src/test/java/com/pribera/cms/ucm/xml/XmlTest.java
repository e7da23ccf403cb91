/*
 * Checks Dom4jXmlParser against download configurations and XmlModel's output. Reading keeps meta
 * nodes directly under a template apart from those under its docs and gives each doc only its own
 * file nodes; writing must escape markup characters and lay nodes out with exact indentation.
 */
package com.pribera.cms.ucm.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pribera.cms.ucm.config.DocFile;
import com.pribera.cms.ucm.config.DocInfo;
import com.pribera.cms.ucm.config.MetaInfo;
import com.pribera.cms.ucm.config.Template;
import com.pribera.cms.ucm.config.UcmServerConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.junit.jupiter.api.Test;

class XmlTest {

	/**
	 * Meta nodes appear before, between and after docs, so the read result must not depend on node
	 * position, and a doc name holds an apostrophe that must come back intact.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<download>\n"
			+ "<connecter port=\"4444\" username=\"weblogic\" host=\"ucm.corp.example\" connection_size=\"20\""
			+ " password=\"changeme\" socket_timeout=\"5000\" protocal=\"idcs\"/>\n"
			+ "<template name=\"T\"><docs>"
			+ "<doc name=\"O'Neil\"><file name=\"a.pdf\" path=\"x/y\" did=\"3\"/></doc>"
			+ "<meta name=\"O'Neil.xml\" path=\"T/docs\" did=\"2\"/>"
			+ "<doc name=\"B\"><file name=\"b.txt\" path=\"z\" did=\"4\"/><file name=\"c.txt\" path=\"z\" did=\"5\"/></doc>"
			+ "</docs><meta name=\"index.xml\" path=\"T\" did=\"1\"/></template>\n</download>";

	@Test
	void readsTheConnecter() throws Exception {
		UcmServerConfigBean bean = Dom4jXmlParser.getUcmServerBean(XML);
		// The protocal attribute, spelled so in the XML, is what getProtocol returns.
		assertEquals("idcs://ucm.corp.example:4444 weblogic/changeme 5000 20",
				bean.getProtocol() + "://" + bean.getUcmHost() + ":" + bean.getUcmPort() + " " + bean.getAdminUsername()
						+ "/" + bean.getAdminPassword() + " " + bean.getSocketTimeout() + " " + bean.getConnectionSize());
	}

	@Test
	void readsTheTemplateWithEachDocHoldingOnlyItsOwnFiles() throws Exception {
		List<Template> templates = Dom4jXmlParser.getTemplates(XML);
		assertEquals(1, templates.size());
		Template template = templates.get(0);
		List<String> read = new ArrayList<String>();
		for (MetaInfo meta : template.getTempMeta()) {
			read.add("meta " + meta.getName() + " " + meta.getPath() + " " + meta.getDid());
		}
		for (MetaInfo meta : template.getDocMeta()) {
			read.add("docMeta " + meta.getName() + " " + meta.getPath() + " " + meta.getDid());
		}
		for (DocInfo doc : template.getDocs()) {
			for (DocFile file : doc.getFiles()) {
				read.add(doc.getName() + ": " + file.getName() + " " + file.getPath() + " " + file.getDid());
			}
		}
		assertEquals("T", template.getName());
		// Template metas first, then doc metas, then each doc's files in document order.
		assertEquals(List.of("meta index.xml T 1", "docMeta O'Neil.xml T/docs 2", "O'Neil: a.pdf x/y 3",
				"B: b.txt z 4", "B: c.txt z 5"), read);
	}

	@Test
	void eachOfTwoTemplatesHoldsOnlyItsOwnNodes() throws Exception {
		// Both templates have a doc named D, and only U has a doc meta, so any node read from the
		// wrong template shows up in the list.
		List<Template> templates = Dom4jXmlParser.getTemplates("<download><template name=\"T\"><meta name=\"t.xml\" path=\"T\" did=\"1\"/>"
				+ "<docs><doc name=\"D\"><file name=\"a.pdf\" path=\"x\" did=\"2\"/></doc></docs></template>"
				+ "<template name=\"U\"><meta name=\"u.xml\" path=\"U\" did=\"3\"/><docs><meta name=\"D.xml\" path=\"U/docs\" did=\"4\"/>"
				+ "<doc name=\"D\"><file name=\"b.pdf\" path=\"y\" did=\"5\"/></doc></docs></template></download>");
		List<String> read = new ArrayList<String>();
		for (Template template : templates) {
			for (MetaInfo meta : template.getTempMeta()) {
				read.add(template.getName() + " meta " + meta.getDid());
			}
			for (MetaInfo meta : template.getDocMeta()) {
				read.add(template.getName() + " docMeta " + meta.getDid());
			}
			for (DocInfo doc : template.getDocs()) {
				for (DocFile file : doc.getFiles()) {
					read.add(template.getName() + " " + doc.getName() + " " + file.getDid());
				}
			}
		}
		// Templates are read in document order, each listing its metas, doc metas and files in
		// turn.
		assertEquals(List.of("T meta 1", "T D 2", "U meta 3", "U docMeta 4", "U D 5"), read);
	}

	@Test
	void writtenValuesWithMarkupCharactersReadBackAsTheyWere() throws Exception {
		XmlModel download = new XmlModel("download");
		XmlModel template = new XmlModel("template");
		// The attribute and text hold &, < and quotes; parsing the output back with dom4j and
		// getting the same values shows the writer escaped them.
		template.addAttribute("name", "R&D <\"1\">");
		template.setText("a < b & c");
		download.addChildren(template);
		Element read = Dom4jXmlParser.getDocument(download.toXmlString()).getRootElement().element("template");
		assertEquals("R&D <\"1\">", read.attributeValue("name"));
		assertEquals("a < b & c", read.getText());
	}

	@Test
	void writesNestedTextAndSelfClosingNodes() {
		XmlModel download = new XmlModel("download");
		XmlModel template = new XmlModel("template");
		template.addAttribute("name", "模板1");
		template.setText("text");
		XmlModel meta = new XmlModel("meta");
		meta.addAttribute("did", "1");
		XmlModel name = new XmlModel("name");
		name.setText("index.xml");
		template.addChildren(meta);
		template.addChildren(name);
		download.addChildren(template);
		download.addChildren(new XmlModel("meter_data"));
		// Four spaces per level; the text of a node with children goes on its own line at that
		// node's indent, text-only nodes stay on one line, empty nodes self-close, and there is no
		// declaration or trailing newline.
		assertEquals("<download>\n"
				+ "    <template name=\"模板1\">\n"
				+ "    text\n"
				+ "        <meta did=\"1\"/>\n"
				+ "        <name>index.xml</name>\n"
				+ "    </template>\n"
				+ "    <meter_data/>\n"
				+ "</download>", download.toXmlString());
	}
}
