/*
 * Dispatches incoming RMI calls to PriroDorImpl. For each call it reads the arguments from the
 * call stream in declaration order, invokes the matching run overload and writes the returned
 * string back. Operation 0 is the overload that ends with the three filtering flags and the indel
 * and inversion costs. Operation 1 ends with the branch-length flag, the losses-file name and the
 * loss cost. getOperations hands out a copy of the signature list.
 */
package prirodor;

import java.rmi.Remote;
import java.rmi.server.RemoteCall;

public final class PriroDorImpl_Skel implements java.rmi.server.Skeleton {

	/**
	 * The index in this array is the operation number that dispatch switches on.
	 */
	private static final java.rmi.server.Operation[] operations = {
			new java.rmi.server.Operation(
					"java.lang.String run(java.lang.String, java.lang.String, java.lang.String, int, float, float, int, float, boolean, boolean, boolean, float, float)"),
			new java.rmi.server.Operation(
					"java.lang.String run(java.lang.String, java.lang.String, java.lang.String, int, float, float, boolean, java.lang.String, float, int, float)") };

	/**
	 * Compared with the hash sent by callers that pass a non-negative operation number.
	 */
	private static final long interfaceHash = -3137311619032286866L;

	/**
	 * A negative opnum means the caller identified the method by its method hash, which is mapped
	 * to operation 0 or 1; an unknown hash is rejected. A non-negative opnum is used only when the
	 * interface hash matches. Exceptions thrown by run propagate to the RMI runtime.
	 */
	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
			throws Exception {
		if (opnum < 0) {
			if (hash == -1654290627786005636L)
				opnum = 0;
			else if (hash == -3291369675309455496L)
				opnum = 1;
			else
				throw new java.rmi.UnmarshalException("invalid method hash");
		} else if (hash != interfaceHash)
			throw new java.rmi.server.SkeletonMismatchException(
					"interface hash mismatch");

		// The cast assumes obj is a PriroDorImpl; any other type throws ClassCastException.
		PriroDorImpl server = (PriroDorImpl) obj;
		switch (opnum) {
		case 0: {
			java.lang.String $param_String_1;
			java.lang.String $param_String_2;
			java.lang.String $param_String_3;
			int $param_int_4;
			float $param_float_5;
			float $param_float_6;
			int $param_int_7;
			float $param_float_8;
			boolean $param_boolean_9;
			boolean $param_boolean_10;
			boolean $param_boolean_11;
			float $param_float_12;
			float $param_float_13;
			try {
				java.io.ObjectInput in = call.getInputStream();
				// The read order must match the order in which the caller writes the arguments:
				// strings are read as objects and primitives with their own read methods.
				$param_String_1 = (java.lang.String) in.readObject();
				$param_String_2 = (java.lang.String) in.readObject();
				$param_String_3 = (java.lang.String) in.readObject();
				$param_int_4 = in.readInt();
				$param_float_5 = in.readFloat();
				$param_float_6 = in.readFloat();
				$param_int_7 = in.readInt();
				$param_float_8 = in.readFloat();
				$param_boolean_9 = in.readBoolean();
				$param_boolean_10 = in.readBoolean();
				$param_boolean_11 = in.readBoolean();
				$param_float_12 = in.readFloat();
				$param_float_13 = in.readFloat();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				// The input stream is released whether or not reading succeeded, and before run is
				// invoked.
				call.releaseInputStream();
			}
			java.lang.String $result = server.run($param_String_1,
					$param_String_2, $param_String_3, $param_int_4,
					$param_float_5, $param_float_6, $param_int_7,
					$param_float_8, $param_boolean_9, $param_boolean_10,
					$param_boolean_11, $param_float_12, $param_float_13);
			try {
				// Passing true marks this as a normal return rather than an exception result.
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		case 1: {
			java.lang.String $param_String_1;
			java.lang.String $param_String_2;
			java.lang.String $param_String_3;
			int $param_int_4;
			float $param_float_5;
			float $param_float_6;
			boolean $param_boolean_7;
			java.lang.String $param_String_8;
			float $param_float_9;
			int $param_int_10;
			float $param_float_11;
			try {
				java.io.ObjectInput in = call.getInputStream();
				$param_String_1 = (java.lang.String) in.readObject();
				$param_String_2 = (java.lang.String) in.readObject();
				$param_String_3 = (java.lang.String) in.readObject();
				$param_int_4 = in.readInt();
				$param_float_5 = in.readFloat();
				$param_float_6 = in.readFloat();
				$param_boolean_7 = in.readBoolean();
				// In this overload the losses-file name is a string read between the boolean and
				// the loss cost.
				$param_String_8 = (java.lang.String) in.readObject();
				$param_float_9 = in.readFloat();
				$param_int_10 = in.readInt();
				$param_float_11 = in.readFloat();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			java.lang.String $result = server.run($param_String_1,
					$param_String_2, $param_String_3, $param_int_4,
					$param_float_5, $param_float_6, $param_boolean_7,
					$param_String_8, $param_float_9, $param_int_10,
					$param_float_11);
			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return",
						e);
			}
			break;
		}

		default:
			// Any operation number other than 0 or 1 is rejected.
			throw new java.rmi.UnmarshalException("invalid method number");
		}
	}

	public java.rmi.server.Operation[] getOperations() {
		// Returns a copy, so callers cannot replace entries in the shared static array.
		return (java.rmi.server.Operation[]) operations.clone();
	}

}
