/*
 * Wraps another SSLSocketFactory and forwards every socket creation and cipher-suite query to it.
 * Each new socket passes through wrapSocket, which returns it unchanged, so callers get sockets
 * exactly as the delegate made them.
 */
package net.ralmero;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Objects;

import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private static final String[] protocols = {"TLSv1.2"};
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        // A null delegate fails here with NullPointerException rather than on the first socket
        // request.
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
    }

    /**
     * All five createSocket overloads go through this single hook, so any per-socket change would
     * apply in one place.
     */
    private Socket wrapSocket(Socket socket) {
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
        return wrapSocket(delegate.createSocket(host, port, local, localPort));
    }

    @Override
    public Socket createSocket(InetAddress addr, int port) throws IOException {
        return wrapSocket(delegate.createSocket(addr, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAdd, int localPort) throws IOException {
        return wrapSocket(delegate.createSocket(address, port, localAdd, localPort));
    }

    @Override
    public Socket createSocket(Socket sock, String host, int port, boolean autoClose) throws IOException {
        return wrapSocket(delegate.createSocket(sock, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
