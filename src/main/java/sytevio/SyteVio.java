/*
 * Remote interface for running a GFF module search that returns GFF text.
 */
package sytevio;

import java.rmi.Remote;

public interface SyteVio extends Remote {
	public String run(String gffString, int similarityMetric, int alignmentMetric, int pad, boolean useLowerLimit, boolean onlyModuleList, String listOfModules, int maxMSS) throws Exception;
}
