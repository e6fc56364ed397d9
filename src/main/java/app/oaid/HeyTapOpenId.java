/*
 * Adapts an IBinder to HeyTapOpenId, returning the local implementation when the binder is in this
 * process and otherwise a proxy holding only the binder.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface HeyTapOpenId extends IInterface {

    public static abstract class HeyTapOpenIdStub extends Binder implements HeyTapOpenId {
        public static HeyTapOpenId asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The descriptor must match the one the service registered, or a same-process binder
            // is proxied instead of returned directly.
            IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iin == null || !(iin instanceof HeyTapOpenId)) {
                return new HeyTapOpenIdProxy(obj);
            }
            return (HeyTapOpenId) iin;
        }

        public static class HeyTapOpenIdProxy implements HeyTapOpenId {
            public IBinder remote;

            public HeyTapOpenIdProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
