/*
 * Stand-in for the hardware security module that com.mellebex.hsm.Jmj talks to over TCP, a device
 * this machine lacks. It listens on a free loopback port and answers the DES command Jmj sends for
 * 03.48 and CAT_TP packets (71: encrypt or decrypt data with the key given, single DES or 3DES, ECB
 * or CBC with the IV given), computing with the keys in the command; any other command gets "E".
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Hsm implements Runnable {
    private final ServerSocket server;

    public Hsm() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "hsm-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[4096];
                int n = in.read(buffer);
                OutputStream out = socket.getOutputStream();
                out.write(SimCard.bytes(answer(SimCard.hex(java.util.Arrays.copyOf(buffer, Math.max(n, 0))))));
                out.flush();
            } catch (IOException e) {
                // the server was closed, or the client went away
            }
        }
    }

    /** 71 | key index (2) | key (16) | IV (8) | 1 encrypt, 0 decrypt | key type | length (2) | data */
    static String answer(String command) {
        if (!command.startsWith("71") || command.length() < 64) {
            return "4501";
        }
        String key = command.substring(6, 38);
        String iv = command.substring(38, 54);
        boolean encrypt = command.substring(54, 56).equals("01");
        int keyType = Integer.parseInt(command.substring(56, 58), 16);
        int length = Integer.parseInt(command.substring(58, 62), 16);
        String data = command.substring(62, 62 + 2 * length);
        try {
            // key types: 0 3DES ECB, 1 3DES CBC, 2 DES ECB, 3 DES CBC
            boolean single = keyType >= 2;
            boolean cbc = keyType % 2 == 1;
            String algorithm = single ? "DES" : "DESede";
            byte[] k = SimCard.bytes(single ? key.substring(0, 16) : key + key.substring(0, 16));
            Cipher cipher = Cipher.getInstance(algorithm + (cbc ? "/CBC/NoPadding" : "/ECB/NoPadding"));
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (cbc) {
                cipher.init(mode, new SecretKeySpec(k, algorithm), new IvParameterSpec(SimCard.bytes(iv)));
            } else {
                cipher.init(mode, new SecretKeySpec(k, algorithm));
            }
            String result = SimCard.hex(cipher.doFinal(SimCard.bytes(data)));
            return "41" + String.format("%04X", result.length() / 2) + result;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "4502";
        }
    }
}
