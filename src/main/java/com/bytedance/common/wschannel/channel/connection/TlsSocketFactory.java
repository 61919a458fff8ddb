/*
 * Wraps another SSLSocketFactory, passes cipher suite queries and every createSocket overload to
 * it, then limits each resulting SSLSocket to the TLSv1.2 protocol alone. A socket that is not an
 * SSLSocket is returned unchanged.
 */
package com.bytedance.common.wschannel.channel.connection;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 强制使用TLS 1.2进行连接
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Does the real socket creation; this class only changes the protocols of what it returns.
     */
    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing connected socket; autoClose controls whether closing the TLS
        // socket closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * setEnabledProtocols replaces the whole enabled list, so every other protocol version is
     * switched off. It throws IllegalArgumentException if the platform does not support TLSv1.2.
     */
    private Socket enableTls12(Socket socket) {
        if (ZeusTransformUtils.instanceOf(socket, SSLSocket.class)) {
            ((SSLSocket) ZeusTransformUtils.preCheckCast(socket, SSLSocket.class, "com.bytedance.minigame.transfer.plugin")).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }

    private static final String[] TLS_PROTOCOLS = {"TLSv1.2"};
}
