/*
 * Starts the GarleDex server, then calls GarleDexService, which finds that server through the
 * rmi_server property set by RmiServers. The tests check the motifs, sites and count matrices it
 * returns, with the background given either by database id or as text. They also check that
 * listing the backgrounds leaves no database connection open.
 */
package garledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class GarleDexTest {
	@BeforeClass
	public static void start() throws Exception {
		GarleDexImpl.main(RmiServers.args());
	}

	@Test
	public void findsMotifsAgainstABackgroundGivenById() {
		// Each matrix row counts 3 because every site occurs once in each of the three sequences.
		assertEquals(RmiServers.XML + "<garledexResponse><gff>"
			+ "human\tGarleDex\tmotif1\t6\t11\t9.84\t+\t.\tsite ACTCAT\n"
			+ "mouse\tGarleDex\tmotif1\t6\t11\t9.84\t+\t.\tsite ACTCAT\n"
			+ "chicken\tGarleDex\tmotif1\t6\t11\t9.84\t+\t.\tsite ACTCAT\n"
			+ "human\tGarleDex\tmotif2\t27\t32\t9.84\t+\t.\tsite ATCCAT\n"
			+ "mouse\tGarleDex\tmotif2\t27\t32\t9.84\t+\t.\tsite ATCCAT\n"
			+ "chicken\tGarleDex\tmotif2\t27\t32\t9.84\t+\t.\tsite ATCCAT</gff><mtrx>"
			+ ">motif1\n3 0 0 0\n0 3 0 0\n0 0 0 3\n0 3 0 0\n3 0 0 0\n0 0 0 3\n"
			+ ">motif2\n3 0 0 0\n0 0 0 3\n0 3 0 0\n0 3 0 0\n3 0 0 0\n0 0 0 3</mtrx></garledexResponse>",
			new GarleDexService().run(RmiServers.FASTA, "db_bg_promoter", 1, 0.5, 2, 6, 2, 3));
	}

	@Test
	public void backgroundGivenAsTextScoresTheSites() {
		// With a uniform background given as text, the same site scores 10.20 rather than the 9.84
		// it gets with db_bg_promoter.
		String xml = new GarleDexService().run(RmiServers.FASTA, "A 0.25\nC 0.25\nG 0.25\nT 0.25", 1, 0.5, 1, 6, 2, 3);
		assertTrue(xml, xml.contains("<gff>human\tGarleDex\tmotif1\t6\t11\t10.20\t+\t.\tsite ACTCAT\n"));
	}

	@Test
	public void listsTheBackgrounds() throws Exception {
		String backgrounds = RmiServers.XML + "<params>" + RmiServers.param("db_bg_promoter", "bg", "promoter.bg", "Promoter background (&lt;1 kb upstream)") + "</params>";
		// The connection count is taken first, so any connection the two listings leave open
		// raises it.
		int before = RmiServers.openConnections();
		assertEquals(backgrounds, new GarleDexService().getParams());
		assertEquals(backgrounds, new GarleDexService().getBgIds());
		RmiServers.assertConnectionsClosed(before);
	}
}
