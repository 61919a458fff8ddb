/*
 * Wraps another SSLSocketFactory: cipher suite queries and socket creation go to the delegate, and
 * each resulting SSLSocket is then limited to the protocols in enabledProtocols. Sockets that are
 * not SSLSockets pass through unchanged. All five createSocket overloads follow this same
 * create-then-restrict step.
 */
package ms.bd.transfer;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class TlsProtocolSocketFactory extends SSLSocketFactory {
  /**
   * A one-element protocol list built once when the class loads and shared by every socket this
   * factory returns.
   */
  private static final String[] enabledProtocols = new String[]{(String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin")};

  /**
   * Receives every call, so it must be non-null or each method throws NullPointerException.
   */
  final SSLSocketFactory delegate;

  public TlsProtocolSocketFactory(SSLSocketFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public final String[] getDefaultCipherSuites() {
    return this.delegate.getDefaultCipherSuites();
  }

  @Override
  public final String[] getSupportedCipherSuites() {
    return this.delegate.getSupportedCipherSuites();
  }

  /**
   * Layers TLS over an already connected baseSocket; autoClose decides whether closing the new
   * socket also closes baseSocket.
   */
  @Override
  public final Socket createSocket(Socket baseSocket, String host, int port, boolean autoClose) throws IOException {
    Socket socket =
        this.delegate.createSocket(baseSocket, host, port, autoClose);
    // SSLSocket.setEnabledProtocols throws IllegalArgumentException when the socket does not
    // support a listed protocol, and that exception reaches the caller.
    if (ZeusTransformUtils.instanceOf(socket, SSLSocket.class))
      ((SSLSocket) ZeusTransformUtils.preCheckCast(socket, SSLSocket.class, "com.bytedance.minigame.transfer.plugin")).setEnabledProtocols(enabledProtocols);
    return socket;
  }

  @Override
  public final Socket createSocket(String host, int port) throws IOException {
    Socket socket = this.delegate.createSocket(host, port);
    if (ZeusTransformUtils.instanceOf(socket, SSLSocket.class))
      ((SSLSocket) ZeusTransformUtils.preCheckCast(socket, SSLSocket.class, "com.bytedance.minigame.transfer.plugin")).setEnabledProtocols(enabledProtocols);
    return socket;
  }

  @Override
  public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
    Socket socket =
        this.delegate.createSocket(host, port, localAddress, localPort);
    if (ZeusTransformUtils.instanceOf(socket, SSLSocket.class))
      ((SSLSocket) ZeusTransformUtils.preCheckCast(socket, SSLSocket.class, "com.bytedance.minigame.transfer.plugin")).setEnabledProtocols(enabledProtocols);
    return socket;
  }

  @Override
  public final Socket createSocket(InetAddress address, int port) throws IOException {
    Socket socket = this.delegate.createSocket(address, port);
    if (ZeusTransformUtils.instanceOf(socket, SSLSocket.class))
      ((SSLSocket) ZeusTransformUtils.preCheckCast(socket, SSLSocket.class, "com.bytedance.minigame.transfer.plugin")).setEnabledProtocols(enabledProtocols);
    return socket;
  }

  @Override
  public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    Socket socket =
        this.delegate.createSocket(address, port, localAddress, localPort);
    if (ZeusTransformUtils.instanceOf(socket, SSLSocket.class))
      ((SSLSocket) ZeusTransformUtils.preCheckCast(socket, SSLSocket.class, "com.bytedance.minigame.transfer.plugin")).setEnabledProtocols(enabledProtocols);
    return socket;
  }
}
