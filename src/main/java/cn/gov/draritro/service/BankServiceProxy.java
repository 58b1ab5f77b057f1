/*
 * Client-side half of the binder contract: each BankService call is packed into a Parcel, sent to
 * the remote object with a fixed transaction code, and unpacked from the reply. The codes and
 * argument order here must match the switch in BankServiceStub.onTransact. Every method obtains a
 * request and a reply Parcel and recycles both in a finally block, even when the call throws.
 */
package cn.gov.draritro.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Built only by BankServiceStub.asInterface when the binder is not a same-process BankService.
 */
final class BankServiceProxy implements BankService {
   /**
    * Binder of the remote service; every call is sent through it.
    */
   private IBinder remote;

   BankServiceProxy(IBinder remote) {
      this.remote = remote;
   }

   public IBinder asBinder() {
      return this.remote;
   }

   /**
    * Sent as transaction 2; the stub answers with decryptData on the received bytes.
    */
   public byte[] decryptData(byte[] bytes) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      byte[] result;
      try {
         // The interface token must equal the descriptor the stub checks with enforceInterface, or
         // the remote side rejects the call.
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         data.writeByteArray(bytes);
         // Flags 0 make this a blocking two-way call, so the reply is filled when transact
         // returns.
         this.remote.transact(2, data, reply, 0);
         // Rethrows on this side any exception the remote method reported before the result is
         // read.
         reply.readException();
         // Null input or output travels as a null array, so callers can get null back.
         result = reply.createByteArray();
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   public byte[] encryptData(byte[] bytes) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      byte[] result;
      try {
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         data.writeByteArray(bytes);
         // Transaction 1 maps to encryptData in the stub.
         this.remote.transact(1, data, reply, 0);
         reply.readException();
         result = reply.createByteArray();
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   public String exchangeString(String value) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      String result;
      try {
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         data.writeString(value);
         // Transaction 3 maps to exchangeString in the stub.
         this.remote.transact(3, data, reply, 0);
         reply.readException();
         result = reply.readString();
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   public Map fetchParams(String first, String second) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      Map result;
      try {
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         // The two strings are written in this order, and the stub reads them back in the same
         // order.
         data.writeString(first);
         data.writeString(second);
         this.remote.transact(6, data, reply, 0);
         reply.readException();
         // Reads the map the stub wrote with writeMap; the class loader resolves any custom value
         // types inside it.
         result = reply.readHashMap(this.getClass().getClassLoader());
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   public String getDeviceId() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      String result;
      try {
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         // Transaction 9 sends only the token; getDeviceId takes no arguments.
         this.remote.transact(9, data, reply, 0);
         reply.readException();
         result = reply.readString();
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   public String getSerialNumber() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      String result;
      try {
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         // Transaction 10 maps to getSerialNumber in the stub.
         this.remote.transact(10, data, reply, 0);
         reply.readException();
         result = reply.readString();
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   public boolean isConnected() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      boolean result;
      try {
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         this.remote.transact(4, data, reply, 0);
         reply.readException();
         // Booleans travel as ints: the stub writes 1 for true and 0 for false, so any nonzero
         // value reads as true.
         result = reply.readInt() != 0;
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   public boolean isInitialized() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      boolean result;
      try {
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         // Transaction 5 maps to isInitialized in the stub.
         this.remote.transact(5, data, reply, 0);
         reply.readException();
         result = reply.readInt() != 0;
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   public byte[] signData(byte[] bytes, String value) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      byte[] result;
      try {
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         // Bytes first, then the string; the stub's transaction 7 reads them in this same order.
         data.writeByteArray(bytes);
         data.writeString(value);
         this.remote.transact(7, data, reply, 0);
         reply.readException();
         result = reply.createByteArray();
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }

   public boolean verifyPackage(String value) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      boolean result;
      try {
         data.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         data.writeString(value);
         // Transaction 8 maps to verifyPackage in the stub.
         this.remote.transact(8, data, reply, 0);
         reply.readException();
         result = reply.readInt() != 0;
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }
}
