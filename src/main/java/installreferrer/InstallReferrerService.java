/*
 * Binder interface for asking a remote service for install-referrer data as a Bundle.
 * Stub.asInterface returns the binder's own local implementation when one matches the descriptor,
 * and otherwise wraps the binder in Proxy. Proxy writes the interface token and an optional Bundle
 * into a Parcel, sends transaction 1, rethrows any remote exception and reads back an optional
 * Bundle.
 */
package installreferrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface
{
    Bundle getInstallReferrer(final Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements InstallReferrerService
    {
        public static InstallReferrerService asInterface(final IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            final IInterface localInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            // A matching in-process object is used directly, which skips parceling altogether.
            if (localInterface != null && localInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) localInterface;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements InstallReferrerService
        {
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle getInstallReferrer(final Bundle bundle) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    if (bundle != null) {
                        // A leading 1 or 0 marks whether a Bundle follows, and the reply uses the
                        // same flag for its own Bundle.
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking two-way call that waits for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // Must come before reading the payload, so that a remote exception is rethrown
                    // here as a local one.
                    reply.readException();
                    Bundle result;
                    if (reply.readInt() != 0) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                    }
                    else {
                        result = null;
                    }
                    return result;
                }
                finally {
                    // Both parcels are recycled on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
