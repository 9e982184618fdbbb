/*
 * Starts the PriroDor server with the usual arguments plus a fourth, the stub files folder, where
 * the losses file is looked up. The tests call PriroDorService with its two option sets, one
 * naming a losses file and one with boolean filters. They also check that a sequence type
 * containing whitespace is refused with a message.
 */
package prirodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class PriroDorTest {
	static final String TREE = "((human,mouse),chicken);";

	@BeforeClass
	public static void start() throws Exception {
		String[] args = RmiServers.args();
		// Only the first three arguments come from args(); the fourth, execPath plus "files", is
		// added by hand.
		PriroDorImpl.main(new String[] { args[0], args[1], args[2], RmiServers.execPath() + "files" });
	}

	@Test
	public void optionSetWithLossesLetsTheNamedSequencesLackAWord() {
		// stubs/files/losses.txt names chicken, which lacks ATTGACTC with at most one mismatch
		String gff = new PriroDorService().run(RmiServers.FASTA, TREE, "DNA", 8, 1.0f, -1f, false, "losses.txt", 1.0f, -1, -1f);
		// The sixth column counts mismatches, 0 for human and 1 for mouse.
		assertTrue(gff, gff.startsWith("human\tPriroDor\tfootprint\t2\t9\t0\t+\t.\tword ATTGACTC\n"
			+ "mouse\tPriroDor\tfootprint\t2\t9\t1\t+\t.\tword ATTGACTC\n"
			+ "human\tPriroDor\tfootprint\t10\t17\t0\t+\t.\tword ATTGCAAG\n"));
		// The answer holds 14 GFF lines in all, and only the first three are checked exactly.
		assertEquals(14, gff.split("\n").length);
	}

	@Test
	public void optionSetWithFiltersFindsWordsInEverySequence() {
		// With the filters set, only words found in all three sequences remain, one line per
		// sequence.
		assertEquals("human\tPriroDor\tfootprint\t5\t12\t0\t+\t.\tword GACTCATT\n"
			+ "mouse\tPriroDor\tfootprint\t5\t12\t0\t+\t.\tword GACTCATT\n"
			+ "chicken\tPriroDor\tfootprint\t5\t12\t0\t+\t.\tword GACTCATT\n"
			+ "human\tPriroDor\tfootprint\t25\t32\t0\t+\t.\tword CGATCCAT\n"
			+ "mouse\tPriroDor\tfootprint\t25\t32\t0\t+\t.\tword CGATCCAT\n"
			+ "chicken\tPriroDor\tfootprint\t25\t32\t0\t+\t.\tword CGATCCAT",
			new PriroDorService().run(RmiServers.FASTA, TREE, "DNA", 8, 0f, -1f, -1, -1f, true, false, true, 1.0f, -1f));
	}

	@Test
	public void sequenceTypeWithWhitespaceIsRefused() {
		// The sequence type carries extra words, so the call returns an error string instead of
		// running.
		String answer = new PriroDorService().run(RmiServers.FASTA, TREE, "DNA -losses x", 8, 0f, -1f, -1, -1f, true, false, true, 1.0f, -1f);
		assertTrue(answer, answer.startsWith("[PriroDorService] ") && answer.endsWith(": PriroDor exception: Argument must not contain whitespace: DNA -losses x"));
	}
}
