/*
 * Starts the Telvozo server, looks it up, and checks the aligned regions it reports between the
 * human and mouse sequences. It also checks that a sequence name containing whitespace is refused.
 */
package telvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class TelvozoTest {
	static Telvozo telvozo;

	@BeforeClass
	public static void start() throws Exception {
		TelvozoImpl.main(RmiServers.args());
		telvozo = (Telvozo) RmiServers.lookup("Telvozo");
	}

	@Test
	public void alignsTheTwoSequences() throws Exception {
		// The region from 25 to 33 that Dalrorio reports is absent here, so only two alignments
		// are expected.
		assertEquals("hs\tTelvozo\talignment\t3\t23\t21\t+\t.\tTarget mm 3 23\n"
			+ "hs\tTelvozo\talignment\t35\t48\t14\t+\t.\tTarget mm 35 48",
			telvozo.run(">human\nAATTGACTCATTGCAAGGGCGGTACGATCCATGCATGCATCCGGAAGTAA", ">mouse\nCCTTGACTCATTGCAAGGGCGGTTCGATCCATGGATGCATCCGGAAGTCC", 1, 2, 3, "hs", "mm"));
	}

	@Test
	public void sequenceNameWithWhitespaceIsRefused() throws Exception {
		try {
			// "hs; rm" contains a space, and the refusal reaches the client as an
			// IllegalArgumentException, not as a returned string.
			telvozo.run(">a\nACGT", ">b\nACGT", 1, 2, 3, "hs; rm", "mm");
			fail("whitespace accepted");
		}
		catch (IllegalArgumentException e) {
			assertEquals("Argument must not contain whitespace: hs; rm", e.getMessage());
		}
	}
}
