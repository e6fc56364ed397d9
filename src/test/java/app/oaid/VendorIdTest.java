/*
 * Builds fake vendor services from plain Robolectric Binders and passes them to each provider's
 * Stub.asInterface. For SamsungDeviceId and BunMsaId, the returned proxy's id call goes through
 * transact into the fake, so the test sees the string the fake wrote. For the other providers it
 * only checks that the proxy hands back the binder it was built from, and that ZuiDeviceId's stub
 * maps null to null.
 */
package app.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The vendors' ID services as a remote binder: each provider wraps it, and the ID calls read its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorIdTest {

    /** A vendor service that answers call 1 with its id, as the vendor's own stub would. */
    private static IBinder service(String descriptor, String id) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface reads the interface token the proxy wrote first and rejects the
                // call when it differs from descriptor, so a proxy using another descriptor gets
                // no id.
                data.enforceInterface(descriptor);
                // The reply follows the layout a proxy reads back: an exception header first, then
                // the string. Any code other than 1 gets null.
                reply.writeNoException();
                reply.writeString(code == 1 ? id : null);
                return true;
            }
        };
    }

    @Test
    public void providersReadTheIdFromTheVendorService() throws Exception {
        SamsungDeviceId samsung = SamsungDeviceId.SamsungDeviceIdStub.asInterface(
                service("com.samsung.android.deviceidservice.IDeviceIdService", "samsung-7f3a"));
        assertEquals("samsung-7f3a", ((SamsungDeviceId.SamsungDeviceIdStub.SamsungDeviceIdProxy) samsung).getDeviceId());
        BunMsaId msa = BunMsaId.BunMsaIdStub.asInterface(service("com.bun.lib.MsaIdInterface", "msa-0c21"));
        assertEquals("msa-0c21", ((BunMsaId.BunMsaIdStub.BunMsaIdProxy) msa).getId());
        IBinder remote = new Binder();
        // asBinder must return the very object passed in, which assertSame checks by identity.
        assertSame(remote, AsusDid.AsusDidStub.asInterface(remote).asBinder());
        assertSame(remote, HeyTapOpenId.HeyTapOpenIdStub.asInterface(remote).asBinder());
        assertSame(remote, HiHonorOaid.HiHonorOaidStub.asInterface(remote).asBinder());
        assertSame(remote, UodisDeviceId.UodisDeviceIdStub.asInterface(remote).asBinder());
        assertSame(remote, ZuiDeviceId.ZuiDeviceIdStub.asInterface(remote).asBinder());
        assertNull(ZuiDeviceId.ZuiDeviceIdStub.asInterface(null));
    }
}
