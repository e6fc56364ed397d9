/*
 * Adapts an IBinder to HiHonorOaid: a same-process binder yields its own implementation, while a
 * remote one is wrapped in a proxy that only stores it.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface HiHonorOaid extends IInterface {

    public static abstract class HiHonorOaidStub extends Binder implements HiHonorOaid {

        public static class HiHonorOaidProxy implements HiHonorOaid {
            public IBinder remote;

            public HiHonorOaidProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }

        /**
         * A null binder gives null; a local interface of another type is treated like a remote
         * binder and wrapped.
         */
        public static HiHonorOaid asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.cloudservice.oaid.IOAIDService");
            if (iin == null || !(iin instanceof HiHonorOaid)) {
                return new HiHonorOaidProxy(obj);
            }
            return (HiHonorOaid) iin;
        }
    }
}
