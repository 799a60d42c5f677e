/*
 * Binder interface for passing an object across processes under a fixed descriptor. A local stub
 * registers itself so that asInterface returns it directly in the same process, while a binder
 * from elsewhere is wrapped in a Proxy.
 */
package app.wrapper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;

public interface ObjectWrapper extends IInterface {
    abstract class ObjectWrapperStub extends Binder implements ObjectWrapper {
        public ObjectWrapperStub() {
            // Without this registration queryLocalInterface would return null, and asInterface
            // would wrap even a local stub in a Proxy.
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @NonNull
        public static ObjectWrapper asInterface(@NonNull IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // instanceof is false for null, so an unregistered or foreign binder falls through to
            // the Proxy.
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Wraps a binder from another process; it only hands that binder back.
         */
        private static class Proxy implements ObjectWrapper {
            private final IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
