/*
 * Remote interface for running Vista on two sequences with coordinate and window settings.
 */
package vista;

import java.rmi.Remote;

public interface Vista
extends Remote {
  
  public String run( String fasta1, String fasta2, int start, int end, int winSize, String stepSize, String options )
  throws Exception;
  
}
