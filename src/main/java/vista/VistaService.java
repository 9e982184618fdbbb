/*
 * Client side of the Vista RMI service. run looks up "/Vista" at the registry named by the
 * rmi_server system property and returns the server's string, or a local timestamped message on
 * any failure.
 */
package vista;

import java.rmi.Naming;
import java.sql.Time;

/**
 * Client for the remote Vista service.
 */
public class VistaService {
  
  /**
   * The timestamp is fixed at construction; each call overwrites this field, so an instance keeps
   * its last result.
   */
  private String returnValue = "[VistaService] "+new Time( System.currentTimeMillis() ).toString()+": Return string empty!";
  private String webappPath = "/srv/www/tomcat/webapps/inclusive";
  
  // address of the Vista server
  private String rmi_server = System.getProperty("rmi_server", "//rmi-host.example:8080");
  
  public VistaService() {
  }
  
  //============================================================================
  
  public String run( String fasta1, String fasta2, int start, int end, int winSize, String stepSize, String options ) {
    
    // point to the security policy file
    System.setProperty( "java.security.policy", webappPath+"/vista/policy" );
    
    // The lookup and the remote call share this try, so registry, network and server-side
    // exceptions all come back as a message.
    try {
      System.out.println( "[VistaService] "+new Time( System.currentTimeMillis() ).toString()+": Vista started" );
      
      // retrieve Vista as a remote object:
      Vista vista = (Vista) Naming.lookup( rmi_server+"/Vista" );
      
      // get result
      returnValue = vista.run( fasta1, fasta2, start, end, winSize, stepSize, options );
      
      System.out.println( "[VistaService] "+(new Time( System.currentTimeMillis() )).toString()+": Vista ready" );
    } catch( Exception e ) {
      returnValue = "[VistaService] "+new Time( System.currentTimeMillis() ).toString()+": Vista exception: "+e.getMessage();
      System.out.println( returnValue );
      e.printStackTrace();
    }
    
    return returnValue;
  }
  
  //============================================================================
  
}
