/*
 * Serves Vista over RMI. run writes both client sequences to temp files, launches
 * runVistaLocalStdOut.pl through perl with the step size, options, start, end and window size, and
 * returns the GFF lines the script prints. main sets the registry address, script directory and
 * temp directory, from arguments or built-in defaults, before binding the instance under "/Vista".
 * File names are built from the current milliseconds and the thread id.
 */
package vista;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Time;

/**
 * Runs vista as an RMI server.
 */
public class VistaImpl
extends UnicastRemoteObject
implements Vista {
  
  private static String execPath;
  private static String tempfilePath;
  private static String rmi_server;
  
  //============================================================================
  
  public VistaImpl()
  throws RemoteException {
    super();
  }
  
  //============================================================================
  
  public String run( String fasta1, String fasta2, int start, int end, int winSize, String stepSize, String options )
  throws Exception {
    String returnValue = "";
    String id = "vistaserv_"+System.currentTimeMillis()+"_"+Thread.currentThread().getId();
    returnValue = "[VistaImpl] "+new Time( System.currentTimeMillis() ).toString()+": Return string empty!";
    
    stringToFile( fasta1, new File( tempfilePath+"/vistafasta1_"+id ) );
    stringToFile( fasta2, new File( tempfilePath+"/vistafasta2_"+id ) );
    
    // Each number gets a leading space so the three concatenate as separate words: start 1, end
    // 500 and winSize 100 give " 1 500 100".
    String startS = " "+start;
    
    String endS = " "+end;
    
    String winSizeS = " "+winSize;
    
    try {
      String dist = startS+endS+winSizeS;
      
      // The temp and script directories are passed with trailing slashes, and the sequence files
      // by bare name.
      String comm = "perl "+execPath+"/runVistaLocalStdOut.pl "+tempfilePath+"/ "+execPath+"/ "+"vistafasta1_"+id+" "
      +"vistafasta2_"+id+" "+stepSize+" "+options+dist;
      // The process is started by splitting this string on whitespace, so options holding several
      // words become several arguments, and empty options add none.
      System.out.println( "[VistaImpl] "+new Time( System.currentTimeMillis() ).toString()+": Running command: "+comm );
      
      // the error output goes to this server's own, so that a full pipe cannot stop the program
      Process proc = new ProcessBuilder( comm.split( "\\s+" ) ).redirectError( ProcessBuilder.Redirect.INHERIT ).start();
      
      String tempString = "";
      boolean bDone = false;
      
      // Cleared so that a successful result holds only the collected GFF lines, each ending in
      // '\n'.
      returnValue = "";
      BufferedReader br = new BufferedReader( new InputStreamReader( proc.getInputStream() ) );
      tempString = br.readLine();
      while( tempString != null ) {
        System.out.println( "temp: "+tempString );
        // Lines between "Coming next: GFF" and a line starting with "GFF done" form the result;
        // every other line is only logged.
        if( tempString.startsWith( "Coming next: GFF" ) ) {
          bDone = true;
          // collect the GFF block up to its end marker
          String gffLine = br.readLine();
          while( gffLine != null && !gffLine.startsWith( "GFF done" ) ) {
            System.out.println( "tmp: "+gffLine );
            returnValue += gffLine+'\n';
            gffLine = br.readLine();
          }
        }
        // This marker also counts as success, leaving an empty result.
        if( tempString.startsWith( "0 conserved regions found" ) ) {
          bDone = true;
        }
        tempString = br.readLine();
      }
      br.close();
      // Waiting only after stdout is drained keeps the script from blocking on a full output pipe.
      proc.waitFor();
      
      // Output with neither marker is treated as a failure and turned into the error message
      // below.
      if( !bDone ) {
        throw new Exception( "Something wrong" );
      }
      
    } catch( Exception e ) {
      returnValue = "[VistaImpl] "+new Time( System.currentTimeMillis() ).toString()+": Vista exception: "+e.getMessage();
      System.out.println( returnValue );
      e.printStackTrace();
    }
    
    // trim drops the final '\n' of the GFF block; zero regions gives an empty string.
    return returnValue.trim();
  }
  
  //============================================================================
  
  public static void main( String[] args ) {
    // With no arguments the built-in registry address and directories are used; otherwise the
    // first three arguments are read by position.
    if( args.length != 0 ) {
      // we're given another rmi server
      rmi_server = args[0];
      execPath = args[1];
      tempfilePath = args[2];
      System.out.println( "Using user-specified settings:" );
      System.out.println( "rmi_server = "+rmi_server );
      System.out.println( "execPath = "+execPath );
      System.out.println( "tempfilePath = "+tempfilePath );
    } else {
      System.out.println( "Using defaults:" );
      rmi_server = "//rmi-host.example:8080";
      execPath = "/opt/tools/bin";
      tempfilePath = "/data/temp";
      System.out.println( "rmi_server = //rmi-host.example:8080" );
      System.out.println( "execPath = /opt/tools/bin" );
      System.out.println( "tempfilePath = /data/temp" );
    }
    
    // Create and install a security manager
    if ( System.getSecurityManager() == null ) {
      System.setSecurityManager( new RMISecurityManager() );
    }
    
    try {
      VistaImpl obj = new VistaImpl();
      Naming.rebind( rmi_server+"/Vista", obj );
      System.out.println( "[VistaImpl] "+new Time( System.currentTimeMillis() ).toString()+": Vista bound in registry" );
    } catch( Exception e ) {
      System.out.println( "[VistaImpl] "+new Time( System.currentTimeMillis() ).toString()+": Vista exception"+e.getMessage() );
      e.printStackTrace();
    }
  }
  
  //============================================================================
  
  private File stringToFile( String s, File toFile )
  throws IOException {
    // Same line handling as in IxbeToImpl: each line is trimmed, dropping any '\r', and the text
    // after the last '\n' is always written.
    PrintWriter pw = new PrintWriter( new FileOutputStream( toFile ) );
    int last = 0;
    
    for( int i = 0 ; i < s.length() ; i++ ) {
      if( s.charAt( i ) == '\n' ) {
        pw.println( s.substring( last, i ).trim() );
        last = i+1;
      }
    }
    pw.println( s.substring( last, s.length() ).trim() );
    pw.close();
    
    return( toFile );
  }
  
}
