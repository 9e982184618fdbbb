/*
 * Client-side facade: run looks up the remote TelroTor service in the RMI registry and forwards
 * the call. Any failure becomes a timestamped message string instead of a thrown exception. The
 * other methods query the service_files table over JDBC and render the rows as one XML document of
 * param elements, each with a name and a description, escaping each value. Connection settings
 * come from system properties with built-in defaults and are read when an instance is created.
 * Each listing method opens its own connection and closes it in a finally block.
 */
package telrotor;

import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;

public class TelroTorService {


     /**
      * Instance state: each run call replaces this value, and run returns what it holds
      * afterwards, either the remote output or an error message.
      */
     private String returnValue = "[TelroTorService] " + new Time(System.currentTimeMillis()).toString() + ": Return string empty!";
     /**
      * Each setting can be overridden with a -D system property of the same name, read once per
      * instance at construction.
      */
     private String dbURL = System.getProperty("dbURL", "jdbc:mysql://db.example/toucan");
     private String dbUser = System.getProperty("dbUser", "toucan");
     private String dbPasswd = System.getProperty("dbPasswd", "DB_PASSWORD");
     private String tbl_name = "service_files";
     /**
      * Registry address without the service name; run appends /TelroTor to it.
      */
     private String rmi_server = System.getProperty("rmi_server", "//rmi.example:8080");

     public TelroTorService() {
     }

     /**
      *  Runs TelroTor through the remote service
      *
      *@return    String result
      */
     public String run(String strFasta, String strMtrx, double pseudo, String strBG, String strList, int shift) {
          String log;
          TelroTor telrotor = null;
          //look up in registry and run TelroTor
          try {
               log = "[TelroTorService] " + new Time(System.currentTimeMillis()).toString() + ": TelroTor started";
               System.out.println(log);
               // With the default address the lookup name becomes //rmi.example:8080/TelroTor.
               telrotor = (TelroTor) Naming.lookup(new StringBuffer().append(rmi_server).append("/TelroTor").toString());
               // Blocks until the remote side has finished and returned its whole output.
               returnValue = telrotor.run(strFasta, strMtrx, pseudo, strBG, strList, shift);
               log = "[TelroTorService] " + new Time(System.currentTimeMillis()).toString() + ": TelroTor ready";
               System.out.println(log);
          }
          catch (Exception e) {
               // Lookup failures, remote errors and exceptions thrown by the server all end up
               // here. Callers therefore receive an error string rather than an exception and must
               // inspect the text to tell a failure from output.
               returnValue = new StringBuffer().append("[TelroTorService] ").append(new Time(System.currentTimeMillis()).toString()).append(": TelroTor exception: ").append(e.getMessage()).toString();
               System.out.println(returnValue);
               e.printStackTrace();
          }

          // Returns the field, so the same value also stays on the instance until the next call.
          return returnValue;
     }

     /**
      *  Lists the service files as xml
      *
      *@param  includePrivate  whether non-public files are listed too
      *@return    String result
      */
     public String getParams(boolean includePrivate)
          throws java.lang.Exception {
          ResultSet rs;
          Statement s;
          // Loading the driver class registers it with DriverManager before the connection is
          // requested.
          Class.forName("org.gjt.mm.mysql.Driver").newInstance();
          Connection db = DriverManager.getConnection(dbURL, dbUser, dbPasswd);
          // The try starts after getConnection, so a failed connect throws straight to the caller
          // and there is nothing to close.
          try {
               s = db.createStatement();
               String query = "";
               // When includePrivate is true, every row of every type is listed. When it is false,
               // only rows whose permission is public are kept.
               if (includePrivate) {
                    query = new StringBuffer().append("select id, type, name, descr from ").append(tbl_name).append(" order by descr").toString();
               } else {
                    query = new StringBuffer().append("select id, type, name, descr from ").append(tbl_name).append(" where permission='public' order by descr").toString();
               }
               rs = s.executeQuery(query);
               StringBuffer resultStr = new StringBuffer();
               // The declaration and elements are appended with no newlines, so the whole document
               // is one line.
               resultStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
               resultStr.append("<params>");
               // Each row becomes one param element with id and type as attributes. For example,
               // id 7 and type mtrx give <param id="7" type="mtrx">.
               while (rs.next()) {
                    resultStr.append(new StringBuffer().append("<param id=\"").append(escape(rs.getString(1))).append("\" type=\"").append(escape(rs.getString(2))).append("\">").toString());
                    resultStr.append(new StringBuffer().append("<name>").append(escape(rs.getString(3))).append("</name>").toString());
                    resultStr.append(new StringBuffer().append("<description>").append(escape(rs.getString(4))).append("</description>").toString());
                    resultStr.append("</param>");
               }
               // An empty result still yields a well-formed document: the declaration followed by
               // <params></params>.
               resultStr.append("</params>");
               // Returning inside the try still runs the finally, which closes the connection
               // before the caller gets the string.
               return resultStr.toString();
          }
          finally {
               // Closing the connection also releases the statement and result set created on it.
               db.close();
          }
     }

     /**
      *  Lists the matrix files as xml
      *
      *@param  includePrivate  whether non-public files are listed too
      *@return                 String result
      *@exception  Exception
      */
     public String getMtrxIds(boolean includePrivate) throws java.lang.Exception {
          ResultSet rs;
          Statement s;
          Class.forName("org.gjt.mm.mysql.Driver").newInstance();
          Connection db = DriverManager.getConnection(dbURL, dbUser, dbPasswd);
          try {
               s = db.createStatement();
               String query = "";
               if (includePrivate) {
                    // When includePrivate is true, the permission filter is dropped but the mtrx
                    // type filter stays.
                    query = new StringBuffer().append("select id, name, descr from ").append(tbl_name)
                         .append(" where type = 'mtrx' order by descr").toString();
               } else {
                    query = new StringBuffer().append("select id, name, descr from ").append(tbl_name)
                         .append(" where type = 'mtrx' and permission='public' order by descr").toString();
               }
               rs = s.executeQuery(query);

               StringBuffer resultStr = new StringBuffer();
               resultStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
               resultStr.append("<params>");
               while (rs.next()) {
                    // The type attribute is fixed to mtrx because the query already filters on
                    // that type, so only three columns are selected.
                    resultStr.append(new StringBuffer().append("<param id=\"").append(escape(rs.getString(1))).append("\" type=\"mtrx\">").toString());
                    resultStr.append(new StringBuffer().append("<name>").append(escape(rs.getString(2))).append("</name>").toString());
                    resultStr.append(new StringBuffer().append("<description>").append(escape(rs.getString(3))).append("</description>").toString());
                    resultStr.append("</param>");
               }
               resultStr.append("</params>");
               return resultStr.toString();
          }
          finally {
               db.close();
          }
     }

     /**
      *  Lists the public service files as xml
      *
      *@return    String result
      */
     public String getParams()
          throws java.lang.Exception {
          ResultSet rs;
          Statement s;
          Class.forName("org.gjt.mm.mysql.Driver").newInstance();
          Connection db = DriverManager.getConnection(dbURL, dbUser, dbPasswd);
          try {
               s = db.createStatement();
               String query = "";
               // Same query as the includePrivate false branch of the overloaded getParams.
               query = new StringBuffer().append("select id, type, name, descr from ").append(tbl_name).append(" where permission='public' order by descr").toString();
               rs = s.executeQuery(query);
               StringBuffer resultStr = new StringBuffer();
               resultStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
               resultStr.append("<params>");
               while (rs.next()) {
                    resultStr.append(new StringBuffer().append("<param id=\"").append(escape(rs.getString(1))).append("\" type=\"").append(escape(rs.getString(2))).append("\">").toString());
                    resultStr.append(new StringBuffer().append("<name>").append(escape(rs.getString(3))).append("</name>").toString());
                    resultStr.append(new StringBuffer().append("<description>").append(escape(rs.getString(4))).append("</description>").toString());
                    resultStr.append("</param>");
               }
               resultStr.append("</params>");
               return resultStr.toString();
          }
          finally {
               db.close();
          }
     }


     /**
      *  Lists the public matrix files as xml
      *
      *@return                 String result
      *@exception  Exception
      */
     public String getMtrxIds() throws java.lang.Exception {
          ResultSet rs;
          Statement s;
          Class.forName("org.gjt.mm.mysql.Driver").newInstance();
          Connection db = DriverManager.getConnection(dbURL, dbUser, dbPasswd);
          try {
               s = db.createStatement();
               String query = "";
               // Same filter as getMtrxIds(false): mtrx rows whose permission is public.
               query = new StringBuffer().append("select id, name, descr from ").append(tbl_name)
                    .append(" where type = 'mtrx' and permission='public' order by descr").toString();
               rs = s.executeQuery(query);
               StringBuffer resultStr = new StringBuffer();
               resultStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
               resultStr.append("<params>");
               while (rs.next()) {
                    resultStr.append(new StringBuffer().append("<param id=\"").append(escape(rs.getString(1))).append("\" type=\"mtrx\">").toString());
                    resultStr.append(new StringBuffer().append("<name>").append(escape(rs.getString(2))).append("</name>").toString());
                    resultStr.append(new StringBuffer().append("<description>").append(escape(rs.getString(3))).append("</description>").toString());
                    resultStr.append("</param>");
               }
               resultStr.append("</params>");
               return resultStr.toString();
          }
          finally {
               db.close();
          }
     }

     /**
      *  Lists the background files as xml
      *
      *@return    String result
      */
     public String getBgIds()
          throws java.lang.Exception {
          ResultSet rs;
          Statement s;
          Class.forName("org.gjt.mm.mysql.Driver").newInstance();
          Connection db = DriverManager.getConnection(dbURL, dbUser, dbPasswd);
          try {
               s = db.createStatement();
               // The background listing has no permission filter, so every bg row is included.
               String query = new StringBuffer().append("select id, name, descr from ").append(tbl_name).append(" where type = 'bg' order by descr").toString();
               rs = s.executeQuery(query);

               StringBuffer resultStr = new StringBuffer();
               resultStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
               resultStr.append("<params>");
               while (rs.next()) {
                    // The type attribute is fixed to bg, matching the query filter.
                    resultStr.append(new StringBuffer().append("<param id=\"").append(escape(rs.getString(1))).append("\" type=\"bg\">").toString());
                    resultStr.append(new StringBuffer().append("<name>").append(escape(rs.getString(2))).append("</name>").toString());
                    resultStr.append(new StringBuffer().append("<description>").append(escape(rs.getString(3))).append("</description>").toString());
                    resultStr.append("</param>");
               }
               resultStr.append("</params>");
               return resultStr.toString();
          }
          finally {
               db.close();
          }
     }

     /**
      *  Escapes a value for the xml lists
      *
      *@param  value  text from the database
      *@return        the text with &, <, > and " as entities
      */
     private String escape(String value) {
          // The & is replaced first; replacing it later would turn the & of the entities just
          // inserted into &amp;. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null
          // value passes through unchanged, and StringBuffer.append then writes it as the text
          // null.
          return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
     }
}
