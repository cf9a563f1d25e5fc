/*
 * Defines a cross-process chat service interface on Android Binder. Stub is the service-side base:
 * it reads incoming transactions and dispatches them to the four abstract methods. Proxy is the
 * client side: it writes each call into a Parcel and sends it through transact. asInterface
 * chooses between them. Both sides must agree on the descriptor, the transaction codes and the
 * order of arguments in the Parcel. Every call uses flag 0, so the caller blocks until the reply
 * arrives.
 */
package cn.vallatia.paime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AIDLChatService extends IInterface{
    abstract class Stub extends Binder implements AIDLChatService{
        /**
         * Written first by every Proxy call and checked first by every Stub case, except
         * INTERFACE_TRANSACTION, which returns it instead.
         */
        private static final String DESCRIPTOR="cn.vallatia.paime.AIDLChatService";
        /**
         * Both ends must use the same numbers; 1 is IBinder.FIRST_CALL_TRANSACTION, so the codes
         * follow on from the first user code.
         */
        static final int TRANSACTION_registerCallback=1;
        static final int TRANSACTION_unregisterCallback=2;
        static final int TRANSACTION_login=3;
        static final int TRANSACTION_logout=4;
        /**
         * Registers this object under DESCRIPTOR, so asInterface in the same process finds it
         * through queryLocalInterface and skips Parcel marshalling.
         */
        public Stub(){
            this.attachInterface(this,DESCRIPTOR);
        }
        /**
         * A null binder gives null. A same-process Stub is returned as itself. Any other binder
         * gets a Proxy.
         */
        public static AIDLChatService asInterface(IBinder obj){
            if((obj==null)){
                return null;
            }
            // Non-null only when the binder lives in this process and was attached with this same
            // descriptor.
            IInterface iin=obj.queryLocalInterface(DESCRIPTOR);
            if(((iin!=null)&&(iin instanceof AIDLChatService))){
                return (AIDLChatService)iin;
            }
            return new AIDLChatService.Stub.Proxy(obj);
        }
        @Override
        public IBinder asBinder(){
            return this;
        }
        /**
         * Reads arguments in exactly the order Proxy writes them. Returns true for handled codes
         * and passes unknown codes to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code,Parcel data,Parcel reply,int flags) throws RemoteException{
            switch(code){
                // Answered without enforceInterface, so a caller can ask for the descriptor before
                // it knows the interface.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback:{
                    // Consumes the token written by writeInterfaceToken, leaving the read position
                    // at the first argument, and rejects a mismatched token.
                    data.enforceInterface(DESCRIPTOR);
                    AIDLChatCallback _arg0;
                    // Chat callback first, login callback second; a null binder written by Proxy
                    // decodes back to null here.
                    _arg0=AIDLChatCallback.Stub.asInterface(data.readStrongBinder());
                    AIDLLoginCallback _arg1;
                    _arg1=AIDLLoginCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0,_arg1);
                    // Marks success, so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback:{
                    data.enforceInterface(DESCRIPTOR);
                    AIDLChatCallback _arg0;
                    _arg0=AIDLChatCallback.Stub.asInterface(data.readStrongBinder());
                    AIDLLoginCallback _arg1;
                    _arg1=AIDLLoginCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0,_arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_login:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0=data.readString();
                    String _arg1;
                    _arg1=data.readString();
                    boolean _arg2;
                    // Booleans cross as ints; Proxy writes 1 or 0, and any nonzero value reads as
                    // true.
                    _arg2=(0!=data.readInt());
                    int _arg3;
                    // The delay is passed through with no range check on this side.
                    _arg3=data.readInt();
                    this.login(_arg0,_arg1,_arg2,_arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout:{
                    data.enforceInterface(DESCRIPTOR);
                    this.logout();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code,data,reply,flags);
        }

        private static class Proxy implements AIDLChatService{
            private IBinder mRemote;
            Proxy(IBinder remote){
                mRemote=remote;
            }
            /**
             * Returns the wrapped remote binder, so handing this proxy to another call sends the
             * original binder.
             */
            @Override
            public IBinder asBinder(){
                return mRemote;
            }
            public String getInterfaceDescriptor(){
                return Stub.DESCRIPTOR;
            }
            @Override
            public void registerCallback(AIDLChatCallback msgCallback,AIDLLoginCallback loginCallback) throws RemoteException{
                // Pooled Parcels must be recycled in finally, even if transact or readException
                // throws.
                Parcel _data=Parcel.obtain();
                Parcel _reply=Parcel.obtain();
                try{
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which Stub turns back into null.
                    _data.writeStrongBinder((((msgCallback!=null)?(msgCallback.asBinder()):(null))));
                    _data.writeStrongBinder((((loginCallback!=null)?(loginCallback.asBinder()):(null))));
                    // Flag 0 is a two-way call that waits for the service's reply.
                    mRemote.transact(Stub.TRANSACTION_registerCallback,_data,_reply,0);
                    // Rethrows an exception that the service side wrote into the reply.
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void unregisterCallback(AIDLChatCallback msgCallback,AIDLLoginCallback loginCallback) throws RemoteException{
                Parcel _data=Parcel.obtain();
                Parcel _reply=Parcel.obtain();
                try{
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder((((msgCallback!=null)?(msgCallback.asBinder()):(null))));
                    _data.writeStrongBinder((((loginCallback!=null)?(loginCallback.asBinder()):(null))));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback,_data,_reply,0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void login(String userName,String psw,boolean autoRetry,int delay) throws RemoteException{
                Parcel _data=Parcel.obtain();
                Parcel _reply=Parcel.obtain();
                try{
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(userName);
                    _data.writeString(psw);
                    // Example: autoRetry true is sent as 1, and Stub reads 1 back as true.
                    _data.writeInt(((autoRetry)?(1):(0)));
                    _data.writeInt(delay);
                    mRemote.transact(Stub.TRANSACTION_login,_data,_reply,0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void logout() throws RemoteException{
                Parcel _data=Parcel.obtain();
                Parcel _reply=Parcel.obtain();
                try{
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_logout,_data,_reply,0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    /**
     * Run on a Binder thread when called through a Proxy, and on the caller's thread when
     * asInterface returned a local Stub.
     */
    void registerCallback(AIDLChatCallback msgCallback,AIDLLoginCallback loginCallback) throws RemoteException;
    void unregisterCallback(AIDLChatCallback msgCallback,AIDLLoginCallback loginCallback) throws RemoteException;
    void login(String userName,String psw,boolean autoRetry,int delay) throws RemoteException;
    void logout() throws RemoteException;
}
