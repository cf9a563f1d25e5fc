/*
 * Defines a Binder callback with a success and an error method, plus its Stub and Proxy for
 * calling across processes. A holder of the client's IBinder calls Stub.asInterface and gets a
 * Proxy. The Proxy writes the interface token and the arguments into a Parcel and transacts with
 * the method's code. The client's Stub checks the token in onTransact, reads the arguments back in
 * the same order and dispatches to its implementation. DESCRIPTOR, codes 1 and 2 and the argument
 * order form the contract both sides share.
 */
package cn.vallatia.paime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the chat service reports the outcome of a chat login. Stub runs
 * in the client that registered it and Proxy runs in the service.
 */
public interface AIDLLoginCallback extends IInterface{
    abstract class Stub extends Binder implements AIDLLoginCallback{
        private static final String DESCRIPTOR="cn.vallatia.paime.AIDLLoginCallback";
        static final int TRANSACTION_onLoginSuccess=1;
        static final int TRANSACTION_onLoginError=2;
        public Stub(){
            // Makes queryLocalInterface on this binder return this object, which is how
            // asInterface recognises a caller in the same process.
            this.attachInterface(this,DESCRIPTOR);
        }
        /**
         * Null yields null, a binder in the same process is returned as is, and anything else is
         * wrapped in a Proxy.
         */
        public static AIDLLoginCallback asInterface(IBinder obj){
            if((obj==null)){
                return null;
            }
            IInterface iin=obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder is called directly, without Parcels.
            if(((iin!=null)&&(iin instanceof AIDLLoginCallback))){
                return (AIDLLoginCallback)iin;
            }
            return new AIDLLoginCallback.Stub.Proxy(obj);
        }
        @Override
        public IBinder asBinder(){
            return this;
        }
        @Override
        public boolean onTransact(int code,Parcel data,Parcel reply,int flags) throws RemoteException{
            switch(code){
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onLoginSuccess:{
                    // Throws SecurityException when the token the Proxy wrote is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0=data.readString();
                    this.onLoginSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoginError:{
                    data.enforceInterface(DESCRIPTOR);
                    // errorCode is read before msg because the Proxy's onLoginError writes them in
                    // that order.
                    int _arg0;
                    _arg0=data.readInt();
                    String _arg1;
                    _arg1=data.readString();
                    this.onLoginError(_arg0,_arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code,data,reply,flags);
        }

        private static class Proxy implements AIDLLoginCallback{
            private IBinder mRemote;
            Proxy(IBinder remote){
                mRemote=remote;
            }
            @Override
            public IBinder asBinder(){
                return mRemote;
            }
            public String getInterfaceDescriptor(){
                return Stub.DESCRIPTOR;
            }
            @Override
            public void onLoginSuccess(String userName) throws RemoteException{
                Parcel _data=Parcel.obtain();
                Parcel _reply=Parcel.obtain();
                try{
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(userName);
                    // Blocks until the client's onTransact returns, since flags is 0.
                    mRemote.transact(Stub.TRANSACTION_onLoginSuccess,_data,_reply,0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void onLoginError(int errorCode,String msg) throws RemoteException{
                Parcel _data=Parcel.obtain();
                Parcel _reply=Parcel.obtain();
                try{
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onLoginError,_data,_reply,0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    /**
     * The chat login of userName succeeded.
     */
    void onLoginSuccess(String userName) throws RemoteException;
    /**
     * The chat login failed with the SDK's error code and message.
     */
    void onLoginError(int errorCode,String msg) throws RemoteException;
}
