/*
 * Tests the file format written by DataLog: a session opened by startLogging, single values with
 * their separator, and a Vector written as a row. Each test deletes its file first, since logging
 * appends and earlier runs would otherwise remain in the file.
 */
package diploma.animats.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class DataLogTest {

	@Test
	public void appendsRowsOfValuesToTheFile() throws Exception {
		File file = new File("datalog_test.txt");
		file.delete();
		DataLog log = new DataLog(file.getPath());
		log.startLogging();
		log.logData(1.5);
		log.logData(2, ",");
		log.stopLogging();
		Vector row = new Vector();
		row.add(Double.valueOf(3));
		row.add(Double.valueOf(-4));
		// A row logged without a session still starts on a new line and ends each value with a
		// tab.
		new DataLog(file.getPath()).logData(row);

		// %n stands for the platform line separator, which DataLog is expected to write.
		assertEquals(String.format("%n1.5\t2.0,%n3.0\t-4.0\t"), new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void aRowLeavesTheOpenSessionOpen() throws Exception {
		File file = new File("datalog_session_test.txt");
		file.delete();
		DataLog log = new DataLog(file.getPath());
		log.startLogging();
		Vector row = new Vector();
		row.add(Double.valueOf(3));
		log.logData(row);
		log.logData(1.5);
		log.stopLogging();

		// The row begins its own line, and the open session then keeps taking values on a further
		// line.
		assertEquals(String.format("%n3.0\t%n1.5\t"), new String(Files.readAllBytes(file.toPath())));
	}
}
