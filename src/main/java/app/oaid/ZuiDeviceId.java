/*
 * Converts an IBinder into ZuiDeviceId: the local implementation if the binder lives in this
 * process, otherwise a proxy whose only job is holding the binder.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ZuiDeviceId extends IInterface {
    public static abstract class ZuiDeviceIdStub extends Binder implements ZuiDeviceId {
        public static ZuiDeviceId asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process object of the wrong type also falls through to the proxy.
            IInterface iin = obj.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if (iin == null || !(iin instanceof ZuiDeviceId)) {
                return new ZuiDeviceIdProxy(obj);
            }
            return (ZuiDeviceId) iin;
        }

        public static class ZuiDeviceIdProxy implements ZuiDeviceId {
            public IBinder remote;

            public ZuiDeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
