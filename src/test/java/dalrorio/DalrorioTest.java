/*
 * Starts the Dalrorio server once for the class, looks it up in the RMI registry, and calls its
 * run method directly. The tests check the conserved regions it reports as GFF for a human and a
 * mouse sequence, an answer too long for a single pipe, and the error text returned when the first
 * FASTA block is empty.
 */
package dalrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class DalrorioTest {
	static Dalrorio dalrorio;

	@BeforeClass
	public static void start() throws Exception {
		// The server must be bound before the lookup on the next line, so the two steps stay in
		// this order.
		DalrorioImpl.main(RmiServers.args());
		dalrorio = (Dalrorio) RmiServers.lookup("Dalrorio");
	}

	@Test
	public void reportsSharedRegionsOfInitLength() throws Exception {
		assertEquals("hs\tDalrorio\tconserved\t3\t23\t21\t+\t.\tTarget mm 3 23\n"
			+ "hs\tDalrorio\tconserved\t25\t33\t9\t+\t.\tTarget mm 25 33\n"
			+ "hs\tDalrorio\tconserved\t35\t48\t14\t+\t.\tTarget mm 35 48",
			dalrorio.run(">human\nAATTGACTCATTGCAAGGGCGGTACGATCCATGCATGCATCCGGAAGTAA", ">mouse\nCCTTGACTCATTGCAAGGGCGGTTCGATCCATGGATGCATCCGGAAGTCC", 10, 5, 8, "hs", "mm"));
	}

	@Test(timeout = 30000)
	public void answersGffLongerThanAPipeHolds() throws Exception {
		String word = "ACGTTGCAAGCTAGGCATCCGATTACGGTA";
		StringBuffer copies = new StringBuffer();
		for (int i = 0; i < 2000; i++) {
			copies.append(word).append('N');
		}
		// Each copy is 31 characters long, the word plus N, so copy 2000 covers 1999 * 31 + 1 =
		// 61970 to 61999.
		String answer = dalrorio.run(">human\n" + word, ">mouse\n" + copies, 10, 5, 20, "hs", "mm");
		String[] lines = answer.split("\n");
		// 65536 characters is more than a pipe holds, so this guards against a truncated answer.
		assertTrue(answer.length() > 65536);
		assertEquals(2000, lines.length);
		assertEquals("hs\tDalrorio\tconserved\t1\t30\t30\t+\t.\tTarget mm 61970 61999", lines[1999]);
	}

	@Test
	public void runWithoutGffBlockIsSomethingWrong() throws Exception {
		// An empty first block is reported inside the returned string and is not thrown.
		String answer = dalrorio.run("", ">mouse\nCCTTGACTCA", 10, 5, 8, "hs", "mm");
		assertTrue(answer, answer.startsWith("[DalrorioImpl] ") && answer.endsWith(": Dalrorio exception: Something wrong"));
	}
}
