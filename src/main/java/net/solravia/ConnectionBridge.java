/*
 * Declares operations on OkHttp internals, such as connection pools, lenient header parsing, TLS
 * connection specs, calls, responses and route databases, behind one abstract type. Callers reach
 * them through the static instance, which must hold a concrete subclass before use. Each method
 * passes the OkHttp or connection object it acts on explicitly.
 */
package net.solravia;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import net.connection.RealConnection;
import net.connection.RouteDatabase;
import net.connection.StreamAllocation;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public abstract class ConnectionBridge {

    /**
     * Null until some code assigns a subclass; any call through it before then throws
     * NullPointerException.
     */
    public static ConnectionBridge instance;

    public abstract Socket deduplicate(ConnectionPool pool,
                                       Address address, StreamAllocation streamAllocation);

    public abstract boolean connectionBecameIdle(ConnectionPool pool,
                                                 RealConnection connection);

    public abstract void addLenientHeader(Headers.Builder builder,
                                   String line);

    public abstract void addHeaderLenient(Headers.Builder builder,
                                      String name, String value);

    public abstract void applyConnectionSpec(ConnectionSpec connectionSpec,
                                      SSLSocket sslSocket, boolean isFallback);

    public abstract RealConnection getConnection(ConnectionPool pool,
                                          Address address, StreamAllocation streamAllocation, Route route);

    public abstract void putConnection(ConnectionPool pool, RealConnection connection);

    public abstract Call newCall(OkHttpClient client, Request request);

    public abstract StreamAllocation callEngineGetStreamAllocation(Call call);

    public abstract IOException timeoutExit(Call call, IOException e);

    public abstract boolean equalsNonHost(Address a, Address b);

    public abstract int code(Response.Builder response);

    public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);
}
