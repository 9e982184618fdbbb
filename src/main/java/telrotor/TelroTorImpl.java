package telrotor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * RMI server object that writes request data to temp files, runs the TelroTor executable and
 * returns its standard output as the result.
 */
public class TelroTorImpl
       extends java.rmi.server.UnicastRemoteObject implements TelroTor {

     private static String execPath;
     private static String tempfilePath;
     private static String rmi_server;

     /**
      *  Constructor for the TelroTorImpl object
      *
      *@exception  java.rmi.RemoteException
      */
     public TelroTorImpl()
            throws java.rmi.RemoteException {
     }


     /**
      *  Runs the TelroTor executable on the given input and returns its output
      *
      *@param  strFasta                sequences in fasta format
      *@param  strMtrx                 matrix contents, or a "db_" identifier from files.tab
      *@param  pseudo                  value passed with -p
      *@param  strBG                   background contents, or a "db_" identifier from files.tab
      *@param  strList                 comma separated list passed with -l, may be null or empty
      *@param  shift                   value passed with -s
      *@return                         String result
      *@exception  java.lang.Exception
      */
     public String run(String strFasta, String strMtrx, double pseudo, String strBG, String strList, int shift)
          throws java.lang.Exception {
          // Millisecond time plus thread id keeps temp file names apart between calls; names
          // differ only while no two calls share both values.
          String id = "scanserv_" + System.currentTimeMillis() + "_" + Thread.currentThread().getId();
          String outString = "";

          //put contents fasta string in a tempfile
          stringToFile(strFasta, new File(new StringBuffer().append(tempfilePath).append("/scanfasta_").append(id).toString()));

          //find the location of the matrix
          String mtrxLoc = "";

          // A "db_" prefix marks an identifier to look up in files.tab; any other value is the
          // matrix text itself.
          if (strMtrx.startsWith("db_")) {
               mtrxLoc = getPathFromFile(strMtrx);
          } else {
               //put matrix string in a local tempfile
               stringToFile(strMtrx, new File(new StringBuffer().append(tempfilePath).append("/scanmtrx_").append(id).toString()));
               // Must equal the path written just above, because the executable reads the matrix
               // from there.
               mtrxLoc = new StringBuffer().append(tempfilePath).append("/scanmtrx_").append(id).toString();
          }

          //pseudo
          String strPseudo = new StringBuffer().append(" -p").append(pseudo).toString();

          //strBG
          String bgLoc = "";
          if (strBG.startsWith("db_")) {
               bgLoc = getPathFromFile(strBG);

          } else {
               stringToFile(strBG, new File(new StringBuffer().append(tempfilePath).append("/scanbg_").append(id).toString()));
               bgLoc = new StringBuffer().append(tempfilePath).append("/scanbg_").append(id).toString();
          }

          //list
          File listFile = new File(new StringBuffer().append(tempfilePath).append("/scanlist_").append(id).toString());
          StringTokenizer st;
          String strOption = "";
          // A null or empty list leaves out -l entirely, and no list file is written.
          if (strList != null && !strList.equals("")) {
               //put strList in a tempfile
               PrintWriter outstream = new PrintWriter(new FileOutputStream(listFile));
               // Each comma separated item goes on its own line; StringTokenizer drops empty
               // items, so "a,,b" writes two lines.
               st = new StringTokenizer(strList, ",");
               while (st.hasMoreTokens()) {
                    outstream.println(st.nextToken());
               }
               outstream.close();
               strOption = new StringBuffer().append(" -l").append(tempfilePath).append("/scanlist_").append(id).toString();
          }

          //shift
          String strShift = new StringBuffer().append(" -s").append(shift).toString();

          // Options are glued to their values, e.g. pseudo 0.5 gives " -p0.5" and shift 3 gives "
          // -s3". exec splits the command on whitespace, so execPath, tempfilePath and paths from
          // files.tab must contain none.
          try {
               //formulate command
               String command = new StringBuffer().append(execPath).append("bin/TelroTor -f").append(tempfilePath).append("/scanfasta_").append(id)
                    .append(" -m").append(mtrxLoc)
                    .append(" -b").append(bgLoc)
                    .append(strPseudo)
                    .append(strOption)
                    .append(strShift).toString();

               System.out.println(new StringBuffer().append("[TelroTorImpl] ").append(new Time(System.currentTimeMillis()).toString()).append(": Running command: ").append(command).toString());

               //run command & read std*
               Process p = Runtime.getRuntime().exec(command);
               StreamGobbler errorGobbler = new
                    StreamGobbler(p.getErrorStream(), "ERROR");
               StreamGobbler outputGobbler = new
                    StreamGobbler(p.getInputStream(), "OUTPUT");
               // Both readers start before waitFor, so the process can keep writing while this
               // thread waits for it to exit.
               errorGobbler.start();
               outputGobbler.start();
               p.waitFor();
               // The process can exit before its output has been read to the end; join makes the
               // collected text complete before it is taken.
               outputGobbler.join();
               outString = outputGobbler.getOutString();
          }
          catch (Exception e) {
               outString = new StringBuffer().append("[TelroTorImpl] ").append(new Time(System.currentTimeMillis()).toString()).append(": TelroTor exception: ").append(e.getMessage()).toString();
               System.out.println(outString);
               e.printStackTrace();
          }

          System.out.println("Ready with TelroTor");
          //formulate return value
          return outString;
     }

     /**
      *  Looks up the location of a file in files.tab
      *
      *@param  strId                  identifier of the file in files.tab
      *@return                        path to file
      *@exception  java.lang.Exception
      */
     private String getPathFromFile(String strId)
          throws java.lang.Exception {
          // The key is the first tab separated column and the file name the third, taken relative
          // to execPath + "files/". An identifier missing from the table gives null here and a
          // NullPointerException on the next line.
          String[] fileInfo = (String[]) tableFromFile(new StringBuffer().append(execPath).append("files.tab").toString()).get(strId);
          String fileLoc = new StringBuffer().append(execPath).append("files/").append(fileInfo[2]).toString();

          return fileLoc;
     }

     /**
      * Reads a tab separated file into a map from each row's first field to all of its fields. A
      * later row with the same key replaces an earlier one. Errors are printed, not thrown, and
      * the rows read up to then are returned.
      */
     public HashMap tableFromFile(String strFiles) {
        StringTokenizer strTok = null;
        HashMap fileTable = new HashMap();
        int totalNumberOfEntries = 0;
        ArrayList arryFilenames = new ArrayList();
        String strFilename = "";
        try {
            BufferedReader inFile = new BufferedReader(new
                    FileReader(strFilename = strFiles));
            while ((strFilename = inFile.readLine()) != null) {
                arryFilenames.add(strFilename);
                totalNumberOfEntries++;
            }
            inFile.close();

            for (int row = 0; row < totalNumberOfEntries; row++) {
                strTok = new StringTokenizer((String) arryFilenames.get(row), "\t");
                String[] strTempArray = new String[strTok.countTokens()];
                for (int col = 0; col < strTempArray.length; col++) {
                    strTempArray[col] = (String) strTok.nextElement();
                    System.out.println( strTempArray[col]);
                }
                // An empty line has no fields, so indexing [0] throws; that row and every row
                // after it are left out of the map.
                fileTable.put(strTempArray[0], strTempArray);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return fileTable;
    }
     /**
      *  The main program for the TelroTorImpl class
      *
      *@param  args  The command line arguments consists of:
      *<ul>
      *<li>         the rmi server</li>
      *<li>         the path to the executable</li>
      *<li>         the path to the tempfileLocation </li>
      *</ul>
      */
     public static void main(String args[]) {
          String log = "";
          TelroTorImpl obj;
          //check if we have commandline arguments- if not use defaults
          if (args.length != 0) {
               //use commandline arguments
               rmi_server = args[0];
               // Once any argument is given, all three are required. execPath is joined directly
               // with "bin/" and "files.tab", so it needs a trailing slash; tempfilePath gets "/"
               // added, so it needs none.
               execPath = args[1];
               tempfilePath = args[2];
               System.out.println("Using user-specified settings:");
               System.out.println(new StringBuffer().append("rmi_server = ").append(rmi_server).toString());
               System.out.println(new StringBuffer().append("execPath = ").append(execPath).toString());
               System.out.println(new StringBuffer().append("tempfilePath = ").append(tempfilePath).toString());
          } else {
               //set defaults
               rmi_server = "//rmi.example:8080";
               execPath = "/home/example/bin/";
               tempfilePath = "/home/example/temp";
               System.out.println("Using defaults:");
               System.out.println("rmi_server = //rmi.example:8080");
               System.out.println("execPath = /home/example/bin/");
               System.out.println("tempfilePath = /home/example/temp");
          }
          //start service
          if (System.getSecurityManager() == null) {
               // A security manager that is already installed is left in place.
               System.setSecurityManager(new RMISecurityManager());
          }
          try {
               obj = new TelroTorImpl();
               // rebind replaces any object already bound under this name.
               Naming.rebind(new StringBuffer().append(rmi_server).append("/TelroTor").toString(), obj);
               log = "[TelroTorImpl] " + new Time(System.currentTimeMillis()).toString() + ": TelroTor bound in registry";
               System.out.println(log);
          }
          catch (Exception e) {
               log = new StringBuffer().append("[TelroTorImpl] ").append(new Time(System.currentTimeMillis()).toString()).append(": TelroTor exception").append(e.getMessage()).toString();
               System.out.println(log);
               e.printStackTrace();
          }
     }

     private String getPath(String fileID)
          throws java.lang.Exception {
          //use jdbc to get the path of the file
          String dbURL = "jdbc:mysql://db.example/toucan";
          String dbUser = "toucan";
          String dbPasswd = "DB_PASSWORD";
          String tbl_name = "service_files";
          ResultSet rs;
          PreparedStatement s;
          Class.forName("org.gjt.mm.mysql.Driver").newInstance();
          //get a Connection object
          Connection db = DriverManager.getConnection(dbURL, dbUser, dbPasswd);
          String query = "select path from " + tbl_name + " where name = ?";
          s = db.prepareStatement(query);
          s.setString(1, fileID);
          rs = s.executeQuery();
          // Returns the path of the first row whose name equals fileID; with no such row getString
          // throws an SQLException.
          rs.first();

          return rs.getString(1);
     }

     /**
      *  Make a file from a string
      *
      *@param  str               contains raw string data
      *@param  fileName          the file we wish to create
      *@return                   the written file
      *@exception  IOException
      */
     private File stringToFile(String str, File fileName)
          throws IOException {
          //make file from inputstream
          PrintWriter outstream = new PrintWriter(new FileOutputStream(fileName));
          // Splits on '\n' and trims every line, so "\r\n" endings and leading or trailing spaces
          // are dropped. The last segment is always written, so "A \r\nB\n" writes "A", "B" and an
          // empty line.
          int pos = 0;
          for (int i = 0; i < str.length(); i++) {
               if (str.charAt(i) == '\n') {
                    outstream.println(str.substring(pos, i).trim());
                    pos = i + 1;
               }
          }
          outstream.println(str.substring(pos, str.length()).trim());
          outstream.close();
          return fileName;
     }
}
