/*
 * Drives an AnimatedEvolver program through its Swing panels as a user does: typing into the text
 * field beside a label, clicking buttons by caption, and calling the program's classes by
 * reflection. It checks the evolutionary run, its console lines and log files, the best-animat
 * list and the painting of the grid view. Subclasses supply the package and the file names. setUp
 * deletes old files, captures System.out, notes the live threads and wires fresh parts in open;
 * close stops the simulator and joins the run threads, so no run outlives its test.
 */
package diploma.animats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs every AnimatedEvolver program offers, driven through its panels as a user
 * drives them. A subclass names the program's package and log files. The tests run in
 * surefire's working folder, target/test-run, where the programs write their files.
 */
public abstract class EvolverJobs {

	/**
	 * Loaded by name from program(), so these parts are typed only as far as the tests cast them.
	 */
	protected Object sim;
	protected JPanel window;
	protected JComponent view;
	/**
	 * Holds everything the program prints during a test, such as its generation lines.
	 */
	protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	/**
	 * Threads alive before open; runThreads counts only threads started later.
	 */
	private Set<Thread> threadsBefore;

	/** The program's package, e.g. diploma.animats.animatevolver2. */
	protected abstract String program();

	/** The log files a run appends to. */
	protected abstract String[] logFiles();

	/** Files the program reads at start; deleted before each test. */
	protected String[] inputFiles() {
		return new String[0];
	}

	@Before
	public void setUp() throws Exception {
		// Logs from an earlier test would break the log checks, which read each file from its
		// start.
		for (String f : logFiles()) new File(f).delete();
		for (String f : inputFiles()) new File(f).delete();
		stdout = System.out;
		// Autoflush puts each printed line into out at once, while the run thread still goes on.
		System.setOut(new PrintStream(out, true));
		// Taken before open and before any click, so each later thread with a default name counts
		// as started by the test.
		threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
		open();
	}

	/** Joins the program's parts in the same order as its main class does, without the frame. */
	protected void open() throws Exception {
		// Parts are created and joined in the main class's order; initialize comes last, so the
		// fields it fills can read the settings of simulator and world.
		sim = create("Simulator");
		window = (JPanel) create("ControlPanel");
		view = (JComponent) create("GridWorldView");
		Object gridWorld = create("GridWorld");
		call(sim, "setGridWorldView", view);
		call(sim, "setGridWorld", gridWorld);
		call(view, "setGridWorld", gridWorld);
		call(window, "setSimulator", sim);
		call(window, "setGridWorld", gridWorld);
		call(window, "setGridWorldView", view);
		call(window, "initialize");
	}

	@After
	public void close() throws Exception {
		// call matches by name and count only; invoke unboxes Boolean.FALSE for a boolean
		// parameter.
		call(sim, "setSimRunning", Boolean.FALSE);
		// Joining before System.out is restored keeps late lines of the run in out.
		joinRunThreads();
		System.setOut(stdout);
	}

	@Test
	public void opensWithTheSettingsOfSimulatorAndWorld() throws Exception {
		List<String> titles = new ArrayList<>();
		for (Component c : window.getComponents()) {
			// Each top-level part of the panel has a compound border whose outer part is titled;
			// any other border makes this cast fail.
			titles.add(((TitledBorder) ((CompoundBorder) ((JComponent) c).getBorder()).getOutsideBorder()).getTitle());
		}
		assertEquals(List.of("Simulation", "Animat Simulation", "Grid World", "Best Animats"), titles);
		assertEquals(String.valueOf(call(sim, "getIndividualNum")), field("Animat Number").getText());
		assertEquals(String.valueOf(call(sim, "getSurvivorNum")), field("Survivor Number").getText());
		assertEquals(String.valueOf(call(sim, "getLiveCycles")), field("Live cycles").getText());
		assertEquals(String.valueOf(call(world(), "getGridWidth")), field("Width").getText());
		assertEquals(String.valueOf(call(world(), "getGridHeight")), field("Height").getText());
		assertEquals(String.valueOf(call(world(), "getFoodTokens")), field("Food Tokens").getText());
		// No run has taken place yet, so the best-animat list is empty.
		assertEquals(0, list().getModel().getSize());
		paintView();
	}

	@Test
	public void startSimulationEvolvesLogsAndShowsTheBest() throws Exception {
		typeShortRun();
		click("Start Simulation");
		// While a run goes on, the start button reads "Stop" and the settings are locked.
		assertEquals("Stop", find(AbstractButton.class, "Stop").getText());
		assertFalse(field("Animat Number").isEnabled());
		waitForBestAnimat();
		// Both the progress bar and the epoch label must have moved on from their start values.
		waitFor(() -> find(JProgressBar.class, null).getValue() > 0 && !epochLabel().getText().equals("0/0"));

		assertTrue(list().getModel().getElementAt(0).toString().matches("\\d+\\. Generation \\(\\d+\\)"));
		assertNotNull(get(view, "animatTrajectory"));
		paintView();
		stopAndJoin();
		// (?s) lets .* cross the line ends of the captured output.
		assertTrue(out.toString().matches("(?s).*\\d+\\. Generation: fitness=\\d+.*"));
		for (String f : logFiles()) {
			// Each log must begin with a number, after optional whitespace, followed by a tab.
			assertTrue(f, new String(Files.readAllBytes(new File(f).toPath())).matches("(?s)\\s*-?\\d[^\t\n]*\t.*"));
		}
	}

	@Test
	public void stopEndsTheRunAndUnlocksTheFields() throws Exception {
		typeShortRun();
		// 1000 epochs keeps the run going long enough for Stop to come in the middle of it.
		type("Epoche", 1000);
		click("Start Simulation");
		waitForBestAnimat();
		click("Stop");
		// Counted right after the click, before the run thread ends, so one more row may still
		// come.
		int shown = list().getModel().getSize();
		joinRunThreads();
		int rows = list().getModel().getSize();
		// the generation under way when Stop came is the last one
		assertTrue(rows + " rows after " + shown, rows <= shown + 1);
		String logged = new String(Files.readAllBytes(new File(logFiles()[0]).toPath()));
		// no loop starts after the stop, so no empty row follows the last values
		assertTrue(logged.endsWith("\t"));

		// 300 ms later no row and no log text have been added.
		Thread.sleep(300);
		assertEquals(rows, list().getModel().getSize());
		assertEquals(logged, new String(Files.readAllBytes(new File(logFiles()[0]).toPath())));
		assertTrue(field("Animat Number").isEnabled());
		assertTrue(field("Epoche").isEnabled());
		// The button is back to starting a run, with the "startsim" command.
		assertEquals("startsim", find(AbstractButton.class, "Start").getActionCommand());
	}

	@Test
	public void theFieldsStayLockedUntilTheRunEnds() throws Exception {
		typeShortRun();
		type("Epoche", 1);
		click("Start Simulation");
		// Polls every 5 ms; once the field is enabled, the run thread gets 200 ms to end, or the
		// fields were unlocked too early.
		for (Thread run : runThreads()) {
			while (run.isAlive()) {
				if (field("Animat Number").isEnabled()) {
					run.join(200);
					assertFalse("unlocked while the run goes on", run.isAlive());
				}
				Thread.sleep(5);
			}
		}
	}

	@Test
	public void theSurvivorsBreedTheTypedAnimatNumber() throws Exception {
		typeShortRun();
		type("Animat Number", 30);
		type("Survivor Number", 5);
		click("Start Simulation");
		stopAndJoin();
		// 30 animats from 5 survivors makes 30 / 5 = 6 children each.
		assertEquals(6, get(sim, "childNum"));
	}

	@Test
	public void aNewBestAnimatClearsTheSelectionAndLocksItsButtons() throws Exception {
		typeShortRun();
		type("Epoche", 1000);
		click("Start Simulation");
		waitForBestAnimat();
		// Selects the first row so that the later list replacement has a selection to clear.
		list().setSelectedIndex(0);
		int rows = list().getModel().getSize();
		// the row after the next one: by then the next row's new list is set
		waitFor(() -> list().getModel().getSize() > rows + 1);
		for (String button : List.of("Put in World", "Save Animat")) {
			AbstractButton b = find(window, AbstractButton.class, button);
			// A missing button counts as locked too.
			assertTrue(button, b == null || !b.isEnabled());
		}
		stopAndJoin();
	}

	@Test
	public void initWorldBuildsAndDrawsTheTypedWorld() throws Exception {
		type("Width", 12);
		type("Height", 8);
		type("Food Tokens", 5);
		click("Init World");

		assertEquals(12, call(world(), "getGridWidth"));
		assertEquals(8, call(world(), "getGridHeight"));
		int[] gridNet = (int[]) get(view, "gridNet");
		// 12 * 8 = 96 cells, and the cells that aren't 0 are the 5 food tokens.
		assertEquals(96, gridNet.length);
		int food = 0;
		for (int cell : gridNet) if (cell != 0) food++;
		assertEquals(5, food);
		// A new world drops the path drawn for the old one.
		assertNull(get(view, "animatTrajectory"));
		paintView();
	}

	@Test
	public void thePathEntersTheFirstAndTheLastCellAndTheViewFitsAnySize() throws Exception {
		type("Width", 10);
		type("Height", 10);
		click("Init World");
		// 30 px cells: an up move from cell 10 and a down move from cell 89 cross a grid line
		assertTrue(drawsPath(10, 1, 15, 30));
		assertTrue(drawsPath(89, 3, 285, 270));

		type("Width", 100);
		click("Init World");
		// 100 columns in 50 px give half a pixel per cell; the paint only has to finish without an
		// exception.
		view.setSize(50, 50);
		view.paint(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	/** Whether one move from the start changes the pixel at (x, y) of a 300 x 300 view. */
	private boolean drawsPath(int start, int move, int x, int y) throws Exception {
		// An all-empty grid of 100 cells with the path starting at the given cell; the empty
		// trajectory gives the pixel before any move.
		call(view, "setGridNetData", new int[100], start);
		call(view, "setTrajectory", new Vector());
		int before = paintView().getRGB(x, y);
		call(view, "setTrajectory", new Vector(List.of(move)));
		return paintView().getRGB(x, y) != before;
	}

	@Test
	public void putInWorldReplaysTheSelectedAnimatInTheCurrentWorld() throws Exception {
		// A short run gives the list its first best animat; the new 12 x 8 world is built after it
		// has ended.
		runUntilBestAnimat();
		type("Width", 12);
		type("Height", 8);
		click("Init World");
		list().setSelectedIndex(0);
		click("Put in World");

		assertNotNull(get(view, "animatTrajectory"));
		// The replay draws into the current world's 12 * 8 = 96 cells.
		assertEquals(96, ((int[]) get(view, "gridNet")).length);
		paintView();
	}

	// ---- helpers ----

	protected Object create(String className) throws Exception {
		// Needs a public class of that name in the program's package, with a constructor without
		// arguments.
		return Class.forName(program() + "." + className).getDeclaredConstructor().newInstance();
	}

	/** Calls the public method with this name and as many parameters. */
	protected static Object call(Object target, String name, Object... args) throws Exception {
		// getMethods includes inherited public methods; argument types are not checked here but
		// left to invoke.
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(target, args);
		}
		throw new NoSuchMethodException(name);
	}

	/** Reads a private field. */
	protected static Object get(Object target, String name) throws Exception {
		// Looks in the object's own class only, not in its superclasses.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/** The world the view draws. */
	protected Object world() throws Exception {
		return get(view, "gridWorld");
	}

	protected BufferedImage paintView() {
		// A fixed 300 x 300 size keeps the pixel coordinates of drawsPath valid.
		view.setSize(300, 300);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		return image;
	}

	protected <T extends Component> T find(Class<T> type, String text) {
		T c = find(window, type, text);
		// Fails with the type and the text when nothing matches.
		assertNotNull(type.getSimpleName() + " " + text, c);
		return c;
	}

	private static <T extends Component> T find(Container parent, Class<T> type, String text) {
		for (Component c : parent.getComponents()) {
			// Searches depth-first in component order and returns the first match; a null text
			// matches any component of the type.
			if (type.isInstance(c) && (text == null || text.equals(text(c)))) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String text(Component c) {
		if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
		// Trimmed so a label padded with spaces still matches its caption.
		if (c instanceof JLabel) return ((JLabel) c).getText().trim();
		return null;
	}

	/** The component right after the label. */
	protected Component besideLabel(String label) {
		JLabel l = find(JLabel.class, label);
		Container parent = l.getParent();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			// Relies on each field following its label in the same container.
			if (parent.getComponent(i) == l) return parent.getComponent(i + 1);
		}
		return null;
	}

	protected JTextField field(String label) {
		return (JTextField) besideLabel(label);
	}

	protected JLabel epochLabel() {
		return (JLabel) besideLabel("Epoche/Generation");
	}

	protected JList<?> list() {
		return find(JList.class, null);
	}

	protected void type(String label, int value) {
		field(label).setText(String.valueOf(value));
	}

	protected void click(String text) {
		AbstractButton b = find(AbstractButton.class, text);
		// doClick on a disabled button fires no action, so the check stops the test from going on
		// unnoticed.
		assertTrue(text + " enabled", b.isEnabled());
		b.doClick();
	}

	protected void typeShortRun() {
		// 2 epochs of one generation each, with 20 animats living 20 cycles and 4 of them
		// surviving.
		type("Epoche", 2);
		type("Generations/Epoche", 1);
		type("Live cycles", 20);
		type("Animat Number", 20);
		type("Survivor Number", 4);
	}

	protected void waitForBestAnimat() throws Exception {
		waitFor(() -> list().getModel().getSize() > 0);
	}

	protected void runUntilBestAnimat() throws Exception {
		typeShortRun();
		click("Start Simulation");
		waitForBestAnimat();
		stopAndJoin();
	}

	protected void stopAndJoin() throws Exception {
		click("Stop");
		joinRunThreads();
	}

	protected static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls every 10 ms and fails with "timed out" after 60 seconds.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Waits for the run threads that Start Simulation started; fails if one goes on. */
	protected void joinRunThreads() throws Exception {
		for (Thread t : runThreads()) {
			// Gives each run thread up to 30 seconds to end.
			t.join(30000);
			assertFalse("run thread still alive", t.isAlive());
		}
	}

	/** The threads that Start Simulation started. */
	protected List<Thread> runThreads() {
		List<Thread> runs = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads new since setUp whose names keep the default "Thread-" prefix.
			if (!threadsBefore.contains(t) && t.getName().startsWith("Thread-")) runs.add(t);
		}
		return runs;
	}
}
