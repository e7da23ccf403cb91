package com.pribera.cms;

import com.pribera.cms.swing.model.GlobleConstants;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.ContentServer;

/**
 * The stand-in content server on a free port, serving a temporary folder, and GlobleConstants.xmlStr
 * naming it. The config and template are cached by the program once read, so every test of the
 * run shares this one.
 */
public final class ContentFixture {
	public static final String TEMPLATE = "模板1";
	public static final String DOC = "测试图书库";
	public static final File CONTENT;
	public static final int PORT;

	static {
		try {
			CONTENT = Files.createTempDirectory("content").toFile();
			write("11.xml", "<index/>".getBytes(StandardCharsets.UTF_8));
			write("12.xml", "<doc name=\"测试图书库\"/>".getBytes(StandardCharsets.UTF_8));
			byte[] pdf = new byte[3000];
			for (int i = 0; i < pdf.length; i++) {
				pdf[i] = (byte) (i * 7);
			}
			write("13.pdf", pdf);
			write("14.txt", "正文".getBytes(StandardCharsets.UTF_8));
			PORT = ContentServer.start(CONTENT, 0).getAddress().getPort();
			GlobleConstants.xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<download>"
					+ "<connecter port=\"" + PORT + "\" username=\"weblogic\" host=\"localhost\" connection_size=\"20\""
					+ " password=\"changeme\" socket_timeout=\"5000\" protocal=\"idc\"/>"
					+ "<template name=\"" + TEMPLATE + "\"><docs>"
					+ "<meta name=\"" + DOC + ".xml\" path=\"" + TEMPLATE + "/docs\" did=\"12\"/>"
					+ "<doc name=\"" + DOC + "\"><file name=\"a.pdf\" path=\"封面/高精度\" did=\"13\"/>"
					+ "<file name=\"b.txt\" path=\"正文\" did=\"14\"/></doc></docs>"
					+ "<meta name=\"index.xml\" path=\"" + TEMPLATE + "\" did=\"11\"/></template></download>";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Starts the server once; later calls do nothing.
	 */
	public static void start() {
	}

	public static File file(String name) {
		return new File(CONTENT, name);
	}

	private static void write(String name, byte[] data) throws IOException {
		Files.write(file(name).toPath(), data);
	}
}
