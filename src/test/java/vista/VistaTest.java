/*
 * Starts the Vista server, then compares the human sequence with another through VistaService and
 * checks the windows reported as conserved.
 */
package vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class VistaTest {
	static final String HUMAN = ">human\nAATTGACTCATTGCAAGGGCGGTACGATCCATGCATGCATCCGGAAGTAA";

	@BeforeClass
	public static void start() throws Exception {
		VistaImpl.main(RmiServers.args());
	}

	@Test
	public void reportsWindowsReachingTheCutoff() {
		// The window from 1 to 20 differs from mouse at 2 of 20 bases, giving 90.0. The window
		// from 11 to 30 differs at one base, giving 95.0.
		assertEquals("human\tVista\tconserved\t1\t20\t90.0\t+\t.\tTarget mouse\n"
			+ "human\tVista\tconserved\t11\t30\t95.0\t+\t.\tTarget mouse\n"
			+ "human\tVista\tconserved\t21\t40\t90.0\t+\t.\tTarget mouse\n"
			+ "human\tVista\tconserved\t31\t50\t85.0\t+\t.\tTarget mouse",
			new VistaService().run(HUMAN, ">mouse\nCCTTGACTCATTGCAAGGGCGGTTCGATCCATGGATGCATCCGGAAGTCC", 1, 50, 20, "10", "70"));
	}

	@Test
	public void noConservedRegionIsAnEmptyAnswerAndNoGffBlockIsSomethingWrong() {
		// No chicken window reaches 95, so the answer is empty; a missing second block instead
		// returns the error text.
		assertEquals("", new VistaService().run(HUMAN, ">chicken\nGGGGGACTCATTGCAAGGGAGGTTCGATCCATGGTTTTATCCGGTTTTCC", 1, 50, 20, "10", "95"));
		String answer = new VistaService().run(HUMAN, "", 1, 50, 20, "10", "70");
		assertTrue(answer, answer.startsWith("[VistaImpl] ") && answer.endsWith(": Vista exception: Something wrong"));
	}
}
