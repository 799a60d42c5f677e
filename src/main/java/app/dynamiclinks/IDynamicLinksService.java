/*
 * Binder interface for the dynamic-links service. Stub.asInterface maps a binder to a same-process
 * implementation when one is registered under the interface descriptor, and otherwise to a Proxy
 * that only holds the remote binder.
 */
package app.dynamiclinks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDynamicLinksService extends IInterface {
    abstract class Stub extends Binder implements IDynamicLinksService {
        /**
         * Returns null for a null binder, so callers must handle a missing service.
         */
        public static IDynamicLinksService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.firebase.dynamiclinks.internal.IDynamicLinksService");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IDynamicLinksService)) {
                return (IDynamicLinksService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        private static class Proxy implements IDynamicLinksService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
