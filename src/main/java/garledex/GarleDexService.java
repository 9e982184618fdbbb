/*
 * Calls the remote GarleDex service on behalf of a local caller and builds XML lists of background
 * files from a MySQL table. run looks up the registry entry "/GarleDex" at rmi_server, forwards
 * all eight arguments and returns either the XML result or an error message string. The database
 * and registry settings come from system properties when the object is created, with built-in
 * fallbacks. getParams and getBgIds run the same query and build the same document.
 */
package garledex;

import java.rmi.Naming;
import java.sql.DriverManager;
import java.sql.ResultSet;

public class GarleDexService 
{
	/**
	 * Kept per instance and overwritten by each run, so one object shared between threads could
	 * hand one call's result to another.
	 */
	private String returnValue = "[GarleDexService] " + new java.sql.Time(System.currentTimeMillis()).toString() + ": Return string empty!";
	/**
	 * System properties are read once, when the object is constructed.
	 */
	private String dbURL = System.getProperty("dbURL", "jdbc:mysql://dbhost.example/toucan");
	private String dbUser = System.getProperty("dbUser", "DB_USER");
	private String dbPasswd = System.getProperty("dbPasswd", "DB_PASSWORD");
    private String tbl_name = "service_files";
	private String rmi_server = System.getProperty("rmi_server", "//rmihost.example:8080");
	
	/**
	 * Never throws: a lookup or remote failure is turned into a timestamped message that is logged
	 * and returned in place of the XML.
	 */
	public String run(
		String inputseq,
		String inputbg,
		int seed,
		double prior,
		int motifs,
		int width,
		int maxsites,
		int restarts
		) 
	{
		GarleDex ref = null;
	try
	{
		System.out.println("[GarleDexService] " + new java.sql.Time(System.currentTimeMillis()).toString() + ": GarleDex started");
    	// A fresh lookup on every call, so a rebinding on the server side takes effect without
    	// restarting this client.
    	ref = (GarleDex) Naming.lookup(rmi_server +"/GarleDex");
		returnValue = ref.run(inputseq,inputbg,seed,prior,motifs,width,maxsites,restarts);
		System.out.println("[GarleDexService] " + new java.sql.Time(System.currentTimeMillis()).toString() + ": GarleDex ready");
	}
	catch(Exception e)
	{
		returnValue = "[GarleDexService] " + new java.sql.Time(System.currentTimeMillis()).toString() + ": GarleDex exception: " + e.getMessage();
		System.out.println(returnValue);
		e.printStackTrace();
	}
	
	return returnValue;
	}
	 
	
    public String getParams() throws Exception
    {
    	Class.forName("org.gjt.mm.mysql.Driver").newInstance();
      	java.sql.Connection conn = DriverManager.getConnection(dbURL,dbUser,dbPasswd);
        try
        {
            java.sql.Statement s = conn.createStatement();
            // Only rows with type 'bg' are listed, sorted by their description.
            String select = "select id, name, descr from " + tbl_name +
                " where type = 'bg'" +
                " order by descr";
            ResultSet rs = s.executeQuery(select);
            StringBuffer htmlPage = new StringBuffer();
           	htmlPage.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            htmlPage.append("<params>");
            while(rs.next())
            {
    	        // Every column value is escaped before it goes into an attribute or element text.
    	        htmlPage.append("<param id=\"" + escape(rs.getString(1)) + "\" type=\"bg\">");
                htmlPage.append("<name>" + escape(rs.getString(2)) + "</name>");
                htmlPage.append("<description>" + escape(rs.getString(3)) + "</description>");
    	        htmlPage.append("</param>");
            }
            htmlPage.append("</params>");

    	    return htmlPage.toString();
        }
        finally
        {
            // The connection is closed in finally, so an exception from the query or from building
            // the document still releases it.
            conn.close();
        }
    }
    
    /**
     * Same query and output as getParams.
     */
    public String getBgIds() throws Exception
    {
    	Class.forName("org.gjt.mm.mysql.Driver").newInstance();
      	java.sql.Connection conn = DriverManager.getConnection(dbURL,dbUser,dbPasswd);
        try
        {
            java.sql.Statement s = conn.createStatement();
            String select = "select id, name, descr from " + tbl_name +
                " where type = 'bg'" +
                " order by descr";
            ResultSet rs = s.executeQuery(select);
            StringBuffer htmlPage = new StringBuffer();
           	htmlPage.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            htmlPage.append("<params>");
            while(rs.next())
            {
    	        htmlPage.append("<param id=\"" + escape(rs.getString(1)) + "\" type=\"bg\">");
                htmlPage.append("<name>" + escape(rs.getString(2)) + "</name>");
                htmlPage.append("<description>" + escape(rs.getString(3)) + "</description>");
    	        htmlPage.append("</param>");
            }
            htmlPage.append("</params>");
    	    return htmlPage.toString();
        }
        finally
        {
            conn.close();
        }
    }
    
    /**
     * Writes &, <, > and " of a database value as XML entities.
     */
    private String escape(String value)
    {
        // "&" is replaced first so the entities added afterwards are not escaped again: "a<b"
        // becomes "a&lt;b", while "&lt;" becomes "&amp;lt;".
        return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
