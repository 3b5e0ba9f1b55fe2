/*
 * Copies the configuration named by the framework.conf system property to a scratch file, adds a
 * key and points the property at the copy before calling getInstance. It then checks typed and
 * missing lookups, and that the info channel writes a daily file while dbwrap writes none. After
 * that, a refresh of an unchanged file must tell no observer. Rewriting the file with a new log
 * folder and value must notify the observer once, and later log lines must land in the new folder.
 */
package com.selnenix.gef.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.core.exception.ConfException;
import com.selnenix.gef.core.log.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** framework.conf loaded, reloaded when it changes (observers told, Log rebuilt), and the Log channels' daily files. */
class ConfigurationTest {

	/**
	 * Reads today's file for a channel, named yyyyMMdd_<channel>.log in p_dir, and returns null
	 * when it does not exist, so a channel that wrote nothing can be told apart from one that did.
	 */
	static String log(String p_dir, String p_channel) throws Exception {
		File f = new File(p_dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_" + p_channel + ".log");
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	@Test
	void reloadsAChangedFileAndTellsItsObservers() throws Exception {
		Path conf = Paths.get("conf-test.conf");
		// ISO-8859-1 is used for both the read and the write so every byte of the original file
		// passes through unchanged.
		String text = new String(Files.readAllBytes(Paths.get(System.getProperty("framework.conf"))), StandardCharsets.ISO_8859_1);
		Files.write(conf, (text + "\nshift.note=first\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("framework.conf", conf.toAbsolutePath().toString());

		Configuration c = Configuration.getInstance();
		assertEquals("first", c.get("shift.note"));
		assertEquals(5, c.getInt("framework.file.excel.maxrow"));
		assertThrows(ConfException.class, () -> c.get("shift.none"));
		// A driver class name is not an integer, so getInt fails with ConfException instead of
		// returning some default.
		assertThrows(ConfException.class, () -> c.getInt("framework.dbms.default.driver"));

		Log.info.println("info line");
		Log.dbwrap.println("dropped line");
		assertTrue(log(".", "info").contains("info line"));
		assertEquals(null, log(".", "dbwrap"));

		int[] told = { 0 };
		c.addObserver((o, arg) -> told[0]++);
		c.refresh();
		// The file has not changed since loading, so refresh reloads nothing and the observer
		// count stays 0.
		assertEquals(0, told[0]);

		new File("logs2").mkdirs();
		Files.write(conf, (text.replace("framework.log.dir=.", "framework.log.dir=logs2") + "\nshift.note=second\n").getBytes(StandardCharsets.ISO_8859_1));
		// Pushing the timestamp 2 seconds ahead makes the rewrite count as a change even when both
		// writes fall within the file system's timestamp resolution.
		conf.toFile().setLastModified(conf.toFile().lastModified() + 2000);
		c.refresh();
		assertEquals(1, told[0]);
		assertEquals("second", c.get("shift.note"));
		Log.info.println("after reload");
		assertTrue(log("logs2", "info").contains("after reload"));
		// The reload rebuilt Log, so the new line goes only to logs2; the old folder's file still
		// exists from the earlier line but must not contain it.
		assertFalse(log(".", "info").contains("after reload"));
	}
}
