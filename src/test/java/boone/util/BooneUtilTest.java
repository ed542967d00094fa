/*
 * Tests the boone.util helpers by what they do: XML built by path and read back after a plain or a
 * compressed write; conversion of numbers, booleans and lists, newline escaping and byte dumps; a
 * stream parser that reads words, numbers and lines and skips comments; VarArray growing and
 * shrinking; reflective creation and field access with ClassHelper; and the replaceable
 * ExceptionHandler. Each test that redirects System.out, System.err or the default handler
 * restores it in a finally block, so later tests see the normal ones.
 */
package boone.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BooneUtilTest {

	@Test
	public void xmlDocumentsAreWrittenAndReadPlainAndCompressed() {
		Document doc = XMLUtils.createXMLDoc();
		// With true, getElement creates the elements missing along the path; the count of 2 layers
		// checked below shows that "/net/layer/" also reached the net element.
		Element trainer = XMLUtils.getElement(doc, "net/trainer", true);
		// Both nodes hold characters that XML must escape, and getText is expected to join them as
		// "a&b<c>" after the round trip.
		trainer.appendChild(doc.createTextNode("a&b"));
		trainer.appendChild(doc.createCDATASection("<c>"));
		XMLUtils.getElement(doc, "/net/layer/", true).setAttribute("n", "1");
		((Element) doc.getDocumentElement().appendChild(doc.createElement("layer"))).setAttribute("n", "2");

		for (boolean compressed : new boolean[] {false, true}) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLUtils.writeXML(out, doc, compressed);
			// Each round reads with the same compressed flag that it wrote with.
			Document read = XMLUtils.readXML(new ByteArrayInputStream(out.toByteArray()), compressed);

			assertEquals("a&b<c>", XMLUtils.getText(XMLUtils.getElement(read, "net/trainer", false)));
			// ":2" picks the second child of that name, counting from 1, as ":1" picks the first
			// one below.
			assertEquals("2", XMLUtils.getElement(read, "net/layer:2", false).getAttribute("n"));
			// without a suffix, a name that two children share finds none
			assertNull(XMLUtils.getElement(read, "net/layer", false));
			assertNull(XMLUtils.getElement(read, "net/layer:3", false));
			assertNull(XMLUtils.getElement(read, "net/missing", false));
			assertEquals(2, XMLUtils.getChildElements(read.getDocumentElement(), "layer").size());
			// getChildElement takes the name before the parent element.
			assertSame(XMLUtils.getElement(read, "net/trainer", false),
				XMLUtils.getChildElement("trainer", read.getDocumentElement()));
		}
	}

	@Test
	public void aColonWithoutANumberIsPartOfTheTagName() {
		Document doc = XMLUtils.createXMLDoc();
		// A colon counts as an index only when a number follows, so "ns:item" keeps its colon in
		// the tag name.
		Element item = XMLUtils.getElement(doc, "ns:net/ns:item", true);
		assertEquals("ns:item", item.getTagName());
		assertSame(item, XMLUtils.getElement(doc, "ns:net/ns:item:1", false));
	}

	@Test
	public void conversionParsesAndFormats() {
		double[] values = {1, -2.5, 3e-4};
		assertEquals("1.0, -2.5, 3.0E-4", Conversion.constructDoubleList(values));
		// Spaces around the commas and at both ends are skipped, and a blank string gives an empty
		// array.
		assertArrayEquals(values, Conversion.parseDoubleList(" 1.0 , -2.5,3.0E-4 "), 0);
		assertEquals(0, Conversion.parseDoubleList("  ").length);
		double[] many = new double[45];
		assertArrayEquals(many, Conversion.parseDoubleList(Conversion.constructDoubleList(many)), 0);

		// Case and surrounding spaces are ignored, and a word that is neither true nor false, such
		// as "maybe", gives the default.
		assertTrue(Conversion.toBoolean(" YES ", false));
		assertFalse(Conversion.toBoolean("off", true));
		assertTrue(Conversion.toBoolean("maybe", true));
		assertEquals(2.5, Conversion.toDouble("2.5", 0), 0);
		assertEquals(7.0, Conversion.toDouble("x", 7), 0);
		assertEquals(1.5f, Conversion.toFloat("1.5", 0), 0);
		// "2.0" is no int, so the default -3 comes back.
		assertEquals(-3, Conversion.toInt("2.0", -3));

		// The text holds a backslash before n, a real newline, a carriage return and a closing
		// backslash; escaping doubles each backslash and writes the two line ends as \n and \r,
		// which unescaping turns back.
		String text = "a\\nb\nc\r\\";
		assertEquals("a\\\\nb\\nc\\r\\\\", Conversion.escapeNewlines(text));
		assertEquals(text, Conversion.unescapeNewlines(Conversion.escapeNewlines(text)));
		// An unknown escape and a lone closing backslash pass through as they are.
		assertEquals("x\\qy\\", Conversion.unescapeNewlines("x\\qy\\"));

		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Conversion.dump(new byte[] {0, -1, 0x1A});
			// Dumps 23 of the 25 bytes from offset 0; the expected text breaks after 21 values,
			// ending that line with a comma.
			Conversion.dump(new byte[25], 0, 23);
			Conversion.dump(null);
		} finally {
			System.setOut(stdout);
		}
		String zeros21 = "00" + ", 00".repeat(20);
		// Removing "\r" lets the expectation hold where lines end with a carriage return and a
		// newline.
		assertEquals("00, FF, 1A\n" + zeros21 + ",\n00, 00\n(null)\n", out.toString().replace("\r", ""));
	}

	@Test
	public void streamParserReadsWordsLinesNumbersAndSkipsComments() {
		StreamParser p = new StreamParser(new ByteArrayInputStream(
			"  # a comment\nword -12 3.5e-2 rest of line\r\nkey=value\n#".getBytes()));
		// readSpace skips the leading spaces and the whole "#" comment line, so readWord starts at
		// "word".
		p.readSpace();
		p.readWord();
		assertEquals("word", p.workBuffer.toString());
		p.readSpaceOnly();
		p.readIntNumber();
		assertEquals("-12", p.workBuffer.toString());
		p.readSpace();
		p.readFloatNumber();
		assertEquals("3.5e-2", p.workBuffer.toString());
		p.readSpace();
		p.readLine();
		// The line's carriage return is expected to be left out of workBuffer.
		assertEquals("rest of line", p.workBuffer.toString());
		assertTrue(p.readUntilCharOrNewline('='));
		assertEquals("key", p.workBuffer.toString());
		// After "=val" matches, the failing "uX" has still used up the matching "u", since
		// readUntil then reads only "e\n".
		assertTrue(p.expect("=val"));
		assertFalse(p.expect("uX"));
		p.readUntil('#');
		assertEquals("e\n", p.workBuffer.toString());
		p.readSpace();
		// The closing '#' stays the current char, and no read exception is recorded.
		assertEquals('#', p.curChar);
		assertNull(p.getReadException());

		p = new StreamParser(new ByteArrayInputStream("//x\n// y\n/z".getBytes()));
		p.commentStart = "//";
		p.firstCommentChar = '/';
		// With "//" as comment start, both comment lines are skipped, while "/z" begins with '/'
		// but not with "//" and is read as a word.
		p.readSpace();
		p.readWord();
		assertEquals("/z", p.workBuffer.toString());
		StringBuffer buf = new StringBuffer("end \t\n");
		// trimEnd cuts the trailing space, tab and newline from the buffer in place.
		p.trimEnd(buf);
		assertEquals("end", buf.toString());
	}

	@Test
	public void varArrayGrowsInsertsRemovesAndShrinks() {
		VarArray a = new VarArray(0);
		for (int i = 0; i < 40; i++) a.add(Integer.valueOf(i));
		// Inserting at 0 moves 0 to 39 up to slots 1 to 40, so set(40) hands back 39.
		a.add(0, "first");
		assertEquals(41, a.size());
		assertEquals("first", a.get(0));
		assertEquals(Integer.valueOf(39), a.set(40, "last"));
		assertEquals(Integer.valueOf(0), a.remove(1));
		assertEquals(Integer.valueOf(1), a.get(1));
		// Removing at 1 moves the rest down and clears the freed slot at the end.
		assertNull(a.array[40]);

		// Shrinking is on only from here, so the growth above is not undone while adding.
		a.shrinks = true;
		while (a.size() > 12) a.remove(a.size() - 1);
		assertEquals(12, a.size());
		// 60 slots shrink to 37 at 30 elements, and to 22 at 18
		assertEquals(22, a.array.length);
		assertEquals(new VarArray(a), a);
		try {
			// Index 12 is still within the 22 slots, yet it is past the size, so get must throw.
			a.get(12);
			throw new AssertionError("no exception");
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	/**
	 * Getter and field disagree on purpose: getName gives "getter" while the field holds "field",
	 * on has only isOn, and label has only its public field.
	 */
	public static class Bean {
		public int count = 1;
		private boolean on = true;
		private String name = "field";
		public String label = "field";

		public String getName() {
			return "getter";
		}

		public boolean isOn() {
			return on;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Test
	public void classHelperCreatesAndReachesFieldsByName() {
		Bean bean = (Bean) ClassHelper.newInstance(Bean.class);
		assertEquals("Bean", ClassHelper.getBasicName(Bean.class));
		assertEquals("Entry", ClassHelper.getBasicName(java.util.Map.Entry.class));
		// getField uses the getter before the field, isOn for a boolean, and the public field
		// where no getter exists.
		assertEquals("getter", ClassHelper.getField(bean, "name"));
		assertEquals(Boolean.TRUE, ClassHelper.getField(bean, "on"));
		assertEquals("field", ClassHelper.getField(bean, "label"));
		assertEquals("none", ClassHelper.getField(bean, "missing", "none"));

		// setField writes name through setName and count through its public field; a value of the
		// wrong type or an unknown name gives false.
		assertTrue(ClassHelper.setField(bean, "name", "set"));
		assertEquals("set", bean.name);
		assertTrue(ClassHelper.setField(bean, "count", Integer.valueOf(5)));
		assertEquals(5, bean.count);
		assertFalse(ClassHelper.setField(bean, "count", "five"));
		assertFalse(ClassHelper.setField(bean, "missing", "x"));
	}

	@Test
	public void exceptionHandlerCanBeReplaced() {
		final StringBuffer handled = new StringBuffer();
		ExceptionHandler original = ExceptionHandler.getDefaultHandler();
		// The replacement only records each location, so the order of the joined text shows that
		// both failing calls reached it.
		ExceptionHandler.setDefaultHandler(new ExceptionHandler() {
			public void handleException(Throwable t, String location) {
				handled.append(location);
			}
		});
		try {
			// Integer has no constructor without arguments
			assertNull(ClassHelper.newInstance(Integer.class));
			assertNull(ClassHelper.newInstance(null));
		} finally {
			ExceptionHandler.setDefaultHandler(original);
		}
		assertEquals("Can't instantiate an object of class java.lang.Integer"
			+ "Can't instantiate null/unknown class", handled.toString());

		PrintStream stderr = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		try {
			// With the default handler back, handle prints "Exception at " and the location to
			// System.err, with the exception's message.
			ExceptionHandler.handle(new RuntimeException("boom"), "here");
		} finally {
			System.setErr(stderr);
		}
		assertTrue(err.toString().startsWith("Exception at here:"));
		assertTrue(err.toString().contains("boom"));
	}
}
