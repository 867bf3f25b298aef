package com.zalsano.cxwlocator.stubs;

import com.zalsano.locator.nano.Locator;
import com.zalsano.locator.rpc.nano.LocatorRpcGrpc;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder;
import io.grpc.stub.StreamObserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;

/**
 * Stand-in for the validation server, which can't be had: a gRPC server over TLS on 127.0.0.1 (free
 * port) serving LocatorRpc.ValidAndroid. Its key and certificate are in stubs/validation.p12, which
 * surefire's argLine also names as the JVM's trust store, so the app trusts it. It accepts the
 * chargers it was started with (code 0) and refuses every other one with code 1, which the app
 * remembers as refused.
 */
public class ValidationServer extends LocatorRpcGrpc.LocatorRpcImplBase {
    public static final int ACCEPTED = 0;
    public static final int REFUSED = 1;

    private final Set<String> accepted = new HashSet<>();
    private final Map<String, Integer> asked = new ConcurrentHashMap<>();
    private Server server;

    /**
     * macs with or without ':' separators, as the app sends them without.
     */
    public static ValidationServer start(String... macs) {
        ValidationServer s = new ValidationServer();
        for (String mac : macs) {
            s.accepted.add(plain(mac));
        }
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            s.server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 0))
                    .sslContext(GrpcSslContexts.configure(SslContextBuilder.forServer(kmf)).build())
                    .addService(s).build().start();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    public int port() {
        return server.getPort();
    }

    /**
     * How many requests named this charger.
     */
    public int asked(String mac) {
        return asked.getOrDefault(plain(mac), 0);
    }

    public void stop() {
        server.shutdownNow();
        try {
            server.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void validAndroid(Locator.AndroidPatcher request, StreamObserver<Locator.RpcResult> responseObserver) {
        String locator = plain(request.locator);
        asked.merge(locator, 1, Integer::sum);
        Locator.RpcResult result = new Locator.RpcResult();
        result.code = accepted.contains(locator) ? ACCEPTED : REFUSED;
        responseObserver.onNext(result);
        responseObserver.onCompleted();
    }

    private static String plain(String mac) {
        return mac.replace(":", "").replace("-", "").toUpperCase();
    }
}
