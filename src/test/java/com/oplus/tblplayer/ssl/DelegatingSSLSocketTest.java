/*
 * Checks that DelegatingSSLSocket passes calls through to the SSLSocket it wraps. Settings and
 * close made on the wrapper must show on both the wrapper and the raw socket, and a real TLS
 * exchange over loopback must work through it. The second test uses a context from loopbackTls on
 * both ends, so each side trusts the other's self-signed key.
 */
package com.oplus.tblplayer.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/** Plain JUnit: the wrapper needs no Android. */
public class DelegatingSSLSocketTest {
    @Test
    public void settingsAndCloseReachTheWrappedSocket() throws Exception {
        // An unconnected socket is enough, because only settings and close are checked here.
        SSLSocket raw = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        DelegatingSSLSocket socket = new DelegatingSSLSocket(raw);
        String[] protocols = {"TLSv1.2"};
        // Any supported suite works. Enabling just one makes the array comparison prove an exact
        // pass-through.
        String[] suites = {raw.getSupportedCipherSuites()[0]};

        socket.setEnabledProtocols(protocols);
        socket.setEnabledCipherSuites(suites);
        // A factory-made socket starts in client mode, so reading false afterwards shows the
        // change reached raw.
        socket.setUseClientMode(false);
        socket.setSoTimeout(1234);

        // Each value is read from raw to show the setter was delegated, and from the wrapper to
        // show the getter was.
        assertArrayEquals(protocols, raw.getEnabledProtocols());
        assertArrayEquals(protocols, socket.getEnabledProtocols());
        assertArrayEquals(suites, raw.getEnabledCipherSuites());
        assertArrayEquals(suites, socket.getEnabledCipherSuites());
        assertFalse(raw.getUseClientMode());
        assertFalse(socket.getUseClientMode());
        assertEquals(1234, raw.getSoTimeout());
        assertEquals(1234, socket.getSoTimeout());

        socket.close();
        assertTrue(raw.isClosed());
        assertTrue(socket.isClosed());
    }

    @Test
    public void aConnectionThroughTheWrapperHandshakesAndCarriesDataBothWays() throws Exception {
        SSLContext tls = loopbackTls();
        // Port 0 takes a free port on the loopback address, with a backlog of 1 for the single
        // client.
        try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The server side runs on the common pool: accept blocks until the client connects,
            // then it reads one line and replies "pong " plus that line.
            CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
                try (Socket peer = server.accept()) {
                    peer.setSoTimeout(5000);
                    String line = new BufferedReader(new InputStreamReader(
                            peer.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    OutputStream out = peer.getOutputStream();
                    out.write(("pong " + line + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    return line;
                } catch (Exception e) {
                    // Checked exceptions are wrapped so they surface from received.get as an
                    // ExecutionException.
                    throw new RuntimeException(e);
                }
            });

            // The socket is created unconnected so that connect, with its 5000 ms timeout, also
            // goes through the wrapper.
            DelegatingSSLSocket socket = new DelegatingSSLSocket(tls.getSocketFactory().createSocket());
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    server.getLocalPort()), 5000);
            socket.setSoTimeout(5000);
            // The explicit handshake ensures getSession reports the negotiated protocol, which
            // this test requires to be TLSv1.3.
            socket.startHandshake();
            assertEquals("TLSv1.3", socket.getSession().getProtocol());

            // The newline ends the server's readLine; flush pushes the bytes out before the reply
            // is awaited.
            socket.getOutputStream().write("ping\n".getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            InputStream in = socket.getInputStream();
            assertEquals("pong ping", new BufferedReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).readLine());
            // Waits up to 10 s for the server side, which confirms it read exactly "ping".
            assertEquals("ping", received.get(10, TimeUnit.SECONDS));
            socket.close();
        }
    }

    /** A TLS context whose key and trust are one self-signed key made here with the JDK's keytool. */
    private static SSLContext loopbackTls() throws Exception {
        File dir = Files.createTempDirectory("tls").toFile();
        File store = new File(dir, "loopback.p12");
        char[] pass = "changeit".toCharArray();
        // Runs the JDK's own keytool to make one EC secp256r1 key pair for CN=localhost in a
        // PKCS12 store.
        Process keytool = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "loopback", "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        // With stderr merged into stdout, reading to end of stream keeps keytool from blocking on
        // a full pipe and returns once it exits.
        keytool.getInputStream().readAllBytes();
        // A nonzero exit fails the test here, before the store is read.
        assertEquals(0, keytool.waitFor());

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store.toPath())) {
            keys.load(in, pass);
        }
        // The files are deleted once the store is in memory, so nothing is left in the temp
        // directory.
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust material, so the self-signed certificate is its own trust
        // anchor on both ends.
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the context use its default source.
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }
}
