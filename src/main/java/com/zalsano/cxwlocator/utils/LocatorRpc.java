package com.zalsano.cxwlocator.utils;

import com.zalsano.locator.rpc.nano.LocatorRpcGrpc;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

public class LocatorRpc {

    private ManagedChannel channel;
    private LocatorRpcGrpc.LocatorRpcBlockingStub stub;

    public LocatorRpc(String address, int port) {
        // TLS, so what the app tells the server can't be read or altered on the way.
        channel = ManagedChannelBuilder.forAddress(address, port).useTransportSecurity().build();
        stub = LocatorRpcGrpc.newBlockingStub(channel);
    }

    public void shutdown() {
        if (channel != null) {
            if (!channel.isShutdown()) {
                channel.shutdown();
            }
            channel = null;
        }
        stub = null;
    }

    public LocatorRpcGrpc.LocatorRpcBlockingStub getStub() {
        return stub;
    }

}
