/*
 * Wraps an already created SSL socket and routes each overridden socket and TLS call straight to
 * it, so connection state, streams, session and handshake settings all live in the wrapped socket.
 * The constructor takes a plain Socket and casts it once; after that, every overridden method is a
 * single forwarding call with no state of its own. Methods that are not overridden here fall back
 * to the superclass and act on the wrapper's own socket, which is never connected. A few getters
 * and setters are synchronized on the wrapper itself, matching the signatures they override.
 */
package com.oplus.tblplayer.ssl;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.function.BiFunction;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * 包装一个 SSLSocket，并将所有调用转发给它。
 */
public final class DelegatingSSLSocket extends SSLSocket {
   /**
    * Target of every forwarded call; it is final and set only by the constructor, so one wrapper
    * always speaks for the same socket.
    */
   private final SSLSocket mDelegate;

   /**
    * The cast happens here, so a socket that is not an SSLSocket fails at construction with
    * ClassCastException rather than at first use. A null argument passes the cast and fails with
    * NullPointerException on the first forwarded call. The implicit no-argument super constructor
    * leaves the wrapper's inherited socket unconnected.
    */
   public DelegatingSSLSocket(Socket delegate) {
      mDelegate = (SSLSocket) delegate;
   }

   @Override
   public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
      mDelegate.addHandshakeCompletedListener(listener);
   }

   @Override
   public void bind(SocketAddress localAddress) throws IOException {
      mDelegate.bind(localAddress);
   }

   /**
    * The synchronized modifier takes the wrapper's monitor, not the delegate's. Close, the
    * buffer-size methods and the timeout methods serialize against each other on this object,
    * while the unsynchronized forwards do not take that lock.
    */
   @Override
   public synchronized void close() throws IOException {
      mDelegate.close();
   }

   @Override
   public void connect(SocketAddress remoteAddress) throws IOException {
      mDelegate.connect(remoteAddress);
   }

   @Override
   public void connect(SocketAddress remoteAddress, int timeout) throws IOException {
      mDelegate.connect(remoteAddress, timeout);
   }

   /**
    * The annotation only makes lint flag callers below Android Q. Nothing checks the platform at
    * run time, so a call on an older release goes straight to the delegate.
    */
   @Override @RequiresApi(api = Build.VERSION_CODES.Q)
   public String getApplicationProtocol() {
      return mDelegate.getApplicationProtocol();
   }

   /**
    * Gives back the delegate's channel, which per the Socket contract is null unless the delegate
    * was opened through a channel.
    */
   @Override
   public SocketChannel getChannel() {
      return mDelegate.getChannel();
   }

   @Override
   public boolean getEnableSessionCreation() {
      return mDelegate.getEnableSessionCreation();
   }

   @Override
   public String[] getEnabledCipherSuites() {
      return mDelegate.getEnabledCipherSuites();
   }

   @Override
   public String[] getEnabledProtocols() {
      return mDelegate.getEnabledProtocols();
   }

   @Override @RequiresApi(api = Build.VERSION_CODES.Q)
   public String getHandshakeApplicationProtocol() {
      return mDelegate.getHandshakeApplicationProtocol();
   }

   @Override @RequiresApi(api = Build.VERSION_CODES.Q)
   public BiFunction<SSLSocket, List<String>, String>
   getHandshakeApplicationProtocolSelector() {
      return mDelegate.getHandshakeApplicationProtocolSelector();
   }

   /**
    * Lint restricts this to Android N and later. During a handshake it exposes the delegate's
    * in-progress session.
    */
   @Override @RequiresApi(api = Build.VERSION_CODES.N)
   public SSLSession getHandshakeSession() {
      return mDelegate.getHandshakeSession();
   }

   @Override
   public InetAddress getInetAddress() {
      return mDelegate.getInetAddress();
   }

   /**
    * Hands out the delegate's own stream, so application data never passes through this class.
    * Closing that stream closes the delegate socket and not the wrapper.
    */
   @Override
   public InputStream getInputStream() throws IOException {
      return mDelegate.getInputStream();
   }

   @Override
   public boolean getKeepAlive() throws SocketException {
      return mDelegate.getKeepAlive();
   }

   @Override
   public InetAddress getLocalAddress() {
      return mDelegate.getLocalAddress();
   }

   @Override
   public int getLocalPort() {
      return mDelegate.getLocalPort();
   }

   @Override
   public SocketAddress getLocalSocketAddress() {
      return mDelegate.getLocalSocketAddress();
   }

   @Override
   public boolean getNeedClientAuth() {
      return mDelegate.getNeedClientAuth();
   }

   @Override
   public boolean getOOBInline() throws SocketException {
      return mDelegate.getOOBInline();
   }

   @Override
   public OutputStream getOutputStream() throws IOException {
      return mDelegate.getOutputStream();
   }

   @Override
   public int getPort() {
      return mDelegate.getPort();
   }

   /**
    * Shares the wrapper's lock with the matching setter and with close, so a size read cannot
    * interleave with those calls made through this object.
    */
   @Override
   public synchronized int getReceiveBufferSize() throws SocketException {
      return mDelegate.getReceiveBufferSize();
   }

   @Override
   public SocketAddress getRemoteSocketAddress() {
      return mDelegate.getRemoteSocketAddress();
   }

   @Override
   public boolean getReuseAddress() throws SocketException {
      return mDelegate.getReuseAddress();
   }

   @Override
   public SSLParameters getSSLParameters() {
      return mDelegate.getSSLParameters();
   }

   @Override
   public synchronized int getSendBufferSize() throws SocketException {
      return mDelegate.getSendBufferSize();
   }

   /**
    * Per the SSLSocket contract, this can start the handshake on the delegate and block until it
    * finishes.
    */
   @Override
   public SSLSession getSession() {
      return mDelegate.getSession();
   }

   @Override
   public int getSoLinger() throws SocketException {
      return mDelegate.getSoLinger();
   }

   @Override
   public synchronized int getSoTimeout() throws SocketException {
      return mDelegate.getSoTimeout();
   }

   @Override
   public String[] getSupportedCipherSuites() {
      return mDelegate.getSupportedCipherSuites();
   }

   @Override
   public String[] getSupportedProtocols() {
      return mDelegate.getSupportedProtocols();
   }

   @Override
   public boolean getTcpNoDelay() throws SocketException {
      return mDelegate.getTcpNoDelay();
   }

   @Override
   public int getTrafficClass() throws SocketException {
      return mDelegate.getTrafficClass();
   }

   @Override
   public boolean getUseClientMode() {
      return mDelegate.getUseClientMode();
   }

   @Override
   public boolean getWantClientAuth() {
      return mDelegate.getWantClientAuth();
   }

   @Override
   public boolean isBound() {
      return mDelegate.isBound();
   }

   @Override
   public boolean isClosed() {
      return mDelegate.isClosed();
   }

   @Override
   public boolean isConnected() {
      return mDelegate.isConnected();
   }

   @Override
   public boolean isInputShutdown() {
      return mDelegate.isInputShutdown();
   }

   @Override
   public boolean isOutputShutdown() {
      return mDelegate.isOutputShutdown();
   }

   /**
    * Listeners are added to and removed from the delegate, so removal finds only a listener that
    * was registered through this wrapper or directly on the delegate.
    */
   @Override
   public void removeHandshakeCompletedListener(
      HandshakeCompletedListener listener) {
      mDelegate.removeHandshakeCompletedListener(listener);
   }

   @Override
   public void sendUrgentData(int value) throws IOException {
      mDelegate.sendUrgentData(value);
   }

   @Override
   public void setEnableSessionCreation(boolean enable) {
      mDelegate.setEnableSessionCreation(enable);
   }

   /**
    * The caller's array goes to the delegate unchanged, and the wrapper does no filtering or
    * validation of its own.
    */
   @Override
   public void setEnabledCipherSuites(String[] suites) {
      mDelegate.setEnabledCipherSuites(suites);
   }

   @Override
   public void setEnabledProtocols(String[] protocols) {
      mDelegate.setEnabledProtocols(protocols);
   }

   /**
    * The selector is stored on the delegate, and the delegate decides which socket it passes as
    * the selector's first argument during the handshake.
    */
   @Override @RequiresApi(api = Build.VERSION_CODES.Q)
   public void setHandshakeApplicationProtocolSelector(BiFunction<SSLSocket, List<String>, String> selector) {
      mDelegate.setHandshakeApplicationProtocolSelector(selector);
   }

   @Override
   public void setKeepAlive(boolean keepAlive) throws SocketException {
      mDelegate.setKeepAlive(keepAlive);
   }

   @Override
   public void setNeedClientAuth(boolean need) {
      mDelegate.setNeedClientAuth(need);
   }

   @Override
   public void setOOBInline(boolean oobinline) throws SocketException {
      mDelegate.setOOBInline(oobinline);
   }

   @Override
   public void setPerformancePreferences(int connectionTime, int latency,
                                         int bandwidth) {
      mDelegate.setPerformancePreferences(connectionTime, latency, bandwidth);
   }

   /**
    * Shares the wrapper monitor with the buffer getters and with close.
    */
   @Override
   public synchronized void setReceiveBufferSize(int size) throws SocketException {
      mDelegate.setReceiveBufferSize(size);
   }

   @Override
   public void setReuseAddress(boolean reuse) throws SocketException {
      mDelegate.setReuseAddress(reuse);
   }

   /**
    * Replaces the delegate's parameters as a whole. A later getSSLParameters call reflects
    * whatever the delegate keeps, not a copy held here.
    */
   @Override
   public void setSSLParameters(SSLParameters p) {
      mDelegate.setSSLParameters(p);
   }

   @Override
   public synchronized void setSendBufferSize(int size) throws SocketException {
      mDelegate.setSendBufferSize(size);
   }

   @Override
   public void setSoLinger(boolean on, int timeout) throws SocketException {
      mDelegate.setSoLinger(on, timeout);
   }

   /**
    * The timeout is applied to the delegate, so it governs blocking reads on the stream returned
    * by getInputStream.
    */
   @Override
   public synchronized void setSoTimeout(int timeout) throws SocketException {
      mDelegate.setSoTimeout(timeout);
   }

   @Override
   public void setTcpNoDelay(boolean on) throws SocketException {
      mDelegate.setTcpNoDelay(on);
   }

   @Override
   public void setTrafficClass(int value) throws SocketException {
      mDelegate.setTrafficClass(value);
   }

   @Override
   public void setUseClientMode(boolean mode) {
      mDelegate.setUseClientMode(mode);
   }

   @Override
   public void setWantClientAuth(boolean want) {
      mDelegate.setWantClientAuth(want);
   }

   @Override
   public void shutdownInput() throws IOException {
      mDelegate.shutdownInput();
   }

   @Override
   public void shutdownOutput() throws IOException {
      mDelegate.shutdownOutput();
   }

   /**
    * Runs the handshake on the delegate. Any handshake listeners registered through this wrapper
    * are attached there and are notified by the delegate.
    */
   @Override
   public void startHandshake() throws IOException {
      mDelegate.startHandshake();
   }

   /**
    * Returns the delegate's text, so log output describes the underlying socket and not this
    * wrapper.
    */
   @Override
   public String toString() {
      return mDelegate.toString();
   }
}
