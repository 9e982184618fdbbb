/*
 * Calls the remote SyteVio search through a registry lookup and returns its GFF text, or an error
 * message if the lookup or the call fails.
 */
package sytevio;

import java.rmi.Naming;
import java.sql.Time;

/**
 * Client for the remote SyteVio. The lookup name must match the name bound by
 * SyteVioImpl.main.
 */
public class SyteVioService {
	private String returnValue;
	private String webappPath = "/srv/www/tomcat/webapps/inclusive";
	private String classesDir = "/home/user2/Projects/toucan/files/";
	private String classesFiles = "all_with63";
	/**
	 * Read once per instance from the rmi_server system property, falling back to the default URL.
	 */
	private String rmi_server = System.getProperty("rmi_server", "//rmihost.example:8080");

	public SyteVioService() {
		// Serves as the reply until a call replaces it; the field keeps the last reply across
		// calls.
		returnValue = "[SyteVioService] " + new Time(System.currentTimeMillis()).toString() + ": Return string empty!";
	}

	public String run(String gffString, double baseOverlap, int similarityMetric, int alignmentMetric, double minRelAlph, boolean useMACleanup, boolean useLowerLimit, String listOfModules, int maxGAP, int maxClassGAP, int maxMSS, double maxMA) {
		SyteVio modsch = null;
		try {
			System.out.println("[SyteVioService] " + new Time(System.currentTimeMillis()).toString() + ": SyteVio started");
			modsch = (SyteVio) Naming.lookup(rmi_server + "/SyteVio");
			// maxGAP is sent as pad, and onlyModuleList is always true.
			returnValue = modsch.run(gffString, similarityMetric, alignmentMetric, maxGAP, useLowerLimit, true, listOfModules, maxMSS);
			System.out.println("[SyteVioService] " + new Time(System.currentTimeMillis()).toString() + ": SyteVio ready");
		}
		catch (Exception exc) {
			// Failures become the returned message instead of being thrown.
			returnValue = "[SyteVioService] " + new Time(System.currentTimeMillis()).toString() + ": SyteVio exception: " + exc.getMessage();
			System.out.println(returnValue);
			exc.printStackTrace();
		}
		return returnValue;
	}
}
