/*
 * Remote interface with a single call that takes six values and returns a String.
 */
package telrotor;

import java.rmi.Remote;

public interface TelroTor extends Remote {
     public String run(String strFasta, String strMtrx, double pseudo, String strBG, String strList, int shift)
          throws Exception;
}
