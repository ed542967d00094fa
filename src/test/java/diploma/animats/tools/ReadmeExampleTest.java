/*
 * Takes the first java code block from the README, compiles it with the system Java compiler
 * against the project's classes, runs its main method with standard output captured, and checks
 * the printed lines. The block must print the error before and after training and then the loaded
 * momentum.
 */
package diploma.animats.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.tools.ToolProvider;

import org.junit.Test;

public class ReadmeExampleTest {

	@Test
	public void readmeExampleCompilesAndTrains() throws Exception {
		String readme = new String(Files.readAllBytes(Paths.get("../../README.md")));
		// Adding 8 skips the opening fence "```java\n" itself; the block ends at the next three
		// backticks.
		int start = readme.indexOf("```java\n") + 8;
		String source = readme.substring(start, readme.indexOf("```", start));
		Path dir = Files.createTempDirectory("example");
		Path file = dir.resolve("Example.java");
		Files.write(file, source.getBytes());
		// The compiler returns 0 on success; ../classes and ../../README.md are resolved from the
		// working directory.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
			"-cp", new File("../classes").getAbsolutePath(), "-d", dir.toString(), file.toString()));

		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		// The test's own class loader is the parent, so the compiled example can find the project
		// classes.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader())) {
			// The cast to Object passes the empty array as the single argument of main, instead of
			// spreading it as varargs.
			loader.loadClass("Example").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String[] lines = out.toString().split("\\R");
		double before = Double.parseDouble(lines[0].substring("error before: ".length()));
		// The after label has two spaces so it lines up with "error before: ".
		double after = Double.parseDouble(lines[1].substring("error after:  ".length()));
		assertTrue(after < before);
		assertEquals("momentum loaded: 0.5", lines[2]);
	}
}
