/*
 * Remote interface that takes two FASTA texts with settings and returns text.
 */
package telvozo;

import java.rmi.Remote;

public interface Telvozo extends Remote {

	public String run(String fasta1, String fasta2, int max, int index, int cycle, String sequenceName1, String sequenceName2)	throws Exception;

}
