/*
 * Serves IxbeTo over RMI. run writes the client's sequence text to a temp file, runs the IxbeTo
 * executable on it with the species, and returns the masked sequence and GFF results wrapped in
 * IxbeToOutput, FASTA and GFF tags. main must fill the static registry address, executable
 * directory and temp directory from its arguments, and bind the instance under "/IxbeTo", before
 * run can build its paths. Each call names its files from the current milliseconds and the thread
 * id.
 */
package ixbeto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;

/**
 * Runs IxbeTo as an RMI server.
 */
public class IxbeToImpl
extends UnicastRemoteObject
implements IxbeTo {
  
  /**
   * Set once by main and shared by every call to run.
   */
  private static String execPath;
  private static String tempfilePath;
  private static String rmi_server;
  
  //============================================================================
  
  public IxbeToImpl()
  throws RemoteException {
    super();
  }
  
  //============================================================================
  
  /**
   * Run IxbeTo
   */
  public String run( String fasta, String species )
  throws Exception {
    String returnValue = "";
    String id = "RMserv_"+System.currentTimeMillis()+"_"+Thread.currentThread().getId();
    returnValue = "[IxbeToImpl] "+new Time( System.currentTimeMillis() ).toString()+": Return string empty!";
    
    // This write sits outside the try, so a failure to write the input file is thrown to the RMI
    // caller instead of becoming an error string.
    stringToFile( fasta, new File( tempfilePath+"/repeatmaskerfasta_"+id ) );
    
    try {
      // build the command to be run
      String comm = execPath+"/IxbeTo -gff "+tempfilePath+"/repeatmaskerfasta_"+id+" -species "+species;
      // The joined command is only logged; the process is started from cmdArray, so a species
      // containing spaces stays one argument.
      System.out.println( "[IxbeToImpl] "+new Time( System.currentTimeMillis() ).toString()+": Running command: "+comm );
      
      String[] cmdArray = { execPath+"/IxbeTo", "-gff", tempfilePath+"/repeatmaskerfasta_"+id, "-species", species };
      // the program's output goes to this server's own, so that a full pipe cannot stop it
      Process proc = new ProcessBuilder( cmdArray ).redirectOutput( ProcessBuilder.Redirect.INHERIT ).redirectError( ProcessBuilder.Redirect.INHERIT ).start();
      proc.waitFor();
      
      // Reads the files at the input path plus .masked and .out.gff, e.g.
      // repeatmaskerfasta_RMserv_7_3.masked for id RMserv_7_3.
      returnValue = this.createXMLString( tempfilePath+"/repeatmaskerfasta_"+id+".masked",
      tempfilePath+"/repeatmaskerfasta_"+id+".out.gff" );
      
    } catch( Exception e ) {
      // Any failure in starting the program or reading the masked file comes back to the caller as
      // this timestamped message, not as an exception.
      returnValue = "[IxbeToImpl] "+new Time( System.currentTimeMillis() ).toString()+": IxbeTo exception: "+e.getMessage();
      System.out.println( returnValue );
      e.printStackTrace();
    }
    
    return returnValue;
  }
  
  //============================================================================
  
  public static void main( String[] args ) {
    // Arguments are read by position as registry address, executable directory and temp directory;
    // with none, the fields stay null.
    if( args.length != 0 ) {
      // we're given another rmi server
      rmi_server = args[0];
      execPath = args[1];
      tempfilePath = args[2];
      System.out.println( "Using user-specified settings:" );
      System.out.println( "rmi_server = "+rmi_server );
      System.out.println( "execPath = "+execPath );
      System.out.println( "tempfilePath = "+tempfilePath );
    }
    
    // Create and install a security manager
    if ( System.getSecurityManager() == null ) {
      System.setSecurityManager( new RMISecurityManager() );
    }
    
    try {
      IxbeToImpl obj = new IxbeToImpl();
      Naming.rebind( rmi_server+"/IxbeTo", obj );
      System.out.println( "[IxbeToImpl] "+new Time( System.currentTimeMillis() ).toString()+": IxbeTo bound in registry" );
    } catch( Exception e ) {
      System.out.println( "[IxbeToImpl] "+new Time( System.currentTimeMillis() ).toString()+": IxbeTo exception"+e.getMessage() );
      e.printStackTrace();
    }
  }
  
  //============================================================================
  
  private String getPath( String organism )
  throws Exception {
    // Returns the path column of the first service_files row whose name matches organism, using a
    // parameterized query.
    String url = "jdbc:mysql://db-host.example/toucan";
    String userName = "DB_USER";
    String password = "DB_PASSWORD";
    String tablename = "service_files";
    
    Class.forName( "org.gjt.mm.mysql.Driver" ).newInstance();
    Connection con = DriverManager.getConnection( url, userName, password );
    PreparedStatement statement = con.prepareStatement( "select path from "+tablename+" where name = ?" );
    statement.setString( 1, organism );
    ResultSet result = statement.executeQuery();
    result.first();
    return( result.getString( 1 ) );
  }
  
  //============================================================================
  
  private String createXMLString( String fastafile, String gfffile )
  throws IOException {
    // The masked file must exist, and its absence throws to run; a missing GFF file is instead
    // reported inside the GFF tags.
    String returnValue = "<IxbeToOutput>\n<FASTA>\n";
    
    {
      BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream( new File( fastafile ) ) ) );
      String line = br.readLine();
      while( line != null ) {
        // Each line is re-terminated with '\n', so the result ends in a newline whatever the
        // file's own line endings were.
        returnValue += line+'\n';
        line = br.readLine();
      }
      br.close();
      returnValue += "</FASTA>\n<GFF>\n";
    }
    
    try {
      BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream( new File( gfffile ) ) ) );
      String line = br.readLine();
      while( line != null ) {
        returnValue += line+'\n';
        line = br.readLine();
      }
      br.close();
    } catch( FileNotFoundException e ) {
      // this can happen sometimes, if there are no repeats
      returnValue += "No repeats found\n";
    }
    
    returnValue += "</GFF>\n</IxbeToOutput>\n";
    return returnValue;
  }
  
  //============================================================================
  
  private File stringToFile( String s, File toFile )
  throws IOException {
    // Each line of s is trimmed, which also drops a trailing '\r', and is then written with
    // println. Example: "  >a\r\nACGT \n" gives the lines ">a", "ACGT" and an empty last line.
    PrintWriter pw = new PrintWriter( new FileOutputStream( toFile ) );
    int last = 0;
    
    for( int i = 0 ; i < s.length() ; i++ ) {
      if( s.charAt( i ) == '\n' ) {
        pw.println( s.substring( last, i ).trim() );
        last = i+1;
      }
    }
    // The text after the last '\n' is always written, even when empty, so input that ends in a
    // newline gains a blank final line.
    pw.println( s.substring( last, s.length() ).trim() );
    pw.close();
    
    return( toFile );
  }
  
}
