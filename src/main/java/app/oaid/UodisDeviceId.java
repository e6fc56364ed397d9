/*
 * Converts an IBinder into UodisDeviceId, handing back the same-process implementation when there
 * is one and otherwise a proxy that simply keeps the binder for asBinder.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface UodisDeviceId extends IInterface {
    public static abstract class UodisDeviceIdStub extends Binder implements UodisDeviceId {
        public static UodisDeviceId asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Looks up a local object under this descriptor; any miss or type mismatch leads to a
            // proxy.
            IInterface iin = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (iin == null || !(iin instanceof UodisDeviceId)) {
                return new UodisDeviceIdProxy(obj);
            }
            return (UodisDeviceId) iin;
        }

        public static class UodisDeviceIdProxy implements UodisDeviceId {
            public IBinder remote;

            public UodisDeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
