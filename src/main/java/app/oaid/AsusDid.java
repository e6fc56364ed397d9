/*
 * Turns a raw IBinder into an AsusDid, giving back the in-process object when the binder has one
 * and otherwise a proxy that does nothing but keep the binder.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface AsusDid extends IInterface {

    public static abstract class AsusDidStub extends Binder implements AsusDid {
        public static AsusDid asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null or non-AsusDid local interface means the service lives in another process, so
            // the binder is wrapped instead of cast.
            IInterface iin = obj.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            if (iin == null || !(iin instanceof AsusDid)) {
                return new AsusDidProxy(obj);
            }
            return (AsusDid) iin;
        }

        public static class AsusDidProxy implements AsusDid {
            public IBinder remote;

            public AsusDidProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
