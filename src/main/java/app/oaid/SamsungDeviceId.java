/*
 * Wraps a binder for the device ID service and fetches one string from it. asInterface picks the
 * local object or a proxy; the proxy's getDeviceId writes the interface token, sends transaction
 * code 1, then reads an exception marker followed by the string result.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SamsungDeviceId extends IInterface {

    public static abstract class SamsungDeviceIdStub extends Binder implements SamsungDeviceId {
        public static SamsungDeviceId asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (iin == null || !(iin instanceof SamsungDeviceId)) {
                return new SamsungDeviceIdProxy(obj);
            }
            return (SamsungDeviceId) iin;
        }

        public static class SamsungDeviceIdProxy implements SamsungDeviceId {
            public IBinder remote;

            public SamsungDeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // The boolean result of transact is ignored, so an unhandled call falls
                    // through to reading an empty reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows, as an exception here, any failure the service reported before the
                    // string.
                    reply.readException();
                    // May be null if the service wrote a null string.
                    return reply.readString();
                } finally {
                    // Runs even when readException throws, so both pooled parcels are always
                    // recycled.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
