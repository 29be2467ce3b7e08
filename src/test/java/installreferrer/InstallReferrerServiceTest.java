/*
 * Tests the binder interface of the install-referrer service. Stub.asInterface gives null for a
 * null binder, the object itself when the binder carries it under the descriptor, and a proxy
 * otherwise. ServiceBinder stands in for the service side: it parses each request as the service
 * must and records what arrived. The tests check the transaction code, the flag-then-Bundle layout
 * of the argument, and how results, null results and exceptions come back.
 */
package installreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerServiceTest {
    /**
     * Both sides must use this same interface token, or enforceInterface on the receiving side
     * rejects the call.
     */
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    /** A binder on the service side: answers call 1 with the referrer, or an error. */
    private static class ServiceBinder extends Binder {
        int code;
        boolean argumentPresent;
        String argumentValue;
        boolean fail;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            data.enforceInterface(DESCRIPTOR);
            // A nullable Bundle travels as an int flag, nonzero when present, followed by the
            // Bundle itself; a null request writes only the flag 0.
            argumentPresent = data.readInt() != 0;
            if (argumentPresent) {
                argumentValue = Bundle.CREATOR.createFromParcel(data).getString("package_name");
            }
            if (fail) {
                // The exception goes into the reply header, and the caller sees it thrown again
                // with the same type, which remoteExceptionReachesTheCaller checks.
                reply.writeException(new IllegalStateException("no referrer"));
                return true;
            }
            reply.writeNoException();
            // The package name "none" selects the empty reply: the flag 0 and no Bundle, which the
            // proxy turns into a null result.
            if ("none".equals(argumentValue)) {
                reply.writeInt(0);
            } else {
                Bundle result = new Bundle();
                result.putString("install_referrer", "utm_source=test");
                reply.writeInt(1);
                result.writeToParcel(reply, 0);
            }
            return true;
        }
    }

    private static Bundle request(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("package_name", packageName);
        return bundle;
    }

    @Test
    public void asInterfaceGivesNullForNullAndTheLocalObjectInProcess() {
        assertNull(InstallReferrerService.Stub.asInterface(null));
        InstallReferrerService.Stub local = new InstallReferrerService.Stub() {
            @Override
            public Bundle getInstallReferrer(Bundle bundle) {
                return bundle;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        // Registering the object under the descriptor marks it as local, so asInterface hands back
        // the object itself instead of wrapping it in a proxy.
        local.attachInterface(local, DESCRIPTOR);
        assertSame(local, InstallReferrerService.Stub.asInterface(local));
    }

    @Test
    public void proxySendsTokenAndBundleAsCallOneAndReturnsTheReply() throws RemoteException {
        ServiceBinder binder = new ServiceBinder();
        // A plain Binder with no attached interface is not local, so asInterface wraps it in a
        // proxy whose asBinder is that same binder.
        InstallReferrerService proxy = InstallReferrerService.Stub.asInterface(binder);
        assertSame(binder, proxy.asBinder());

        Bundle result = proxy.getInstallReferrer(request("shoot.extreme"));
        assertEquals(1, binder.code);
        assertTrue(binder.argumentPresent);
        assertEquals("shoot.extreme", binder.argumentValue);
        assertEquals("utm_source=test", result.getString("install_referrer"));

        assertNull(proxy.getInstallReferrer(request("none")));
        // A null request still reaches the service, carrying only the flag, so argumentPresent
        // turns false.
        proxy.getInstallReferrer(null);
        assertTrue(!binder.argumentPresent);
    }

    @Test
    public void remoteExceptionReachesTheCaller() {
        ServiceBinder binder = new ServiceBinder();
        binder.fail = true;
        InstallReferrerService proxy = InstallReferrerService.Stub.asInterface(binder);
        assertThrows(IllegalStateException.class, () -> proxy.getInstallReferrer(request("shoot.extreme")));
    }
}
