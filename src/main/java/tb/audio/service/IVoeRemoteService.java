/*
 * Defines the cross-process contract for the audio engine: initialise and release it, set buffer
 * sizes, query the version and process id, start and stop recording and playback per user, switch
 * processing features, set an Aecm mode and scale volume. The service process subclasses Stub and
 * implements the twelve abstract methods; onTransact decodes each incoming parcel by transaction
 * code and calls the matching method. Clients get an instance through asInterface, which hands
 * back the Stub itself inside the same process and a Proxy elsewhere. Every Proxy method writes
 * the token and its arguments in a fixed order, makes a blocking transact, and reads the reply in
 * the order onTransact wrote it.
 */
package tb.audio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVoeRemoteService extends IInterface{
    public static abstract class Stub extends  Binder implements IVoeRemoteService{
        /**
         * writeInterfaceToken sends this first in every request, and enforceInterface checks it in
         * each handled case. It is also the key under which the constructor registers the Stub for
         * queryLocalInterface.
         */
        private static final String DESCRIPTOR = "tb.audio.service.IVoeRemoteService";

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, which is 1, so AudioInit is 1 and
         * SetVolumeScaleRatio is 12. Proxy and Stub share these constants, so both processes must
         * be built with the same values or calls land on the wrong method.
         */
        static final int TRANSACTION_AudioInit = (FIRST_CALL_TRANSACTION +0);
        static final int TRANSACTION_AudioUnInit = (FIRST_CALL_TRANSACTION +1);
        static final int TRANSACTION_SetMinBufferSize = (FIRST_CALL_TRANSACTION+2);
        static final int TRANSACTION_GetVersion = (FIRST_CALL_TRANSACTION+3);
        static final int TRANSACTION_StartRecord = (FIRST_CALL_TRANSACTION+4);
        static final int TRANSACTION_StopRecord = (FIRST_CALL_TRANSACTION+5);
        static final int TRANSACTION_SetProcessStatus = (FIRST_CALL_TRANSACTION+6);
        static final int TRANSACTION_SetAecmMode = (FIRST_CALL_TRANSACTION+7);
        static final int TRANSACTION_StartPlay = (FIRST_CALL_TRANSACTION+8);
        static final int TRANSACTION_StopPlay = (FIRST_CALL_TRANSACTION+9);
        static final int TRANSACTION_GetProcessId = (FIRST_CALL_TRANSACTION+10);
        static final int TRANSACTION_SetVolumeScaleRatio = (FIRST_CALL_TRANSACTION+11);

        /**
         * Registering this object under DESCRIPTOR is what lets asInterface return it directly to
         * callers in the same process.
         */
        public Stub(){
            this.attachInterface(this,DESCRIPTOR);
        }

        /**
         * A null binder yields null. If queryLocalInterface finds an object registered under
         * DESCRIPTOR that implements this interface, the caller gets the service object itself and
         * each call is a plain method call on the calling thread. Any other binder is wrapped in a
         * new Proxy.
         */
        public static IVoeRemoteService asInterface(IBinder obj){
            if (obj == null){
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if((iin != null) && (iin instanceof IVoeRemoteService)){
                return ((IVoeRemoteService)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case first checks the token, then reads arguments in the order the Proxy wrote
            // them and calls the implementation. It writes the no-exception marker and only then
            // any result, and returns true to mark the code as handled.
            switch (code){
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_AudioInit:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    String _arg1;
                    _arg0 = data.readString();
                    // Strings are read in the order written: strUPCMap first, then strTBFilter.
                    _arg1 = data.readString();
                    AudioInit(_arg0,_arg1);
                    reply.writeNoException();
                    return true;
                }
                // A call with no arguments still carries the token, so the check runs before
                // AudioUnInit.
                case TRANSACTION_AudioUnInit:{
                    data.enforceInterface(DESCRIPTOR);
                    AudioUnInit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetMinBufferSize:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    int _arg1;
                    _arg0 = data.readInt();
                    _arg1 = data.readInt();
                    // The two ints are passed in the order read: the playback size, then the
                    // record size.
                    SetMinBufferSize(_arg0,_arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetVersion:{
                    data.enforceInterface(DESCRIPTOR);
                    String _result;
                    _result = GetVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_StartRecord:{
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    int _arg1;
                    _arg0 = data.readInt();
                    _arg1 = data.readInt();
                    // The boolean result is written as 1 or 0 after the no-exception marker. For
                    // example, a successful StartRecord(2, 3) arrives as the ints 2 and 3 and
                    // replies with the int 1, which the Proxy reads back as true.
                    boolean _result = StartRecord(_arg0,_arg1);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_StopRecord:
                {
                    boolean _arg0;
                    // The token check comes before the read because the token sits ahead of the
                    // argument in the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int decodes as true, matching the Proxy's 1-or-0 encoding.
                    _arg0 = 0 != data.readInt();
                    StopRecord(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetProcessStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    boolean _arg1;
                    _arg0 = data.readInt();
                    _arg1 = 0 != data.readInt();
                    // The type int comes before the flag, mirroring the Proxy's writes.
                    boolean _result = SetProcessStatus(_arg0,_arg1);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_SetAecmMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = SetAecmMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_StartPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0;
                    arg0 = data.readInt();
                    // Whether playback began is written back as 1 or 0.
                    boolean result = StartPlay(arg0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_StopPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0;
                    arg0 = data.readInt();
                    // StopPlay has no result, so the reply holds only the no-exception marker.
                    StopPlay(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetProcessId: {
                    data.enforceInterface(DESCRIPTOR);
                    // The id is written as a plain int, with no boolean mapping.
                    int result = GetProcessId();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_SetVolumeScaleRatio: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0;
                    float arg1;
                    arg0 = data.readInt();
                    arg1 = data.readFloat();
                    // The value is read with readFloat to match the Proxy's writeFloat; reading it
                    // at a different width would take the wrong bytes.
                    boolean result = SetVolumeScaleRatio(arg0,arg1);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            // Codes not listed here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Inside the service process the Stub is its own binder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Holds the remote binder and turns each interface call into one synchronous transaction;
         * it keeps no other state.
         */
        private static class Proxy implements IVoeRemoteService{
            private IBinder mRemote;
            Proxy(IBinder remote){
                mRemote = remote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            /**
             * Returns the wrapped binder, the same one asInterface was given.
             */
            public IBinder asBinder(){
                return mRemote;
            }

            @Override
            public void AudioInit(String strUPCMap, String strTBFilter) throws RemoteException {
                // Parcels come from a shared pool and are returned in finally, so they are
                // recycled even when transact or readException throws. Neither may be touched
                // after recycle.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(strUPCMap);
                    data.writeString(strTBFilter);
                    // Flag 0 means the call blocks until the service has replied, rather than
                    // being one-way.
                    mRemote.transact(Stub.TRANSACTION_AudioInit,data,reply,0);
                    // Rethrows an exception that the service side placed in the reply. Otherwise
                    // it consumes the no-exception marker, and it must run before any result is
                    // read.
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void AudioUnInit() throws RemoteException {
                // Even with no arguments the token is written, since onTransact enforces it for
                // every handled code.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_AudioUnInit,data,reply,0);
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void SetMinBufferSize(int minSize, int recordSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The two sizes go in playback-then-record order, matching the interface's
                    // parameter names and the Stub's reads.
                    data.writeInt(minSize);
                    data.writeInt(recordSize);
                    mRemote.transact(Stub.TRANSACTION_SetMinBufferSize,data,reply,0);
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String GetVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String strVersion = "";
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_GetVersion,data,reply,0);
                    reply.readException();
                    // readString gives null if the service returned a null string.
                    strVersion = reply.readString();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return  strVersion;
            }

            @Override
            public boolean StartRecord(int nTransType, int nCodecType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply =Parcel.obtain();
                // The result stays false unless the reply int is non-zero; an exception leaves the
                // method before the return.
                boolean bstart = false;
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nTransType);
                    data.writeInt(nCodecType);
                    mRemote.transact(Stub.TRANSACTION_StartRecord,data,reply,0);
                    reply.readException();
                    int nRet = reply.readInt();
                    // Any non-zero reply counts as started; the Stub writes only 1 or 0.
                    if(nRet != 0){
                        bstart = true;
                    }
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return bstart;
            }

            @Override
            public void StopRecord(boolean bTrsType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is sent as 1 or 0 because it is read back with readInt.
                    data.writeInt(bTrsType ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_StopRecord,data,reply,0);
                    reply.readException();

                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean SetProcessStatus(int nType, boolean bEnable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bRet = false;
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nType);
                    data.writeInt(bEnable?1:0);
                    mRemote.transact(Stub.TRANSACTION_SetProcessStatus,data,reply,0);
                    reply.readException();
                    // SetProcessStatus, SetAecmMode, StartPlay and SetVolumeScaleRatio all decode
                    // their reply int the same way: non-zero is true.
                    int n = reply.readInt();
                    if(n != 0){
                        bRet = true;
                    }
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return bRet;
            }

            @Override
            public boolean SetAecmMode(int nMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bRet = false;
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nMode);
                    mRemote.transact(Stub.TRANSACTION_SetAecmMode,data,reply,0);
                    reply.readException();
                    int n = reply.readInt();
                    if(n != 0){
                        bRet = true;
                    }
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return bRet;
            }

            @Override
            public boolean StartPlay(int nUserId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bRet = false;
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nUserId);
                    mRemote.transact(Stub.TRANSACTION_StartPlay,data,reply,0);
                    reply.readException();
                    int n = reply.readInt();
                    if(n != 0){
                        bRet = true;
                    }
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return bRet;
            }

            @Override
            public void StopPlay(int nUserId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The user id is the only argument, and the reply carries no value.
                    data.writeInt(nUserId);
                    mRemote.transact(Stub.TRANSACTION_StopPlay,data,reply,0);
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int GetProcessId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int nId = 0;
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_GetProcessId,data,reply,0);
                    reply.readException();
                    // The id comes straight from the reply int.
                    nId = reply.readInt();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return nId;
            }

            @Override
            public boolean SetVolumeScaleRatio(int nType, float nRatio) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bRet = false;
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(nType);
                    // The ratio is written with writeFloat so the Stub's readFloat stays aligned.
                    data.writeFloat(nRatio);
                    mRemote.transact(Stub.TRANSACTION_SetVolumeScaleRatio,data,reply,0);
                    reply.readException();
                    int n = reply.readInt();
                    if(n != 0){
                        bRet = true;
                    }
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return bRet;
            }
        }
    }


    /**
     * A Stub subclass in the service implements these methods. Even a void method waits for the
     * reply through the Proxy, so callers learn of failures through RemoteException.
     */
    public void AudioInit(String strUPCMap,String strTBFilter) throws RemoteException;
    public void AudioUnInit() throws RemoteException;
    /**
     * The Proxy sends nPlaybackBufSize first, and an implementation receives both values exactly
     * as the client passed them.
     */
    public void SetMinBufferSize(int nPlaybackBufSize,int nRecordBufferSize)throws RemoteException;
    public String GetVersion()throws RemoteException;
    /**
     * Returns true when recording started; TbVoeMgr maps false to -2.
     */
    public boolean StartRecord(int nTransType,int nCodecType)throws RemoteException;
    public void StopRecord(boolean bTransType)throws RemoteException;
    public boolean SetProcessStatus(int nType, boolean bEnable)throws RemoteException;
    public boolean SetAecmMode(int nMode)throws RemoteException;
    public boolean StartPlay(int nUserId)throws RemoteException;
    public void StopPlay(int nUserId)throws RemoteException;
    public int GetProcessId() throws RemoteException;
    public boolean SetVolumeScaleRatio(int nType,float fRatio) throws  RemoteException;
}
