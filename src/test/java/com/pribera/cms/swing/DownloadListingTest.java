/*
 * Checks the listing DownloadFileFactory builds from the configuration ContentFixture places in
 * GlobleConstants.xmlStr: order, remote and local paths, and the size and format the server
 * reports for each file. It also checks that a failed listing is not cached and releases its
 * connections, and that picking a node of the DownloadTreeModel tree filters the table through
 * DownloadTreeSelectionListener.
 */
package com.pribera.cms.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pribera.cms.ContentFixture;
import com.pribera.cms.swing.listener.DownloadTreeSelectionListener;
import com.pribera.cms.swing.model.DownloadFileBean;
import com.pribera.cms.swing.model.DownloadFileFactory;
import com.pribera.cms.swing.model.DownloadTableModel;
import com.pribera.cms.swing.model.DownloadTreeModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DownloadListingTest {

	@BeforeAll
	static void startServer() {
		ContentFixture.start();
		// Another test class may have left a cached listing in this JVM.
		DownloadFileFactory.downloadFiles = null;
	}

	private static List<String> describe(List<DownloadFileBean> files) {
		// One row per bean, fields joined by " | ", so a whole listing compares as a single list.
		List<String> rows = new ArrayList<String>();
		for (DownloadFileBean file : files) {
			rows.add(file.getFileName() + " | " + file.getFilePath() + " | " + file.getFileLocalPath() + " | "
					+ file.getFileSize() + " | " + file.getFileFormat() + " | " + file.getUcmDocId());
		}
		return rows;
	}

	@Test
	void listsTemplateMetasDocMetasAndDocFilesWithTheSizeAndFormatTheServerReports() {
		// Template metas come first, then doc metas, then doc files; a file's local path inserts
		// docs after the template. Sizes are byte counts: "<index/>" is 8, and b.txt's two Chinese
		// characters are 6 in UTF-8.
		assertEquals(List.of(
				"index.xml | 模板1 | 模板1 | 8 | application/xml | 11",
				"测试图书库.xml | 模板1 | 模板1/docs | 29 | application/xml | 12",
				"a.pdf | 模板1/测试图书库/封面/高精度 | 模板1/docs/测试图书库/封面/高精度 | 3000 | application/pdf | 13",
				"b.txt | 模板1/测试图书库/正文 | 模板1/docs/测试图书库/正文 | 6 | text/plain | 14"),
				describe(DownloadFileFactory.getAllDownloadFiles()));
	}

	@Test
	void aFailedListingIsNotKeptAndLeavesNoConnectionOpen() throws Exception {
		File hidden = new File(ContentFixture.CONTENT, "hidden");
		// With 14.txt hidden one file cannot be looked up, and the whole listing comes back empty
		// rather than partial.
		assertTrue(ContentFixture.file("14.txt").renameTo(hidden));
		try {
			DownloadFileFactory.downloadFiles = null;
			assertEquals(List.of(), DownloadFileFactory.getAllDownloadFiles());
		} finally {
			assertTrue(hidden.renameTo(ContentFixture.file("14.txt")));
		}
		// A complete rebuild after the restore shows the empty result was not cached.
		assertEquals(4, DownloadFileFactory.getAllDownloadFiles().size());
		long open = openConnections();
		// 20 requests: closed ones come back to the keep-alive cache, which holds at most 5
		for (int i = 0; i < 5; i++) {
			DownloadFileFactory.downloadFiles = null;
			DownloadFileFactory.getAllDownloadFiles();
		}
		// The margin of 10 leaves room for cached keep-alive connections, while 20 left open would
		// exceed it.
		assertTrue(openConnections() - open < 10, "a connection per file was left open");
	}

	/**
	 * This machine's established connections to the content server, from the kernel's table.
	 */
	private static long openConnections() throws IOException {
		// The port as four upper-case hex digits after a colon, as the kernel table writes it;
		// port 8080 becomes ":1F90".
		String server = String.format(":%04X", ContentFixture.PORT);
		List<String> lines = new ArrayList<String>(Files.readAllLines(Path.of("/proc/net/tcp")));
		lines.addAll(Files.readAllLines(Path.of("/proc/net/tcp6")));
		// Field 2 is the remote address and field 3 the state, 01 meaning established.
		return lines.stream().map(line -> line.trim().split("\\s+"))
				.filter(fields -> fields[2].endsWith(server) && fields[3].equals("01")).count();
	}

	@Test
	void theTreeHoldsTemplateDocAndPathNodesAndPickingOneFiltersTheTable() {
		JTree tree = new JTree(new DownloadTreeModel().getModel());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		DefaultMutableTreeNode template = (DefaultMutableTreeNode) root.getChildAt(0);
		DefaultMutableTreeNode doc = (DefaultMutableTreeNode) template.getChildAt(0);
		DefaultMutableTreeNode cover = (DefaultMutableTreeNode) doc.getChildAt(0);
		// A file path such as 封面/高精度 becomes one node per segment, so the doc holds 封面 and 正文 and
		// 封面 holds 高精度.
		assertEquals("模板1/测试图书库/[封面, 正文]/高精度", template + "/" + doc + "/"
				+ List.of(cover.toString(), doc.getChildAt(1).toString()) + "/" + cover.getChildAt(0));

		DownloadTableModel model = new DownloadTableModel();
		JTable table = new JTable(model);
		tree.addTreeSelectionListener(new DownloadTreeSelectionListener(table));
		// Each selection shows only the files beneath the node: a.pdf under 封面, all four under the
		// template, b.txt under 正文, every row for the root.
		tree.setSelectionPath(new TreePath(cover.getPath()));
		assertEquals(List.of("a.pdf"), names(model.getDownloadFiles()));
		tree.setSelectionPath(new TreePath(template.getPath()));
		assertEquals(List.of("index.xml", "测试图书库.xml", "a.pdf", "b.txt"), names(model.getDownloadFiles()));
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) doc.getChildAt(1)).getPath()));
		assertEquals(List.of("b.txt"), names(model.getDownloadFiles()));
		tree.setSelectionPath(new TreePath(root));
		assertEquals(4, model.getRowCount());
	}

	private static List<String> names(List<DownloadFileBean> files) {
		List<String> names = new ArrayList<String>();
		for (DownloadFileBean file : files) {
			names.add(file.getFileName());
		}
		return names;
	}
}
