/*
 * Receives a remote call for the server object, checks the operation number or method hash, reads
 * the six arguments in the order of the run signature, calls run on the VelnoRiaImpl and writes
 * its String result back to the caller.
 */
package velnoria;

import java.rmi.server.Skeleton;

public final class VelnoRiaImpl_Skel implements Skeleton {
    /**
     * The index in this array is the opnum that dispatch switches on; run is operation 0.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.String run(java.lang.String, java.lang.String, double, java.lang.String, java.lang.String, int)")
    };
    
    private static final long interfaceHash = 496618501589580759L;
    
    public java.rmi.server.Operation[] getOperations() {
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller named the method by hash; only the one hash accepted here
	// maps to operation 0. A non-negative opnum must come with the matching interface hash.
	if (opnum < 0) {
	    if (hash == -1982009263073950699L) {
		opnum = 0;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	velnoria.VelnoRiaImpl server = (velnoria.VelnoRiaImpl) obj;
	switch (opnum) {
	case 0: // run(String, String, double, String, String, int)
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    double $param_double_3;
	    java.lang.String $param_String_4;
	    java.lang.String $param_String_5;
	    int $param_int_6;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// Arguments must be read in exactly the order and with the same kinds of reads the caller
		// wrote them: strings as objects, the threshold as a double, the size as an int.
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_double_3 = in.readDouble();
		$param_String_4 = (java.lang.String) in.readObject();
		$param_String_5 = (java.lang.String) in.readObject();
		$param_int_6 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released whether or not unmarshalling worked, and before run
		// executes.
		call.releaseInputStream();
	    }
	    // An exception thrown by run is not caught here and propagates to the RMI runtime.
	    java.lang.String $result = server.run($param_String_1, $param_String_2, $param_double_3, $param_String_4, $param_String_5, $param_int_6);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
