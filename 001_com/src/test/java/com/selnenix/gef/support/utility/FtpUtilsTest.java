/*
 * Starts an Apache FtpServer before each test and stops it after each one, with a writable user
 * whose home is a temporary folder, so FtpUtils calls reach a real server. One test goes through
 * upload, multi-upload, listing, download and delete, and checks the results on the server's disk.
 * The other checks failures: a download name that climbs out of its folder, stores into a folder
 * removed from the server, and a stopped server. Local files are written under ftp-out, and
 * downloads land under download in the working directory.
 */
package com.selnenix.gef.support.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.support.vo.TorrivelValueObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FtpUtils against an FTP server on 127.0.0.1:21 (settings framework.default.ftp.* and framework.pds.ftp.*). */
class FtpUtilsTest {
	/**
	 * The user's FTP home, a fresh folder for each test.
	 */
	@TempDir
	Path home;

	FtpServer server;

	@BeforeEach
	void start() throws Exception {
		// The pds folder must exist on the server before anything can be uploaded into it.
		Files.createDirectories(home.resolve("pds"));
		// The local download folder is made in advance for ftpDownloadFile.
		new File("download").mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("shift");
		user.setPassword("shift");
		user.setHomeDirectory(home.toString());
		// WritePermission lets the user store and delete files.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
	}

	@AfterEach
	void stop() {
		// Stopping frees the fixed port for the next test's server.
		server.stop();
	}

	/**
	 * Writes the text under ftp-out and returns the absolute path, which is what the upload calls
	 * take.
	 */
	static String local(String p_name, String p_text) throws Exception {
		File file = new File("ftp-out", p_name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), p_text.getBytes(StandardCharsets.UTF_8));
		return file.getAbsolutePath();
	}

	@Test
	void uploadsListsDownloadsAndDeletes() throws Exception {
		String path = local("one.txt", "first file");
		// A successful upload removes the local file, and the server copy holds the same text.
		assertTrue(FtpUtils.ftpUploadFile(path));
		assertFalse(new File(path).exists());
		assertEquals("first file", new String(Files.readAllBytes(home.resolve("one.txt")), StandardCharsets.UTF_8));

		// The multi-upload list holds one value object per file, each with its local path under
		// UPLOAD_FILENAME.
		TorrivelValueObject files = new TorrivelValueObject();
		for (String name : new String[] { "a.txt", "b.txt" }) {
			TorrivelValueObject vo = new TorrivelValueObject();
			vo.set("UPLOAD_FILENAME", local(name, name));
			files.add(vo);
		}
		assertTrue(FtpUtils.ftpMultiUploadFile("pds", files));
		assertEquals("b.txt", new String(Files.readAllBytes(home.resolve("pds/b.txt")), StandardCharsets.UTF_8));

		// Listing pds with an empty second argument and with one argument gives the same two
		// names; their order is not relied on, hence the sort.
		FTPFile[] list = FtpUtils.ftpGetFileList("pds", "");
		assertEquals(Arrays.asList("a.txt", "b.txt"), Arrays.stream(list).map(FTPFile::getName).sorted().collect(java.util.stream.Collectors.toList()));
		assertEquals(Arrays.asList("a.txt", "b.txt"), Arrays.stream(FtpUtils.ftpGetFileList("pds")).map(FTPFile::getName).sorted().collect(java.util.stream.Collectors.toList()));

		// The returned string is the local path of the fetched copy.
		String downloaded = FtpUtils.ftpDownloadFile("one.txt");
		assertEquals("first file", new String(Files.readAllBytes(new File(downloaded).toPath()), StandardCharsets.UTF_8));

		assertTrue(FtpUtils.ftpDeleteFile("one.txt"));
		assertFalse(Files.exists(home.resolve("one.txt")));
	}

	@Test
	void refusesANameOutsideTheDownloadFolderAndAServerThatIsDown() throws Exception {
		Files.write(home.resolve("pds/x.txt"), new byte[] { 1 });
		// A name containing .. is rejected with a message naming the invalid download file.
		CException outside = assertThrows(CException.class, () -> FtpUtils.ftpDownloadFile("pds", "../x.txt"));
		assertTrue(outside.getMessage().contains("Invalid download file name"), outside.getMessage());

		// a store the server refuses keeps the local files
		Files.delete(home.resolve("pds/x.txt"));
		// pds must be emptied before it can be deleted; once it is gone, every store into it
		// fails.
		Files.delete(home.resolve("pds"));
		String kept = local("kept.txt", "kept");
		assertThrows(CException.class, () -> FtpUtils.ftpUploadFile("pds", kept));
		TorrivelValueObject files = new TorrivelValueObject();
		TorrivelValueObject vo = new TorrivelValueObject();
		vo.set("UPLOAD_FILENAME", kept);
		files.add(vo);
		// Both the single and the multi upload throw CException and leave kept.txt in place.
		assertThrows(CException.class, () -> FtpUtils.ftpMultiUploadFile("pds", files));
		assertTrue(new File(kept).exists());

		server.stop();
		// With the server stopped the connection itself fails, which surfaces as CException.
		assertThrows(CException.class, () -> FtpUtils.ftpDownloadFile("x.txt"));
	}
}
