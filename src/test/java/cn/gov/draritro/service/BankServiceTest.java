/*
 * Tests the bank service by calling it through a binder round trip. BankServiceStub.asInterface
 * turns a LocalBankService host into a client, and each test calls the client and compares the
 * answer with the host's state. Values set on the host through setConnected and putParam are read
 * back through the client. The crypto calls are checked by decrypting what was encrypted and by
 * recomputing the HMAC locally with the same key.
 */
package cn.gov.draritro.service;

import static org.junit.Assert.*;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every call goes through BankServiceProxy, a Parcel, transact and BankServiceStub.onTransact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankServiceTest {
   /**
    * Sixteen bytes, a valid AES-128 key length. The same array goes to the host and to the local
    * HMAC check, so the two tags can match.
    */
   private static final byte[] KEY = "0123456789abcdef".getBytes();

   private final LocalBankService host = new LocalBankService("DEV-01", "SN-0042", KEY,
         new HashSet<String>(Collections.singletonList("cn.gov.ralvivan")));
   private final BankService client = BankServiceStub.asInterface(host);

   @Test
   public void aClientReachesTheServiceThroughTheProxy() {
      assertTrue(client instanceof BankServiceProxy);
      // A null binder yields null rather than a proxy.
      assertNull(BankServiceStub.asInterface(null));
   }

   @Test
   public void identityAndStateCallsRoundTrip() throws Exception {
      assertEquals("DEV-01", client.getDeviceId());
      assertEquals("SN-0042", client.getSerialNumber());
      // Starts false and flips only after the host changes it, so the client reads live host state
      // on each call.
      assertFalse(client.isConnected());
      host.setConnected(true);
      assertTrue(client.isConnected());
      // The check turns true once both merchant and terminal are put on the host.
      assertFalse(client.isInitialized());
      host.putParam("merchant", "M1");
      host.putParam("terminal", "T9");
      assertTrue(client.isInitialized());
      // Only keys the host holds come back: currency was never put, so the map holds merchant
      // alone.
      Map params = client.fetchParams("merchant", "currency");
      assertEquals(Collections.singletonMap("merchant", "M1"), params);
      // Each exchange returns the string passed in the call before: null the first time, then a.
      assertNull(client.exchangeString("a"));
      assertEquals("a", client.exchangeString("b"));
      assertTrue(client.verifyPackage("cn.gov.ralvivan"));
      assertFalse(client.verifyPackage("com.example.other"));
   }

   @Test
   public void cryptoCallsCarryBytesBothWays() throws Exception {
      byte[] plain = "card 6222".getBytes();
      byte[] sealed = client.encryptData(plain);
      assertFalse(Arrays.equals(plain, sealed));
      assertArrayEquals(plain, client.decryptData(sealed));
      Mac mac = Mac.getInstance("HmacSHA256");
      // The Mac uses the same KEY bytes as the host, so the expected tag depends only on KEY and
      // the plain bytes.
      mac.init(new SecretKeySpec(KEY, "AES"));
      assertArrayEquals(mac.doFinal(plain), client.signData(plain, "HmacSHA256"));
   }
}
