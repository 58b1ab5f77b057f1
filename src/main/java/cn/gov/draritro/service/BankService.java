/*
 * Declares the remote bank-service contract that BankServiceStub dispatches and BankServiceProxy
 * calls across processes. Every method can throw RemoteException when the binder call fails.
 */
package cn.gov.draritro.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Extends IInterface, so each implementation must also expose the IBinder that carries its calls.
 */
public interface BankService extends IInterface {
   byte[] decryptData(byte[] bytes) throws RemoteException;

   byte[] encryptData(byte[] bytes) throws RemoteException;

   String exchangeString(String value) throws RemoteException;

   Map fetchParams(String first, String second) throws RemoteException;

   String getDeviceId() throws RemoteException;

   String getSerialNumber() throws RemoteException;

   boolean isConnected() throws RemoteException;

   boolean isInitialized() throws RemoteException;

   byte[] signData(byte[] bytes, String value) throws RemoteException;

   boolean verifyPackage(String value) throws RemoteException;
}
