/*
 * Stand-in for the bank service that another app on the phone provides; that app is not on this
 * machine. It answers every BankService call from its own small state: a device id and serial, a
 * connection flag, a key it encrypts, decrypts and signs with, and the parameters it keeps.
 */
package cn.gov.draritro.service;

import android.os.IBinder;
import android.os.RemoteException;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LocalBankService extends BankServiceStub {
   private final String deviceId;
   private final String serialNumber;
   private final SecretKeySpec key;
   private final Set<String> trustedPackages;
   private final Map<String, String> params = new HashMap<String, String>();
   private boolean connected;
   private String exchanged;

   public LocalBankService(String deviceId, String serialNumber, byte[] key, Set<String> trustedPackages) {
      this.deviceId = deviceId;
      this.serialNumber = serialNumber;
      this.key = new SecretKeySpec(key, "AES");
      this.trustedPackages = trustedPackages;
   }

   public void setConnected(boolean connected) {
      this.connected = connected;
   }

   public void putParam(String name, String value) {
      params.put(name, value);
   }

   public IBinder asBinder() {
      return this;
   }

   public byte[] encryptData(byte[] bytes) throws RemoteException {
      return crypt(Cipher.ENCRYPT_MODE, bytes);
   }

   public byte[] decryptData(byte[] bytes) throws RemoteException {
      return crypt(Cipher.DECRYPT_MODE, bytes);
   }

   /** Keeps the value given and answers the one kept before. */
   public String exchangeString(String value) {
      String previous = exchanged;
      exchanged = value;
      return previous;
   }

   public Map fetchParams(String first, String second) {
      Map<String, String> found = new HashMap<String, String>();
      for (String name : new String[] {first, second}) {
         if (params.containsKey(name)) {
            found.put(name, params.get(name));
         }
      }
      return found;
   }

   public String getDeviceId() {
      return deviceId;
   }

   public String getSerialNumber() {
      return serialNumber;
   }

   public boolean isConnected() {
      return connected;
   }

   public boolean isInitialized() {
      return !params.isEmpty();
   }

   /** HMAC of the data with the service key; the algorithm is named by the caller, e.g. HmacSHA256. */
   public byte[] signData(byte[] bytes, String algorithm) throws RemoteException {
      try {
         Mac mac = Mac.getInstance(algorithm);
         mac.init(key);
         return mac.doFinal(bytes);
      } catch (GeneralSecurityException e) {
         throw new RemoteException(e.getMessage());
      }
   }

   public boolean verifyPackage(String packageName) {
      return trustedPackages.contains(packageName);
   }

   private byte[] crypt(int mode, byte[] bytes) throws RemoteException {
      try {
         Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
         cipher.init(mode, key);
         return cipher.doFinal(bytes);
      } catch (GeneralSecurityException e) {
         throw new RemoteException(e.getMessage());
      }
   }
}
