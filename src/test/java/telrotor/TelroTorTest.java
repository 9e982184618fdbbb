/*
 * Starts the TelroTor server and calls TelroTorService to scan the shared FASTA for matrix hits,
 * with the matrix and background given as text or as database ids, optionally limited to listed
 * matrices. The tests also check that the whole output comes back for 1000 sequences. They also
 * check the public and full listings of the service files, with every database connection closed
 * afterwards.
 */
package telrotor;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class TelroTorTest {
	@BeforeClass
	public static void start() throws Exception {
		TelroTorImpl.main(RmiServers.args());
	}

	@Test
	public void scansWithMatrixAndBackgroundAsText() throws Exception {
		// Chicken's mismatched sites still pass the 0.5 threshold, with lower scores such as 6.48
		// and 0.28.
		assertEquals("human\tTelroTor\tAP1\t4\t10\t12.56\t+\t.\tsite TGACTCA\n"
			+ "human\tTelroTor\tSP1\t17\t22\t13.60\t+\t.\tsite GGGCGG\n"
			+ "mouse\tTelroTor\tAP1\t4\t10\t12.56\t+\t.\tsite TGACTCA\n"
			+ "mouse\tTelroTor\tSP1\t17\t22\t13.60\t+\t.\tsite GGGCGG\n"
			+ "chicken\tTelroTor\tAP1\t4\t10\t6.48\t+\t.\tsite GGACTCA\n"
			+ "chicken\tTelroTor\tSP1\t1\t6\t0.28\t+\t.\tsite GGGGGA\n"
			+ "chicken\tTelroTor\tSP1\t17\t22\t6.94\t+\t.\tsite GGGAGG\n",
			new TelroTorService().run(RmiServers.FASTA, RmiServers.stubFile("vertebrate.mtrx"), 0.5, RmiServers.stubFile("promoter.bg"), null, 0));
	}

	@Test
	public void answersWithTheWholeOutput() {
		// Each of the 1000 sequences holds one AP1 and one SP1 site, so the expected answer is
		// 2000 GFF lines.
		StringBuffer fasta = new StringBuffer();
		for (int i = 0; i < 1000; i++)
			fasta.append(">s").append(i).append("\nTGACTCAGGGCGG\n");
		String gff = new TelroTorService().run(fasta.toString(), "db_mtrx_vertebrate", 0.5, "db_bg_promoter", null, 0);
		assertEquals(2000, gff.split("\n").length);
	}

	@Test
	public void scansOnlyListedMatricesGivenById() {
		// The "SP1" list keeps only that matrix, dropping every AP1 line from the first test.
		assertEquals("human\tTelroTor\tSP1\t17\t22\t13.60\t+\t.\tsite GGGCGG\n"
			+ "mouse\tTelroTor\tSP1\t17\t22\t13.60\t+\t.\tsite GGGCGG\n"
			+ "chicken\tTelroTor\tSP1\t1\t6\t0.28\t+\t.\tsite GGGGGA\n"
			+ "chicken\tTelroTor\tSP1\t17\t22\t6.94\t+\t.\tsite GGGAGG\n",
			new TelroTorService().run(RmiServers.FASTA, "db_mtrx_vertebrate", 0.5, "db_bg_promoter", "SP1", 0));
	}

	@Test
	public void listsPublicOrAllServiceFiles() throws Exception {
		TelroTorService service = new TelroTorService();
		// true lists every service file row, while false and the default list only the public
		// ones.
		int before = RmiServers.openConnections();
		RmiServers.assertListings(service.getParams(true), service.getParams(false), service.getParams(), service.getMtrxIds(true), service.getMtrxIds(false), service.getMtrxIds(), service.getBgIds());
		RmiServers.assertConnectionsClosed(before);
	}
}
