/*
 * Receives binder transactions for a callback interface and forwards them to a handler. An
 * interface query is answered with the descriptor. The first call code reads a result code and an
 * optional bundle and passes them to the handler, and all other codes go to Binder's default
 * handling.
 */
package remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackStub extends Binder implements CallbackInterface {

    public final CallbackHandler handler;

    public CallbackStub(CallbackHandler handler) {
        this.handler = handler;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Every user call code must carry the matching interface token; otherwise enforceInterface
        // throws SecurityException.
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
        }

        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }

        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }

        int resultCode = data.readInt();
        // readTypedObject returns null when the sender wrote a null marker, so the handler must
        // accept a null bundle.
        Bundle resultData = data.readTypedObject(Bundle.CREATOR);

        handler.onCallback(resultCode, resultData);
        return true;
    }

    public static final int NO_FLAGS = 0;
}
