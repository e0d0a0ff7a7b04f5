/*
 * Runs Explore.main on a TLA and a TUML sample model and checks the printed text, capturing
 * System.out by swapping in an in-memory stream for the call.
 */
package plug.example;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExploreTest {

	static String explore(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Explore.main(args);
		} finally {
			// Restored in finally so a throwing main does not leave later output going to the
			// buffer.
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void exploresBothKindsOfModel() throws Exception {
		String tla = explore("../plug-tla/src/test/resources/Counter.tla", "Even", "flag");
		assertTrue(tla, tla.contains("TLA plug-in") && tla.contains("\n  x = 2\n  [Even, flag] = [true, false]\n")
				&& tla.endsWith("3 states, 2 transitions\n"));
		String tuml = explore("../plug-tuml/src/test/resources/PingPong.uml");
		assertTrue(tuml, tuml.contains("TUML plug-in") && tuml.contains("      [ping]\n")
				&& tuml.contains("  fires ponger:Ponger: {onPing} answered = true;") && tuml.endsWith("7 states, 6 transitions\n"));
	}
}
