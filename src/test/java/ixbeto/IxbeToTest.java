/*
 * Starts the IxbeTo server, looks it up, and checks that simple repeats are replaced by N and
 * listed as GFF inside one XML-like block. A sequence with no repeats comes back unchanged, with a
 * text line in place of the GFF.
 */
package ixbeto;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class IxbeToTest {
	static IxbeTo ixbeTo;

	@BeforeClass
	public static void start() throws Exception {
		IxbeToImpl.main(RmiServers.args());
		ixbeTo = (IxbeTo) RmiServers.lookup("IxbeTo");
	}

	@Test
	public void masksSimpleRepeats() throws Exception {
		// CA repeated seven times fills positions 5 to 18, which is 14 bases, all masked with N.
		assertEquals("<IxbeToOutput>\n<FASTA>\n>r1\nACGTNNNNNNNNNNNNNNGGNNNNNNNNNNNNNNAC\n</FASTA>\n<GFF>\n"
			+ "r1\tIxbeTo\trepeat\t5\t18\t14\t+\t.\tunit (CA)n\n"
			+ "r1\tIxbeTo\trepeat\t21\t34\t14\t+\t.\tunit (T)n\n</GFF>\n</IxbeToOutput>\n",
			ixbeTo.run(">r1\nACGTCACACACACACACAGGTTTTTTTTTTTTTTAC", "human"));
	}

	@Test
	public void sequenceWithoutRepeatsHasNoRepeatsFound() throws Exception {
		assertEquals("<IxbeToOutput>\n<FASTA>\n>r2\nACGTAGCTAGGCTA\n</FASTA>\n<GFF>\nNo repeats found\n</GFF>\n</IxbeToOutput>\n",
			ixbeTo.run(">r2\nACGTAGCTAGGCTA", "human"));
	}
}
