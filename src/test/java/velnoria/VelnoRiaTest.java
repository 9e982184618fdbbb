/*
 * Starts the VelnoRia server and calls VelnoRiaService to locate matrix hits in the shared FASTA,
 * with matrices and background given as text or as ids. The tests check filtering by listed
 * matrices, the error string for an unknown id, and the public and full file listings. The
 * listings must leave no database connection open.
 */
package velnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.RmiServers;

public class VelnoRiaTest {
	@BeforeClass
	public static void start() throws Exception {
		VelnoRiaImpl.main(RmiServers.args());
	}

	@Test
	public void locatesHitsReachingTheThresholdWithMatrixAndBackgroundAsText() throws Exception {
		// An empty matrix list scans every matrix; chicken's SP1 site at 1 to 6, reported by
		// TelroTor, is absent here.
		assertEquals("human\tVelnoRia\tAP1\t4\t10\t12.24\t+\t.\tsite TGACTCA\n"
			+ "human\tVelnoRia\tSP1\t17\t22\t13.28\t+\t.\tsite GGGCGG\n"
			+ "mouse\tVelnoRia\tAP1\t4\t10\t12.24\t+\t.\tsite TGACTCA\n"
			+ "mouse\tVelnoRia\tSP1\t17\t22\t13.28\t+\t.\tsite GGGCGG\n"
			+ "chicken\tVelnoRia\tAP1\t4\t10\t7.13\t+\t.\tsite GGACTCA\n"
			+ "chicken\tVelnoRia\tSP1\t17\t22\t7.61\t+\t.\tsite GGGAGG\n",
			new VelnoRiaService().run(RmiServers.FASTA, RmiServers.stubFile("vertebrate.mtrx"), 0.5, RmiServers.stubFile("promoter.bg"), "", 20));
	}

	@Test
	public void locatesOnlyListedMatricesGivenById() {
		// Of the listed ETS and SP1, only ETS from the lab matrices hits, and only in human and
		// mouse.
		assertEquals("human\tVelnoRia\tETS\t41\t48\t15.99\t+\t.\tsite CCGGAAGT\n"
			+ "mouse\tVelnoRia\tETS\t41\t48\t15.99\t+\t.\tsite CCGGAAGT\n",
			new VelnoRiaService().run(RmiServers.FASTA, "db_mtrx_lab", 0.6, "db_bg_promoter", "ETS,SP1", 20));
	}

	@Test
	public void unknownIdFails() {
		// An unknown id comes back inside the answer string, prefixed with the service name.
		String answer = new VelnoRiaService().run(RmiServers.FASTA, "db_mtrx_unknown", 0.6, "db_bg_promoter", "", 20);
		assertTrue(answer, answer.startsWith("[VelnoRiaService] ") && answer.contains(": VelnoRia exception: "));
	}

	@Test
	public void listsPublicOrAllServiceFiles() throws Exception {
		VelnoRiaService service = new VelnoRiaService();
		// The count taken first lets assertConnectionsClosed wait up to 50 polls of 20 ms for it
		// to fall back.
		int before = RmiServers.openConnections();
		RmiServers.assertListings(service.getParams(true), service.getParams(false), service.getParams(), service.getMtrxIds(true), service.getMtrxIds(false), service.getMtrxIds(), service.getBgIds());
		RmiServers.assertConnectionsClosed(before);
	}
}
