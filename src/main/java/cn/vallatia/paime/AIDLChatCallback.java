/*
 * Defines a two-method Binder callback for chat events and the marshalling on both sides of the
 * process boundary. A holder of a remote IBinder goes through Stub.asInterface to get a Proxy. The
 * Proxy's methods pack an interface token and the arguments into a Parcel and send them with the
 * method's transaction code. The receiving Stub's onTransact checks the token, unpacks the
 * arguments in the same order and calls the concrete implementation. DESCRIPTOR, the transaction
 * codes and the argument order are a contract: changing one side without the other breaks the
 * calls.
 */
package cn.vallatia.paime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the chat service hands incoming messages to its clients. Stub
 * runs in the client that registered it and Proxy runs in the service.
 */
public interface AIDLChatCallback extends IInterface{
    abstract class Stub extends Binder implements AIDLChatCallback{
        private static final String DESCRIPTOR="cn.vallatia.paime.AIDLChatCallback";
        /**
         * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, and must be the same numbers
         * in Stub and Proxy.
         */
        static final int TRANSACTION_onReceiveHxNewMsg=1;
        static final int TRANSACTION_onReceiveHxCmdMsg=2;
        public Stub(){
            // Registers this object as the local implementation, so queryLocalInterface returns it
            // and same-process callers skip Parcels entirely.
            this.attachInterface(this,DESCRIPTOR);
        }
        /**
         * Null yields null, a binder in the same process is returned as is, and anything else is
         * wrapped in a Proxy.
         */
        public static AIDLChatCallback asInterface(IBinder obj){
            if((obj==null)){
                return null;
            }
            IInterface iin=obj.queryLocalInterface(DESCRIPTOR);
            if(((iin!=null)&&(iin instanceof AIDLChatCallback))){
                return (AIDLChatCallback)iin;
            }
            return new AIDLChatCallback.Stub.Proxy(obj);
        }
        @Override
        public IBinder asBinder(){
            return this;
        }
        @Override
        public boolean onTransact(int code,Parcel data,Parcel reply,int flags) throws RemoteException{
            switch(code){
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onReceiveHxNewMsg:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0=data.readString();
                    this.onReceiveHxNewMsg(_arg0);
                    // Writes the marker that the Proxy's readException reads to learn the call
                    // returned normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReceiveHxCmdMsg:{
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the Proxy wrote them.
                    String _arg0;
                    _arg0=data.readString();
                    int _arg1;
                    _arg1=data.readInt();
                    String _arg2;
                    _arg2=data.readString();
                    String _arg3;
                    _arg3=data.readString();
                    this.onReceiveHxCmdMsg(_arg0,_arg1,_arg2,_arg3);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder, which serves the framework's own codes and
            // otherwise returns false.
            return super.onTransact(code,data,reply,flags);
        }

        private static class Proxy implements AIDLChatCallback{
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
            public void onReceiveHxNewMsg(String msgId) throws RemoteException{
                // Parcels come from a pool and are given back by recycle in the finally block,
                // even when transact throws.
                Parcel _data=Parcel.obtain();
                Parcel _reply=Parcel.obtain();
                try{
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(msgId);
                    // Flags 0 makes the call synchronous: it blocks until the remote onTransact
                    // has returned.
                    mRemote.transact(Stub.TRANSACTION_onReceiveHxNewMsg,_data,_reply,0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void onReceiveHxCmdMsg(String action,int type,String from,String to) throws RemoteException{
                Parcel _data=Parcel.obtain();
                Parcel _reply=Parcel.obtain();
                try{
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Written in the order the Stub reads them: action, type, from, to.
                    _data.writeString(action);
                    _data.writeInt(type);
                    _data.writeString(from);
                    _data.writeString(to);
                    mRemote.transact(Stub.TRANSACTION_onReceiveHxCmdMsg,_data,_reply,0);
                    _reply.readException();
                }finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    /**
     * A new message arrived; msgId looks it up in the chat SDK.
     */
    void onReceiveHxNewMsg(String msgId) throws RemoteException;
    /**
     * A command message arrived: its action, its type attribute and its sender and receiver.
     */
    void onReceiveHxCmdMsg(String action,int type,String from,String to) throws RemoteException;
}
