/*
 * Dispatches incoming RMI calls to TelvozoImpl's single run method. It reads two strings, three
 * ints and two strings in that order, calls run and writes the returned string back as a normal
 * result. A negative operation number means the method hash identifies the call; otherwise the
 * interface hash must match.
 */
package telvozo;

import java.rmi.Remote;
import java.rmi.server.RemoteCall;

public final class TelvozoImpl_Skel implements java.rmi.server.Skeleton {

	private static final java.rmi.server.Operation[] operations = { new java.rmi.server.Operation(
			"java.lang.String run(java.lang.String, java.lang.String, int, int, int, java.lang.String, java.lang.String)") };

	private static final long interfaceHash = 6407954845898562207L;

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
			throws Exception {
		if (opnum < 0) {
			if (hash == 8454624851173292339L)
				opnum = 0;
			else
				throw new java.rmi.UnmarshalException("invalid method hash");
		} else if (hash != interfaceHash)
			throw new java.rmi.server.SkeletonMismatchException(
					"interface hash mismatch");

		// The cast assumes obj is a TelvozoImpl.
		TelvozoImpl server = (TelvozoImpl) obj;
		switch (opnum) {
		case 0: {
			java.lang.String $param_String_1;
			java.lang.String $param_String_2;
			int $param_int_3;
			int $param_int_4;
			int $param_int_5;
			java.lang.String $param_String_6;
			java.lang.String $param_String_7;
			try {
				java.io.ObjectInput in = call.getInputStream();
				$param_String_1 = (java.lang.String) in.readObject();
				$param_String_2 = (java.lang.String) in.readObject();
				$param_int_3 = in.readInt();
				$param_int_4 = in.readInt();
				$param_int_5 = in.readInt();
				$param_String_6 = (java.lang.String) in.readObject();
				$param_String_7 = (java.lang.String) in.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", e);
			} finally {
				// The input stream is released before run, whether or not reading succeeded.
				call.releaseInputStream();
			}
			// An exception from run, which TelvozoImpl rethrows on any failure, propagates out of
			// dispatch to the RMI runtime.
			java.lang.String $result = server.run($param_String_1,
					$param_String_2, $param_int_3, $param_int_4, $param_int_5,
					$param_String_6, $param_String_7);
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
			// Only operation 0 exists; any other number is rejected.
			throw new java.rmi.UnmarshalException("invalid method number");
		}
	}

	public java.rmi.server.Operation[] getOperations() {
		// Returns a copy, so the static array itself cannot be altered.
		return (java.rmi.server.Operation[]) operations.clone();
	}

}
