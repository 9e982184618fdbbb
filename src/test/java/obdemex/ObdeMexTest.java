/*
 * Starts the ObdeMex server, looks it up, and scans the stub EMBL promoters for the module given
 * in braces. The tests cover the minB filter, the subject modes that are scanned, and a database
 * id missing from the files table.
 */
package obdemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class ObdeMexTest {
	/**
	 * Each line holds a name and a consensus; S in AP1 is the IUPAC code for C or G.
	 */
	static final String MOTIFS = "AP1 TGASTCA\nSP1 GGGCGG\nETS CCGGAAGT\n";

	static ObdeMex obdeMex;

	@BeforeClass
	public static void start() throws Exception {
		ObdeMexImpl.main(RmiServers.args());
		obdeMex = (ObdeMex) RmiServers.lookup("ObdeMex");
	}

	@Test
	public void scanKeepsSequencesHoldingMinBElements() throws Exception {
		// PROM2 holds only AP1 and PROM3 only SP1 of the module
		assertEquals("PROM1\tObdeMex\tAP1\t4\t10\t2\t+\t.\nPROM1\tObdeMex\tSP1\t17\t22\t2\t+\t.\n",
			obdeMex.run("", "", MOTIFS, "db_embl_promoters", ObdeMex.LOCALEMBLDBPATH, "{AP1, SP1}", 2, false, 0, false, false));
		// With minB 1, a sequence needs only the ETS site; the score column is the count of module
		// elements it holds.
		assertEquals("PROM1\tObdeMex\tETS\t41\t48\t1\t+\t.\nPROM3\tObdeMex\tETS\t11\t18\t1\t+\t.\n",
			obdeMex.run("", "", MOTIFS, "db_embl_promoters", ObdeMex.EMBLSTRING, "{ETS}", 1, false, 0, false, false));
	}

	@Test
	public void otherSubjectModesAreNotScanned() throws Exception {
		// This subject mode returns no scan result, so the answer ends with the empty-return
		// message.
		String answer = obdeMex.run("", "", MOTIFS, "db_embl_promoters", ObdeMex.LOCALGFFDBNAME, "{AP1, SP1}", 1, false, 0, false, false);
		assertTrue(answer, answer.endsWith(": Return string empty!"));
	}

	@Test
	public void subjectMissingFromFilesTabFails() throws Exception {
		// An unknown database id surfaces as a NullPointerException rather than as an error
		// string.
		try {
			obdeMex.run("", "", MOTIFS, "db_unknown", ObdeMex.LOCALEMBLDBPATH, "{AP1, SP1}", 1, false, 0, false, false);
			fail("no database for db_unknown");
		}
		catch (NullPointerException e) {
		}
	}
}
