package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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
		// createRegistry can succeed only once per JVM, so the address is kept for every later
		// test class.
		if (rmiServer == null) {
			// Port 0 asks the system for a free port. The socket is closed so that the registry
			// can bind that port.
			ServerSocket socket = new ServerSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			LocateRegistry.createRegistry(port);
			rmiServer = "//localhost:" + port;
			// The Service clients read the registry address from this property.
			System.setProperty("rmi_server", rmiServer);
		}
		return rmiServer;
	}

	public static String execPath() {
		// The path is relative to the working directory. It ends in a slash because callers append
		// names such as files/.
		return new File("stubs").getAbsolutePath() + "/";
	}

	/** The arguments of XImpl.main: rmi_server, execPath, tempfilePath. */
	public static String[] args() throws Exception {
		// Each call makes a fresh temp folder.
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
		// descr is written as given, so it must already be XML-escaped, as in &lt;1 kb.
		return "<param id=\"" + id + "\" type=\"" + type + "\"><name>" + name + "</name><description>" + descr + "</description></param>";
	}

	/**
	 * The listings of TelroTorService and VelnoRiaService against the rows of
	 * src/main/sql/service_files.sql: every row, or the public ones only, ordered by description.
	 */
	public static void assertListings(String allParams, String publicParams, String defaultParams, String allMtrx, String publicMtrx, String defaultMtrx, String bg) {
		String lab = param("db_mtrx_lab", "mtrx", "lab.mtrx", "Lab &amp; field matrices");
		String background = param("db_bg_promoter", "bg", "promoter.bg", "Promoter background (&lt;1 kb upstream)");
		String vertebrate = param("db_mtrx_vertebrate", "mtrx", "vertebrate.mtrx", "Vertebrate matrices");
		// Rows are ordered by description: Lab, then Promoter, then Vertebrate. Only the lab row
		// is not public.
		assertEquals(XML + "<params>" + lab + background + vertebrate + "</params>", allParams);
		assertEquals(XML + "<params>" + background + vertebrate + "</params>", publicParams);
		assertEquals(publicParams, defaultParams);
		assertEquals(XML + "<params>" + lab + vertebrate + "</params>", allMtrx);
		assertEquals(XML + "<params>" + vertebrate + "</params>", publicMtrx);
		assertEquals(publicMtrx, defaultMtrx);
		assertEquals(XML + "<params>" + background + "</params>", bg);
	}

	/** The connections that the database user of the Service classes has open, this one left out. */
	public static int openConnections() throws Exception {
		Connection conn = DriverManager.getConnection(System.getProperty("dbURL"), System.getProperty("dbUser"), System.getProperty("dbPasswd"));
		try {
			// The query reads the information_schema processlist, and the -1 drops this
			// connection. It needs the dbURL, dbUser and dbPasswd system properties.
			PreparedStatement s = conn.prepareStatement("select count(*) - 1 from information_schema.processlist where user = ?");
			s.setString(1, System.getProperty("dbUser"));
			ResultSet rs = s.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
		finally {
			conn.close();
		}
	}

	/** Fails while more connections are open than before, after giving the server a moment to end closed ones. */
	public static void assertConnectionsClosed(int before) throws Exception {
		int now = openConnections();
		// The loop waits at most 50 × 20 ms, about one second, for the server to drop closed
		// connections.
		for (int i = 0; i < 50 && now > before; i++) {
			Thread.sleep(20);
			now = openConnections();
		}
		assertTrue(now + " connections open, " + before + " before", now <= before);
	}
}
