/*
 * Unmarshals RMI calls for ObdeMexImpl.run. dispatch checks the operation number or the method
 * hash, reads the eleven arguments in declaration order from the call stream, invokes run and
 * writes its String result back. The read order must match the order in which the caller marshals
 * the arguments, because primitives carry no type tags.
 */
package obdemex;

/**
 * Server-side dispatcher for the single remote method of ObdeMexImpl. The operation string
 * and the argument reads must match run's signature exactly.
 */
public final class ObdeMexImpl_Skel implements java.rmi.server.Skeleton {
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.String run(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, int, boolean, int, boolean, boolean)")
    };
    /**
     * Checked when the caller uses operation numbers; a mismatch means the caller was built
     * against a different interface.
     */
    private static final long interfaceHash = 3464925129333770348L;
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
	    if (hash != 2836922967132715229L) {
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
	    
	obdemex.ObdeMexImpl server = (obdemex.ObdeMexImpl) obj;
	switch (op) {
	case 0: {
	    java.lang.String _res;
	    java.lang.String p_0;
	    java.lang.String p_1;
	    java.lang.String p_2;
	    java.lang.String p_3;
	    int p_4;
	    java.lang.String p_5;
	    int p_6;
	    boolean p_7;
	    int p_8;
	    boolean p_9;
	    boolean p_10;
		
	    try {
		java.io.ObjectInput input = call.getInputStream();
		// Only String objects may be deserialized. Filter checks with no class, such as limit
		// checks, are left undecided, and any other class is rejected. Primitive arguments are
		// read without any class resolution.
		if (input instanceof java.io.ObjectInputStream) {
		    ((java.io.ObjectInputStream) input).setObjectInputFilter(info ->
			info.serialClass() == null ? java.io.ObjectInputFilter.Status.UNDECIDED
			: info.serialClass() == java.lang.String.class ? java.io.ObjectInputFilter.Status.ALLOWED
			: java.io.ObjectInputFilter.Status.REJECTED);
		}
		p_0 = (java.lang.String) input.readObject();
		p_1 = (java.lang.String) input.readObject();
		p_2 = (java.lang.String) input.readObject();
		p_3 = (java.lang.String) input.readObject();
		// The primitive reads are interleaved with the object reads in exact declaration order,
		// with subjectMode as the fifth argument.
		p_4 = input.readInt();
		p_5 = (java.lang.String) input.readObject();
		p_6 = input.readInt();
		p_7 = input.readBoolean();
		p_8 = input.readInt();
		p_9 = input.readBoolean();
		p_10 = input.readBoolean();
	    }
	    catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		// Releasing the stream in finally frees it even when unmarshalling fails, and always
		// before run executes.
		call.releaseInputStream();
	    }
	    _res=server.run(p_0, p_1, p_2, p_3, p_4, p_5, p_6, p_7, p_8, p_9, p_10);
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
     * Throws any Throwable without declaring it, which lets getOperations pass checked exceptions
     * on unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
	throw (T) e;
    }
} // class ObdeMexImpl_Skel
