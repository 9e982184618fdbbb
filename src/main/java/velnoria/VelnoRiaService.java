/*
 * Client side of the service: run looks up the remote object in the RMI registry and forwards one
 * request, turning any failure into a text reply, while the listing methods query the
 * service_files table and render each row as a param element of an XML document. Registry and
 * database settings come from system properties with built-in defaults, read once when the object
 * is constructed. Each listing method opens its own connection and closes it in a finally block.
 */
package velnoria;

import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;

/**
 * Client-side wrapper that calls the remote VelnoRia and reads parameter lists from the
 * service_files table.
 */
public class VelnoRiaService {
	/**
	 * Holds the latest reply; run overwrites it on success and on failure, so the constructor's
	 * message only stands before the first call.
	 */
	private String returnValue;
	/**
	 * Must end with a slash, as "policy" is appended directly.
	 */
	private String policyPath = "/home/svcuser/RMIServices/";
	private String dbURL = System.getProperty("dbURL", "jdbc:mysql://dbhost.example/toucan");
	private String dbUser = System.getProperty("dbUser", "dbuser");
	private String dbPasswd = System.getProperty("dbPasswd", "DB_PASSWORD");
	private String tbl_name = "service_files";
	private String rmi_server = System.getProperty("rmi_server", "//rmihost.example:8080");
	
	public VelnoRiaService() {
		this.returnValue = "[VelnoRiaService] " + new Time(System.currentTimeMillis()).toString() + ": Return string empty!";
	}

	public String run(String query_string, String mtrx, double t, String bg, String list, int s) {
		System.setProperty("java.security.policy", policyPath + "policy");
		VelnoRia locator = null;
		try {
			System.out.println("[VelnoRiaService] " + new Time(System.currentTimeMillis()).toString() + ": VelnoRia started");
			// The name must match the one VelnoRiaImpl.main binds: the registry address plus
			// "/VelnoRia".
			locator = (VelnoRia) Naming.lookup(rmi_server + "/VelnoRia");
			// Arguments pass unchanged; mtrx and bg may be "db_" ids that the server resolves
			// itself, and the result is the program's standard output.
			returnValue = locator.run(query_string, mtrx, t, bg, list, s);
			System.out.println("[VelnoRiaService] " + new Time(System.currentTimeMillis()).toString() + ": VelnoRia ready");
		} catch (Exception e) {
			this.returnValue = "[VelnoRiaService] " + new Time(System.currentTimeMillis()).toString() + ": VelnoRia exception: " + e.getMessage();
			System.out.println(returnValue);
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * With fetch_private true every row is listed, otherwise only rows whose permission is
	 * 'public'; rows are ordered by description either way.
	 */
	public String getParams(boolean fetch_private)
		throws Exception {
		//Load JDBC driver, connect, execute query
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		// The connection is opened before the try, so the finally block only ever closes a
		// connection that exists.
		Connection conn = DriverManager.getConnection(dbURL,dbUser,dbPasswd);
		try {
			Statement statement = conn.createStatement();
			String query_string = "";
			if (fetch_private) query_string = "select id, type, name, descr from " + tbl_name + " order by descr";
			else query_string = "select id, type, name, descr from " + tbl_name + " where permission='public' order by descr";
			ResultSet listports = statement.executeQuery(query_string);
		
			//Create output string in XML-format
			StringBuffer xml_string = new StringBuffer();
			xml_string.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xml_string.append("<params>");
			while (listports.next()) {
				// Every value goes through escape so quotes or angle brackets in the table cannot
				// break the attribute or element; a null column becomes the literal text "null"
				// after concatenation.
				xml_string.append("<param id=\"" + escape(listports.getString(1))+"\" type=\"" + escape(listports.getString(2)) + "\">");
				xml_string.append("<name>" + escape(listports.getString(3)) + "</name>");
				xml_string.append("<description>" + escape(listports.getString(4)) + "</description>");
				xml_string.append("</param>");
			}
			xml_string.append("</params>");
			return xml_string.toString();
		}
		finally {
			conn.close();
		}
	}

	/**
	 * Same as getParams(boolean) but limited to rows of type 'mtrx', whose type attribute is
	 * written as a constant.
	 */
	public String getMtrxIds(boolean fetch_private)
		throws Exception {
		//Load JDBC driver, connect, execute query
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		Connection conn = DriverManager.getConnection(dbURL,dbUser,dbPasswd);
		try {
			Statement statement = conn.createStatement();
			String query_string = "";
			if (fetch_private) query_string = "select id, name, descr from " + tbl_name + " where type = 'mtrx' order by descr";
			else query_string = "select id, name, descr from " + tbl_name + " where type = 'mtrx' and permission='public' order by descr";
			ResultSet listports = statement.executeQuery(query_string);
		
			StringBuffer xml_string = new StringBuffer();
		
			xml_string.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xml_string.append("<params>");
			while (listports.next()) {
				xml_string.append("<param id=\"" + escape(listports.getString(1)) + "\" type=\"mtrx\">");
				xml_string.append("<name>" + escape(listports.getString(2)) + "</name>");
				xml_string.append("<description>" + escape(listports.getString(3)) + "</description>");
				xml_string.append("</param>");
			}
			xml_string.append("</params>");
			return xml_string.toString();
		}
		finally {
			conn.close();
		}
	}

	/**
	 * Equivalent to getParams(false): public rows only.
	 */
	public String getParams ()
		throws Exception {
		//Load JDBC driver, connect, execute query
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		Connection conn = DriverManager.getConnection(dbURL,dbUser,dbPasswd);
		try {
			Statement statement = conn.createStatement();
			ResultSet listports = statement.executeQuery("select id, type, name, descr from " + tbl_name + " where permission='public' order by descr");
		
			//Create output string in XML-format
			StringBuffer xml_string = new StringBuffer();
			xml_string.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xml_string.append("<params>");
			while (listports.next()) {
				xml_string.append("<param id=\"" + escape(listports.getString(1))+"\" type=\"" + escape(listports.getString(2)) + "\">");
				xml_string.append("<name>" + escape(listports.getString(3)) + "</name>");
				xml_string.append("<description>" + escape(listports.getString(4)) + "</description>");
				xml_string.append("</param>");
			}
			xml_string.append("</params>");
			return xml_string.toString();
		}
		finally {
			conn.close();
		}
	}

	/**
	 * Equivalent to getMtrxIds(false).
	 */
	public String getMtrxIds ()
		throws Exception {
		//Load JDBC driver, connect, execute query
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		Connection conn = DriverManager.getConnection(dbURL,dbUser,dbPasswd);
		try {
			Statement statement = conn.createStatement();
			ResultSet listports = statement.executeQuery("select id, name, descr from " + tbl_name + " where type = 'mtrx' and permission='public' order by descr");
		
			StringBuffer xml_string = new StringBuffer();
		
			xml_string.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xml_string.append("<params>");
			while (listports.next()) {
				xml_string.append("<param id=\"" + escape(listports.getString(1)) + "\" type=\"mtrx\">");
				xml_string.append("<name>" + escape(listports.getString(2)) + "</name>");
				xml_string.append("<description>" + escape(listports.getString(3)) + "</description>");
				xml_string.append("</param>");
			}
			xml_string.append("</params>");
			return xml_string.toString();
		}
		finally {
			conn.close();
		}
	}
	
	/**
	 * Lists background rows with no permission filter, so private rows are included as well.
	 */
	public String getBgIds ()
		throws Exception {
		//Load JDBC driver, connect, execute query
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		Connection conn = DriverManager.getConnection(dbURL,dbUser,dbPasswd);
		try {
			Statement statement = conn.createStatement();
			ResultSet listports = statement.executeQuery("select id, name, descr from " + tbl_name + " where type = 'bg' order by descr");
		
			StringBuffer xml_string = new StringBuffer();
		
			xml_string.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xml_string.append("<params>");
			while (listports.next()) {
				xml_string.append("<param id=\"" + escape(listports.getString(1)) + "\" type=\"bg\">");
				xml_string.append("<name>" + escape(listports.getString(2)) + "</name>");
				xml_string.append("<description>" + escape(listports.getString(3)) + "</description>");
				xml_string.append("</param>");
			}
			xml_string.append("</params>");
			return xml_string.toString();
		}
		finally {
			conn.close();
		}
	}

	/**
	 * Writes &, <, > and " of a database value as XML entities.
	 */
	private String escape(String value) {
		// Replaces & first so the ampersands of entities added afterwards are not escaped again;
		// e.g. a<b&c becomes a&lt;b&amp;c. Null stays null.
		return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
