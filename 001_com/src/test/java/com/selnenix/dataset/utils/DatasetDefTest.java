/*
 * Checks that DatasetDef builds Column objects from dataset XML files in the dataset-xml folder
 * under the working directory. write produces a file with one dataset of two columns: a key column
 * and a name column flagged Korean. The test reads one dataset, then adds a second file and looks
 * up its name. Last, it expects null for a name that no file defines.
 */
package com.selnenix.dataset.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** Dataset definitions read from the XML files of com.selnenix.torrivel.xml.dir, reread on a miss. */
class DatasetDefTest {

	/**
	 * Writes the file in UTF-8 so the Korean orgName text survives; the dataset-xml folder must
	 * already exist, because Files.write does not create it.
	 */
	static void write(String p_file, String p_dataset) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<datasets>\n <dataset name=\"" + p_dataset + "\">\n"
			+ "  <column name=\"TECH_ID\" orgName=\"기술자ID\" type=\"STRING\" size=\"20\" keytype=\"KEY\"/>\n"
			+ "  <column name=\"TECH_USER\" orgName=\"기술자명\" type=\"STRING\" size=\"50\" keytype=\"NORMAL\" korean=\"true\"/>\n"
			+ " </dataset>\n</datasets>\n";
		Files.write(new File("dataset-xml", p_file).toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void readsColumnsAndRereadsTheFolderForANewName() throws Exception {
		new File("dataset-xml").mkdirs();
		write("users.xml", "DS_USER");
		ArrayList cols = DatasetDef.getColumnInfo("DS_USER");
		assertEquals(2, cols.size());
		// Index 1 is TECH_USER because columns come back in file order; the size comes back as the
		// attribute text "50", not as a number.
		Column user = (Column) cols.get(1);
		assertEquals("TECH_USER", user.getName());
		assertEquals("기술자명", user.getOrgName());
		assertEquals("50", user.getSize());
		assertTrue(user.isKorean());

		// DS_STAFF exists only in a file written after the first lookup, so finding it shows the
		// folder is read again.
		write("staff.xml", "DS_STAFF");
		assertEquals("KEY", ((Column) DatasetDef.getColumnInfo("DS_STAFF").get(0)).getKeytype());
		assertNull(DatasetDef.getColumnInfo("DS_NONE"));
	}
}
