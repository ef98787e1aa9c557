/*
 * Defines a Binder IPC contract with a single call, basicTypes, that carries an int, long,
 * boolean, float, double and String from one process to another. Stub is the server-side base: a
 * subclass implements basicTypes, and onTransact unpacks each incoming parcel into that call.
 * asInterface gives a client either the Stub object itself, when it lives in the same process, or
 * a Proxy that packs the arguments into a Parcel and sends them through the IBinder. Proxy and
 * onTransact must write and read the fields in exactly the same order and under the same
 * transaction code.
 */
package tb.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterface extends IInterface {

    public static abstract class Stub extends Binder implements IMyAidlInterface{
        /**
         * The proxy writes this as the interface token, and enforceInterface checks it on receipt.
         * It is also the key for queryLocalInterface, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "tb.audio.IMyAidlInterface";
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION+0;// 该方法在onTransact()中的调用编号
        public Stub(){
            // IBinder的唯一标识
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Returns null for a null binder. When the binder was created in this process,
         * queryLocalInterface finds the Stub registered in the constructor and returns it
         * directly, so calls skip parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IMyAidlInterface asInterface(IBinder obj){
            if(obj == null){
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(iin != null && iin instanceof IMyAidlInterface){
                return (IMyAidlInterface)iin;
            }
            return new Proxy(obj);
        }
        private static class Proxy  implements  IMyAidlInterface{
            private IBinder mRemote;
            Proxy(IBinder remote){
                mRemote = remote;
            }
            public IBinder asBinder(){
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            // 申明一个basicTypes方法
            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean,
                                   float aFloat, double aDouble, String aString)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so that enforceInterface in onTransact can reject a
                    // parcel meant for a different interface.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    // Booleans travel as an int, 1 or 0; onTransact turns any non-zero value back
                    // into true.
                    data.writeInt(aBoolean ? 1 : 0);
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);
                    // 通过 TRANSACTION_basicTypes 会调用到 onTransact 方法
                    mRemote.transact(Stub.TRANSACTION_basicTypes, data, reply,// reply获得服务端返回
                            0);
                    // The transact above uses flag 0, so it blocks until the reply is back.
                    // readException then rethrows any exception the server side placed in the
                    // reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    _arg2 = ((0 != data.readInt()) ? true : false);
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
    public void basicTypes(int anInt, long aLong, boolean aBoolean,
                           float aFloat, double aDouble, String aString) throws RemoteException;


}
