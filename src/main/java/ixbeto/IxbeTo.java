/*
 * Remote interface for running IxbeTo on sequence text for one species.
 */
package ixbeto;

import java.rmi.Remote;

public interface IxbeTo
extends Remote {
  
  public String run( String fasta, String species ) throws Exception;
  
}
