/*
 * Starts the SyteVio server, then runs SyteVioService on fixed GFF sites in three sequences. The
 * tests check modules ranked by the number of sequences that hold them, under both search methods.
 * They also check the effect of a hint and of maxMSS, and the answer for empty input.
 */
package sytevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class SyteVioTest {
	// motif classes from stubs/files/all_with63_t0.2.mc: V$AP1_* AP1, V$SP1_* SP1, V$ETS_Q4 ETS
	static final String GFF = "seq1\tGFF\tV$AP1_01\t10\t16\t.\t+\t.\n"
		+ "seq1\tGFF\tV$SP1_Q6\t30\t35\t.\t+\t.\n"
		+ "seq1\tGFF\tV$ETS_Q4\t40\t47\t.\t+\t.\n"
		+ "seq2\tGFF\tV$AP1_Q2\t100\t106\t.\t+\t.\n"
		+ "seq2\tGFF\tV$SP1_01\t120\t125\t.\t+\t.\n"
		+ "seq3\tGFF\tV$AP1_01\t10\t16\t.\t+\t.\n"
		+ "seq3\tGFF\tV$SP1_01\t500\t505\t.\t+\t.\n";

	/**
	 * AP1,SP1 ranks first with score 2, held by seq1 (span 10 to 35) and seq2. Seq3 holds no
	 * module because its SP1 starts 484 bases after its AP1 ends. Ties keep the key order AP1,ETS
	 * before ETS,SP1.
	 */
	static final String RANKED = "seq1\tSyteVio\tmodule\t10\t35\t2\t.\t.\trank=1;elements=AP1,SP1\n"
		+ "seq2\tSyteVio\tmodule\t100\t125\t2\t.\t.\trank=1;elements=AP1,SP1\n"
		+ "seq1\tSyteVio\tmodule\t10\t47\t1\t.\t.\trank=2;elements=AP1,ETS\n"
		+ "seq1\tSyteVio\tmodule\t30\t47\t1\t.\t.\trank=3;elements=ETS,SP1\n";

	@BeforeClass
	public static void start() throws Exception {
		SyteVioImpl.main(RmiServers.args());
	}

	/**
	 * Only the search method, the hints and maxMSS vary; every other argument stays fixed for all
	 * tests.
	 */
	private String search(int similarityMetric, String listOfModules, int maxMSS) {
		return new SyteVioService().run(GFF, 0.5, similarityMetric, 1, 0.5, true, false, listOfModules, 50, 0, maxMSS, -1.0);
	}

	@Test
	public void aStarRanksModulesBySequencesHoldingThem() {
		assertEquals(RANKED, search(1, "", 2));
	}

	@Test
	public void geneticAlgorithmFindsTheSameModules() {
		// A null module list means no hints, just like the empty string above.
		assertEquals(RANKED, search(2, null, 2));
	}

	@Test
	public void hintsKeepOnlyModulesHoldingThemAndMaxMSSBoundsTheSize() {
		// The ETS hint drops AP1,SP1. maxMSS 3 admits the three-element module spanning 10 to 47,
		// and the equal scores of 1 keep alphabetical key order.
		assertEquals("seq1\tSyteVio\tmodule\t10\t47\t1\t.\t.\trank=1;elements=AP1,ETS\n"
			+ "seq1\tSyteVio\tmodule\t10\t47\t1\t.\t.\trank=2;elements=AP1,ETS,SP1\n"
			+ "seq1\tSyteVio\tmodule\t30\t47\t1\t.\t.\trank=3;elements=ETS,SP1\n", search(1, "V$ETS_Q4", 3));
	}

	@Test
	public void emptyGffAnswersReturnStringEmpty() {
		// Empty GFF yields the empty-return message, prefixed with the implementation's name.
		String answer = new SyteVioService().run("", 0.5, 1, 1, 0.5, true, false, "", 50, 0, 2, -1.0);
		assertTrue(answer, answer.startsWith("[SyteVioImpl] ") && answer.endsWith(": Return string empty!"));
	}
}
