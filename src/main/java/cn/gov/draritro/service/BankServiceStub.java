/*
 * Server-side half of the binder contract. A concrete service extends this class, and onTransact
 * turns each incoming transaction code into a call on the matching BankService method, then writes
 * the result to the reply. asInterface is how clients get a BankService from a binder. It returns
 * the local object when one is registered under the descriptor and otherwise a BankServiceProxy.
 */
package cn.gov.draritro.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract class BankServiceStub extends Binder implements BankService {
   /**
    * A null binder gives null, so callers must check the result before use.
    */
   public static BankService asInterface(IBinder binder) {
      BankService service;
      if(binder == null) {
         service = null;
      } else {
         // Returns the registered object only when the binder lives in this process; then calls
         // skip parceling.
         IInterface local = binder.queryLocalInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         if(local != null && local instanceof BankService) {
            service = (BankService)local;
         } else {
            // Any other binder, such as one from another process, is wrapped so that calls go
            // through transact.
            service = new BankServiceProxy(binder);
         }
      }

      return service;
   }

   /**
    * Arguments must be read in the same order the proxy wrote them, because the Parcel is a plain
    * sequential stream.
    */
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean handled;
      switch(code) {
      case 1: {
         // Checks that the caller wrote the matching interface token; a mismatch throws before the
         // method runs.
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         byte[] result = this.encryptData(data.createByteArray());
         // writeNoException must come before the result, since the proxy calls readException first
         // and only then reads the value.
         reply.writeNoException();
         reply.writeByteArray(result);
         handled = true;
         break;
      }
      case 2: {
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         byte[] result = this.decryptData(data.createByteArray());
         reply.writeNoException();
         reply.writeByteArray(result);
         handled = true;
         break;
      }
      case 3: {
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         String result = this.exchangeString(data.readString());
         reply.writeNoException();
         reply.writeString(result);
         handled = true;
         break;
      }
      case 4: {
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         boolean result = this.isConnected();
         reply.writeNoException();
         // Encodes the boolean as 1 or 0 to match the proxy's readInt() != 0.
         reply.writeInt(result ? 1 : 0);
         handled = true;
         break;
      }
      case 5: {
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         boolean result = this.isInitialized();
         reply.writeNoException();
         reply.writeInt(result ? 1 : 0);
         handled = true;
         break;
      }
      case 6: {
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         Map result = this.fetchParams(data.readString(), data.readString());
         reply.writeNoException();
         // The proxy decodes this with readHashMap.
         reply.writeMap(result);
         handled = true;
         break;
      }
      case 7: {
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         byte[] result = this.signData(data.createByteArray(), data.readString());
         reply.writeNoException();
         reply.writeByteArray(result);
         handled = true;
         break;
      }
      case 8: {
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         boolean result = this.verifyPackage(data.readString());
         reply.writeNoException();
         reply.writeInt(result ? 1 : 0);
         handled = true;
         break;
      }
      case 9: {
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         String result = this.getDeviceId();
         reply.writeNoException();
         reply.writeString(result);
         handled = true;
         break;
      }
      case 10: {
         data.enforceInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         String result = this.getSerialNumber();
         reply.writeNoException();
         reply.writeString(result);
         handled = true;
         break;
      }
      // Answers the framework's descriptor query with the same interface string the proxy sends as
      // its token.
      case INTERFACE_TRANSACTION:
         reply.writeString("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
         handled = true;
         break;
      default:
         // Unknown codes go to Binder's own handling, which usually returns false.
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled;
   }
}
