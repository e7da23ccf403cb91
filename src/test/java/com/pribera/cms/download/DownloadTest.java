/*
 * Exercises DownloadFile, which writes one input stream per segment into a file and keeps a
 * "_temp" progress record, and BatchDownloadUtil, which downloads a whole listing and reports
 * through a button's action command. Batch tests run it on its own thread and poll that command.
 * DownloadFileFactory's listing is static, so each test clears it first.
 */
package com.pribera.cms.download;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pribera.cms.ContentFixture;
import com.pribera.cms.download.listener.DefaultDownloadProcess;
import com.pribera.cms.swing.listener.SavePathSelectListener;
import com.pribera.cms.swing.model.DownloadFileBean;
import com.pribera.cms.swing.model.DownloadFileFactory;
import com.pribera.cms.swing.model.DownloadTableModel;
import com.pribera.cms.swing.model.GlobleConstants;
import com.pribera.cms.ucm.client.HtUcmClient;
import com.pribera.cms.ucm.client.UcmClientFactory;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.model.DataBinder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DownloadTest {
	/**
	 * A new folder per test keeps one test's targets and records from reaching another.
	 */
	@TempDir
	File dir;

	/**
	 * The 3000 bytes ContentFixture wrote as 13.pdf, the reference every written file is compared
	 * with.
	 */
	private final byte[] pdf = read(ContentFixture.file("13.pdf"));

	@BeforeAll
	static void startServer() {
		// Any static call initializes ContentFixture, whose static block writes the content,
		// starts the server and sets GlobleConstants.xmlStr.
		ContentFixture.start();
	}

	@BeforeEach
	void freshList() {
		// Clearing the cached listing keeps finished flags from one test out of the next.
		DownloadFileFactory.downloadFiles = null;
	}

	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			// Wrapping the IOException lets read run in field initializers; a read failure fails
			// the test.
			throw new AssertionError(e);
		}
	}

	@Test
	void downloadsOneFileFromFourResponsesWithNoBatchListener() throws Exception {
		// as UcmTest does: four responses for one dID, one segment each
		HtUcmClient htUcmClient = UcmClientFactory.getInstance();
		IdcClient client = htUcmClient.getIdcClient();
		DataBinder binder = client.createBinder();
		binder.putLocal("IdcService", "GET_FILE");
		binder.putLocal("dID", "13");
		// Four requests give four independent streams over the same file, one per segment.
		InputStream[] ins = new InputStream[4];
		for (int i = 0; i < ins.length; i++) {
			ins[i] = client.sendRequest(htUcmClient.getIdcCxt(), binder).getResponseStream();
		}
		DefaultDownloadProcess process = new DefaultDownloadProcess();
		new DownloadFile(ins, pdf.length, dir.getPath(), "a.pdf", process).run();

		assertTrue(process.isFinished());
		assertEquals(pdf.length, process.getDownloadSize());
		assertArrayEquals(pdf, read(new File(dir, "a.pdf")));
		assertFalse(new File(dir, "a.pdf_temp").exists());
	}

	@Test
	void resumesEachSegmentFromTheTempRecordAndRemovesIt() throws Exception {
		// an earlier run left [0,400), [1000,1500) and [2000,3000) on disk
		File target = new File(dir, "a.pdf");
		byte[] onDisk = new byte[pdf.length];
		System.arraycopy(pdf, 0, onDisk, 0, 400);
		System.arraycopy(pdf, 1000, onDisk, 1000, 500);
		System.arraycopy(pdf, 2000, onDisk, 2000, 1000);
		Files.write(target.toPath(), onDisk);
		ReseedRecordFile record = new ReseedRecordFile(target.getPath() + "_temp", 3);
		// Segment 0 still needs 400 to 1000, 600 bytes; segment 1 needs 1500 to 2000, 500 bytes;
		// segment 2 starts at its end, 3000, and is done, so 1100 bytes are counted below.
		record.setStartPos(new long[] { 400, 1500, 3000 });
		record.setEndPos(new long[] { 1000, 2000, 3000 });
		record.writePos();
		// bytes before a segment's saved position must be skipped, not written again
		byte[] served = pdf.clone();
		// Zeroing the first 400 served bytes turns any rewrite of segment 0's finished range into
		// a content mismatch.
		for (int i = 0; i < 400; i++) {
			served[i] = 0;
		}
		InputStream[] ins = new InputStream[3];
		for (int i = 0; i < ins.length; i++) {
			ins[i] = new ByteArrayInputStream(served);
		}
		DefaultDownloadProcess process = new DefaultDownloadProcess();
		new DownloadFile(ins, pdf.length, dir.getPath(), "a.pdf", process).run();

		assertEquals(600 + 500, process.getDownloadSize());
		assertArrayEquals(pdf, read(target));
		assertFalse(new File(dir, "a.pdf_temp").exists());
	}

	@Test
	void aStreamThatFailsKeepsTheRecordAtWhatWasWritten() {
		// Yields 1000 bytes, then throws on the next read, as a dropped connection would.
		InputStream failing = new SequenceInputStream(new ByteArrayInputStream(pdf, 0, 1000), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		DefaultDownloadProcess process = new DefaultDownloadProcess();
		new DownloadFile(new InputStream[] { failing }, pdf.length, dir.getPath(), "a.pdf", process).run();

		assertTrue(process.isFaild());
		assertTrue(process.isFinished());
		// The kept single-segment record starts at 1000, where the stream broke, and still ends at
		// 3000, so a later run needs only the rest.
		ReseedRecordFile record = new ReseedRecordFile(dir.getPath() + "/a.pdf_temp", 1);
		record.readPos();
		assertEquals(1000, record.getStartPos()[0]);
		assertEquals(pdf.length, record.getEndPos()[0]);
	}

	@Test
	void aTruncatedRecordCountsAsNoneAndTheFileIsFetchedWhole() throws Exception {
		// the record's count was written, its positions were not
		Files.write(new File(dir, "a.pdf_temp").toPath(), new byte[] { 0, 0, 0, 1 });

		// The short record counts as none: the whole file downloads from byte 0 and the record is
		// deleted on success.
		assertFalse(downloadFrom(pdf, "a.pdf").isFaild());
		assertArrayEquals(pdf, read(new File(dir, "a.pdf")));
		assertFalse(new File(dir, "a.pdf_temp").exists());
	}

	private DefaultDownloadProcess downloadFrom(byte[] served, String name) {
		DefaultDownloadProcess process = new DefaultDownloadProcess();
		// The declared length is always 3000 whatever the array holds; the preemptive 10 second
		// limit aborts a run that never returns instead of hanging the suite.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new DownloadFile(new InputStream[] { new ByteArrayInputStream(served) },
				pdf.length, dir.getPath(), name, process).run());
		assertTrue(process.isFinished(), name);
		return process;
	}

	@Test
	void aSegmentThatCannotBeSkippedToOpenedOrFilledFailsAndKeepsTheRecord() throws Exception {
		// Every download below declares 3000 bytes but is served only these 1000.
		byte[] first1000 = Arrays.copyOf(pdf, 1000);
		// the stream ends before endPos
		assertTrue(downloadFrom(first1000, "short.pdf").isFaild());
		ReseedRecordFile record = new ReseedRecordFile(dir.getPath() + "/short.pdf_temp", 1);
		assertTrue(record.readPos());
		assertEquals(1000, record.getStartPos()[0]);
		// the stream ends before the resume position
		record.setTempName(dir.getPath() + "/resumed.pdf_temp");
		record.setStartPos(new long[] { 2000 });
		record.writePos();
		assertTrue(downloadFrom(first1000, "resumed.pdf").isFaild());
		assertTrue(new File(dir, "resumed.pdf_temp").exists());
		// the target can't be opened
		assertTrue(new File(dir, "folder.pdf").mkdir());
		assertTrue(downloadFrom(pdf, "folder.pdf").isFaild());
	}

	private static void awaitCommand(JButton button, String command) throws InterruptedException {
		// Polls every 100 ms for up to 200 rounds, about 20 seconds, before asserting the command.
		for (int i = 0; i < 200 && !command.equals(button.getActionCommand()); i++) {
			Thread.sleep(100);
		}
		assertEquals(command, button.getActionCommand());
	}

	private static File local(DownloadFileBean file) {
		return new File(GlobleConstants.LOCAL_ROOT_PATH + "/" + file.getFileLocalPath(), file.getFileName());
	}

	private static File served(DownloadFileBean file) {
		// Finds the served file named by the bean's doc id plus an extension, for example did 13
		// matches 13.pdf.
		return ContentFixture.CONTENT.listFiles((d, name) -> name.startsWith(file.getUcmDocId() + "."))[0];
	}

	@Test
	void filesFinishingAtOnceAreEachCounted() throws Exception {
		List<DownloadFileBean> files = new ArrayList<DownloadFileBean>();
		// Each of 20000 beans is reported once, spread over 8 threads that each take every eighth
		// index.
		for (int i = 0; i < 20000; i++) {
			files.add(new DownloadFileBean());
		}
		JButton button = new JButton();
		BatchDownloadUtil batch = new BatchDownloadUtil(new LinkedList<DownloadFileBean>(files), new JTable(), button, new JProgressBar());
		Thread[] threads = new Thread[8];
		for (int t = 0; t < threads.length; t++) {
			// The lambda needs an effectively final copy of the loop counter.
			int first = t;
			threads[t] = new Thread(() -> {
				for (int i = first; i < files.size(); i += threads.length) {
					batch.fileDownloadFinished(files.get(i));
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		// Reaching select_file shows the concurrent reports were all counted.
		assertEquals("select_file", button.getActionCommand());
	}

	@Test
	void savesEveryFileUnderTheChosenFolder() throws Exception {
		List<DownloadFileBean> files = DownloadFileFactory.getAllDownloadFiles();
		// Downloads land under LOCAL_ROOT_PATH, here the per-test folder.
		GlobleConstants.LOCAL_ROOT_PATH = dir.getPath();
		JButton button = new JButton("下载中...");
		button.setActionCommand("downloading");
		JProgressBar total = new JProgressBar();
		Thread batch = new Thread(new BatchDownloadUtil(new LinkedList<DownloadFileBean>(files), new JTable(), button, total));
		batch.start();

		awaitCommand(button, "select_file");
		batch.join(5000);
		assertFalse(batch.isAlive(), "the batch thread ends once every file has finished");
		assertEquals("保存至", button.getText());
		assertEquals(4, files.size());
		for (DownloadFileBean file : files) {
			assertTrue(file.isSuccessFinished(), file.getFileName());
			assertArrayEquals(read(served(file)), read(local(file)), file.getFileName());
		}
	}

	@Test
	void aFileTheServerDoesNotHaveFailsAndContinuingFetchesOnlyTheUnfinished() throws Exception {
		List<DownloadFileBean> files = DownloadFileFactory.getAllDownloadFiles();
		// Index 3 is b.txt, did 14; renaming its 14.txt away leaves the server unable to serve it.
		DownloadFileBean missing = files.get(3);
		File hidden = new File(ContentFixture.CONTENT, "hidden");
		assertTrue(served(missing).renameTo(hidden));
		GlobleConstants.LOCAL_ROOT_PATH = dir.getPath();
		DownloadTableModel model = new DownloadTableModel();
		model.setDownloadFiles(files);
		JTable table = new JTable(model);
		JButton button = new JButton();
		JProgressBar total = new JProgressBar();
		try {
			new Thread(new BatchDownloadUtil(new LinkedList<DownloadFileBean>(files), table, button, total)).start();
			awaitCommand(button, "continue_download");
			assertEquals("继续下载", button.getText());
		} finally {
			// Restored in finally so the continuation below and later tests sharing the fixture
			// find did 14 again.
			assertTrue(hidden.renameTo(new File(ContentFixture.CONTENT, "14.txt")));
		}
		assertFalse(missing.isSuccessFinished());
		assertFalse(local(missing).exists());
		for (DownloadFileBean file : files.subList(0, 3)) {
			assertTrue(file.isSuccessFinished(), file.getFileName());
			// Deleting the finished files shows below whether continuing downloads them again.
			assertTrue(local(file).delete());
		}

		// The event carries the button and its continue_download command, as a click would.
		new SavePathSelectListener(new JLabel(), table, total)
				.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
		awaitCommand(button, "select_file");
		assertTrue(missing.isSuccessFinished());
		assertArrayEquals(read(served(missing)), read(local(missing)));
		for (DownloadFileBean file : files.subList(0, 3)) {
			assertFalse(local(file).exists(), file.getFileName());
		}
	}
}
