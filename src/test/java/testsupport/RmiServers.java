package testsupport;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

/**
 * Starts the servers as the README does: an RMI registry, then XImpl.main with rmi_server, execPath
 * (the checkout's stubs/) and a temp folder. The XService clients find the registry through the
 * rmi_server system property.
 */
public class RmiServers {
	public static final String FASTA = ">human\nAATTGACTCATTGCAAGGGCGGTACGATCCATGCATGCATCCGGAAGTAA\n"
		+ ">mouse\nCCTTGACTCATTGCAAGGGCGGTTCGATCCATGGATGCATCCGGAAGTCC\n"
		+ ">chicken\nGGGGGACTCATTGCAAGGGAGGTTCGATCCATGGTTTTATCCGGTTTTCC\n";

	public static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private static String rmiServer;

	public static synchronized String registry() throws Exception {
		if (rmiServer == null) {
			ServerSocket socket = new ServerSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			LocateRegistry.createRegistry(port);
			rmiServer = "//localhost:" + port;
			System.setProperty("rmi_server", rmiServer);
		}
		return rmiServer;
	}

	public static String execPath() {
		return new File("stubs").getAbsolutePath() + "/";
	}

	/** The arguments of XImpl.main: rmi_server, execPath, tempfilePath. */
	public static String[] args() throws Exception {
		return new String[] { registry(), execPath(), Files.createTempDirectory("rmi").toString() };
	}

	public static Object lookup(String name) throws Exception {
		return Naming.lookup(registry() + "/" + name);
	}

	public static String stubFile(String name) throws Exception {
		return new String(Files.readAllBytes(new File(execPath() + "files/" + name).toPath()));
	}

	/** One row of a service_files listing, as the Service classes write it. */
	public static String param(String id, String type, String name, String descr) {
		return "<param id=\"" + id + "\" type=\"" + type + "\"><name>" + name + "</name><description>" + descr + "</description></param>";
	}

	/**
	 * The listings of TelroTorService and VelnoRiaService against the rows of
	 * src/main/sql/service_files.sql: every row, or the public ones only, ordered by description.
	 */
	public static void assertListings(String allParams, String publicParams, String defaultParams, String allMtrx, String publicMtrx, String defaultMtrx, String bg) {
		String lab = param("db_mtrx_lab", "mtrx", "lab.mtrx", "Lab matrices");
		String background = param("db_bg_promoter", "bg", "promoter.bg", "Promoter background");
		String vertebrate = param("db_mtrx_vertebrate", "mtrx", "vertebrate.mtrx", "Vertebrate matrices");
		assertEquals(XML + "<params>" + lab + background + vertebrate + "</params>", allParams);
		assertEquals(XML + "<params>" + background + vertebrate + "</params>", publicParams);
		assertEquals(publicParams, defaultParams);
		assertEquals(XML + "<params>" + lab + vertebrate + "</params>", allMtrx);
		assertEquals(XML + "<params>" + vertebrate + "</params>", publicMtrx);
		assertEquals(publicMtrx, defaultMtrx);
		assertEquals(XML + "<params>" + background + "</params>", bg);
	}
}
