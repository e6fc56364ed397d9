/*
 * Wraps a binder for the MsaId service in a proxy whose getId sends transaction code 1 with the
 * interface token and reads one string back. A static defaultImpl, shared by every proxy and read
 * through getDefaultImpl, takes over when transact returns false; it stays null unless other code
 * assigns it.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BunMsaId extends IInterface {

    public static abstract class BunMsaIdStub extends Binder implements BunMsaId {
        public static BunMsaId getDefaultImpl() {
            return BunMsaIdProxy.defaultImpl;
        }

        public static BunMsaId asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.bun.lib.MsaIdInterface");
            if (iin == null || !(iin instanceof BunMsaId)) {
                return new BunMsaIdProxy(obj);
            }
            return (BunMsaId) iin;
        }

        public static class BunMsaIdProxy implements BunMsaId {
            /**
             * Static, so one fallback serves all proxies; while null, a failed transact still
             * reads the reply.
             */
            public static BunMsaId defaultImpl;
            public IBinder remote;

            public BunMsaIdProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    // Reads the reply when transact succeeded or there is no fallback;
                    // readException rethrows any exception the service wrote ahead of the string.
                    if (_status || BunMsaIdStub.getDefaultImpl() == null) {
                        _reply.readException();
                        String _result = _reply.readString();
                        return _result;
                    }
                    // 远程调用失败时交给默认实现处理
                    return ((BunMsaIdProxy) BunMsaIdStub.getDefaultImpl()).getId();
                } finally {
                    // Runs on every exit, the delegated one included, so both parcels taken from
                    // the pool are always returned.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
