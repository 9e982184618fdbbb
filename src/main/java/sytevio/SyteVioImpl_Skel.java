/*
 * Dispatches RMI calls to SyteVioImpl.run. It validates the operation number or the method hash,
 * reads the eight arguments in declaration order, runs the search and writes the String result
 * back. Any exception thrown by run propagates out of dispatch.
 */
package sytevio;

/**
 * Server-side dispatcher for SyteVioImpl.run. The operation string and the reads must match
 * the interface.
 */
public final class SyteVioImpl_Skel implements java.rmi.server.Skeleton {
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.String run(java.lang.String, int, int, int, boolean, boolean, java.lang.String, int)")
    };
    /**
     * Checked when the caller uses operation numbers; a mismatch means the caller was built
     * against a different interface.
     */
    private static final long interfaceHash = 4350075819422751611L;
    public java.rmi.server.Operation[] getOperations() {
	try {
	    return (java.rmi.server.Operation[]) operations.clone();
	}
	catch (Throwable e) {
	    throw rethrow(e);
	}
    }
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int op, long hash)
	throws java.lang.Exception {
	// A negative op means the caller identifies the method by hash; the one accepted hash maps to
	// operation 0, which is run.
	if (op < 0) {
	    if (hash != 4768420494838943162L) {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	    else {
		op = 0;
	    }
	}
	else {
	    if (hash != interfaceHash) {
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	    }
	}
	    
	sytevio.SyteVioImpl server = (sytevio.SyteVioImpl) obj;
	switch (op) {
	case 0: {
	    java.lang.String _res;
	    java.lang.String p_0;
	    int p_1;
	    int p_2;
	    int p_3;
	    boolean p_4;
	    boolean p_5;
	    java.lang.String p_6;
	    int p_7;
		
	    try {
		java.io.ObjectInput input = call.getInputStream();
		// Only String objects may be deserialized, checks with no class are left undecided and any
		// other class is rejected.
		if (input instanceof java.io.ObjectInputStream) {
		    ((java.io.ObjectInputStream) input).setObjectInputFilter(info ->
			info.serialClass() == null ? java.io.ObjectInputFilter.Status.UNDECIDED
			: info.serialClass() == java.lang.String.class ? java.io.ObjectInputFilter.Status.ALLOWED
			: java.io.ObjectInputFilter.Status.REJECTED);
		}
		p_0 = (java.lang.String) input.readObject();
		// Three ints follow the GFF string, in this order: similarityMetric, alignmentMetric, then
		// pad.
		p_1 = input.readInt();
		p_2 = input.readInt();
		p_3 = input.readInt();
		p_4 = input.readBoolean();
		p_5 = input.readBoolean();
		p_6 = (java.lang.String) input.readObject();
		p_7 = input.readInt();
	    }
	    catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		// Releasing the stream in finally frees it even when unmarshalling fails.
		call.releaseInputStream();
	    }
	    _res=server.run(p_0, p_1, p_2, p_3, p_4, p_5, p_6, p_7);
	    try {
		// true marks the result as a normal return rather than an exception.
		java.io.ObjectOutput output = call.getResultStream(true);
		output.writeObject(_res);
	    }
	    catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	} // switch
    } // dispatch
    /**
     * Throws any Throwable without declaring it, so getOperations can pass checked exceptions on
     * unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
	throw (T) e;
    }
} // class SyteVioImpl_Skel
