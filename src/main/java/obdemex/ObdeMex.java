package obdemex;

import java.rmi.Remote;

/**
 * RMI interface for ObdeMex
 */
public interface ObdeMex extends Remote {
        /**
     * Runs the ObdeMex with the specified parameters
     *
     * @param gffString gff file as a string
     * @param tab Tab delimited file of MotifComparison/Promomer source files
	 * @param MC_motifs Motifs from matlab files of Motif Comparison
	 * @param subject key of the subject database in files.tab
     * @param promFunction Use PROMOmer for Tf interactions
	 * @param boundaryMaxDist Maximum distance to scan from boundary for predicted interactions
	 * @return GFF file as a String
     */
    public String run(String gffString, String tab, String MC_motifs, String subject, int subjectMode, String motifs, int minB, boolean promFunction, int boundaryMaxDist, boolean boundaryBoost, boolean mss) throws Exception;

     // ObdeMex constant values
    final public static int GFFSTRING		= 0x01; 
    /**
     * subjectMode values for run. ObdeMexImpl scans only LOCALEMBLDBPATH and EMBLSTRING. Any
     * other mode gets the "Return string empty!" placeholder back without any scanning.
     */
    final public static int LOCALGFFDBNAME  = 0x02; 
    final public static int LOCALEMBLDBPATH = 0x03; 
    final public static int EMBLSTRING      = 0x04; 
}
