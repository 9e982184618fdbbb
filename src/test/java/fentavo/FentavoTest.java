/*
 * Starts the Fentavo server inside the test, looks it up, and runs it on the shared three-sequence
 * FASTA with a tree of all three. Each expected word appears as one GFF line per sequence, in the
 * order human, mouse, chicken.
 */
package fentavo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testsupport.RmiServers;

public class FentavoTest {
	@Test
	public void reportsRegionsFoundInEverySequence() throws Exception {
		FentavoImpl.main(RmiServers.args());
		Fentavo fentavo = (Fentavo) RmiServers.lookup("Fentavo");
		// The 6 and 9 match the shortest and longest word lengths that appear in the expected
		// lines.
		String gff = fentavo.run(RmiServers.FASTA, "((human,mouse),chicken);", 6, 9);
		assertEquals("human\tFentavo\tconserved\t5\t13\t9\t+\t.\tword GACTCATTG\n"
			+ "mouse\tFentavo\tconserved\t5\t13\t9\t+\t.\tword GACTCATTG\n"
			+ "chicken\tFentavo\tconserved\t5\t13\t9\t+\t.\tword GACTCATTG\n"
			+ "human\tFentavo\tconserved\t25\t33\t9\t+\t.\tword CGATCCATG\n"
			+ "mouse\tFentavo\tconserved\t25\t33\t9\t+\t.\tword CGATCCATG\n"
			+ "chicken\tFentavo\tconserved\t25\t33\t9\t+\t.\tword CGATCCATG\n"
			+ "human\tFentavo\tconserved\t14\t19\t6\t+\t.\tword CAAGGG\n"
			+ "mouse\tFentavo\tconserved\t14\t19\t6\t+\t.\tword CAAGGG\n"
			+ "chicken\tFentavo\tconserved\t14\t19\t6\t+\t.\tword CAAGGG\n"
			+ "human\tFentavo\tconserved\t39\t44\t6\t+\t.\tword ATCCGG\n"
			+ "mouse\tFentavo\tconserved\t39\t44\t6\t+\t.\tword ATCCGG\n"
			+ "chicken\tFentavo\tconserved\t39\t44\t6\t+\t.\tword ATCCGG", gff);
	}
}
