/*
 * Declares the client and server plumbing for a unary RPC service named LocatorRpc with two calls,
 * ValidIos and ValidAndroid, each taking its own request message and returning an RpcResult.
 * Method descriptors and the service descriptor are built lazily once and cached in volatile
 * static fields; every stub call, the server binding and the service descriptor fetch them through
 * the same getters. On the client side three stub flavours wrap a Channel and issue calls in
 * callback, blocking or future style. On the server side a subclass of the base class overrides
 * the handlers, bindService routes incoming calls to them through MethodHandlers keyed by integer
 * method ids, and NanoFactory creates empty messages for the marshallers from integer argument
 * ids.
 */
package com.zalsano.locator.rpc.nano;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

public final class LocatorRpcGrpc {

  private LocatorRpcGrpc() {}

  /**
   * Used as the name of the service descriptor, while the method descriptors pass the same literal
   * "LocatorRpc" to generateFullMethodName, giving full names such as LocatorRpc/ValidIos; the two
   * must change together or the descriptors will not match.
   */
  public static final String SERVICE_NAME = "LocatorRpc";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.zalsano.locator.nano.Locator.IosPatcher,
      com.zalsano.locator.nano.Locator.RpcResult> getValidIosMethod;

  /**
   * Returns the cached descriptor, building it on first use with double-checked locking: the
   * unsynchronized read is the fast path once the volatile field is set, and the second read under
   * the class lock stops two racing threads from each building and publishing one. The marshallers
   * parse into empty IosPatcher and RpcResult instances made by NanoFactory from argument ids 0
   * and 1.
   */
  public static io.grpc.MethodDescriptor<com.zalsano.locator.nano.Locator.IosPatcher,
      com.zalsano.locator.nano.Locator.RpcResult> getValidIosMethod() {
    io.grpc.MethodDescriptor<com.zalsano.locator.nano.Locator.IosPatcher, com.zalsano.locator.nano.Locator.RpcResult> getValidIosMethod;
    if ((getValidIosMethod = LocatorRpcGrpc.getValidIosMethod) == null) {
      synchronized (LocatorRpcGrpc.class) {
        if ((getValidIosMethod = LocatorRpcGrpc.getValidIosMethod) == null) {
          // Assigns the static field and the local together so the method returns the value it
          // just published without reading the volatile field again.
          LocatorRpcGrpc.getValidIosMethod = getValidIosMethod = 
              io.grpc.MethodDescriptor.<com.zalsano.locator.nano.Locator.IosPatcher, com.zalsano.locator.nano.Locator.RpcResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "LocatorRpc", "ValidIos"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.<com.zalsano.locator.nano.Locator.IosPatcher>marshaller(
                  new NanoFactory<com.zalsano.locator.nano.Locator.IosPatcher>(ARG_IN_METHOD_VALID_IOS)))
              .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.<com.zalsano.locator.nano.Locator.RpcResult>marshaller(
                  new NanoFactory<com.zalsano.locator.nano.Locator.RpcResult>(ARG_OUT_METHOD_VALID_IOS)))
                  .build();
          }
        }
     }
     return getValidIosMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.zalsano.locator.nano.Locator.AndroidPatcher,
      com.zalsano.locator.nano.Locator.RpcResult> getValidAndroidMethod;

  /**
   * Same lazy, double-checked build as getValidIosMethod, for ValidAndroid with AndroidPatcher
   * requests; its marshallers use argument ids 2 and 3.
   */
  public static io.grpc.MethodDescriptor<com.zalsano.locator.nano.Locator.AndroidPatcher,
      com.zalsano.locator.nano.Locator.RpcResult> getValidAndroidMethod() {
    io.grpc.MethodDescriptor<com.zalsano.locator.nano.Locator.AndroidPatcher, com.zalsano.locator.nano.Locator.RpcResult> getValidAndroidMethod;
    if ((getValidAndroidMethod = LocatorRpcGrpc.getValidAndroidMethod) == null) {
      synchronized (LocatorRpcGrpc.class) {
        if ((getValidAndroidMethod = LocatorRpcGrpc.getValidAndroidMethod) == null) {
          LocatorRpcGrpc.getValidAndroidMethod = getValidAndroidMethod = 
              io.grpc.MethodDescriptor.<com.zalsano.locator.nano.Locator.AndroidPatcher, com.zalsano.locator.nano.Locator.RpcResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "LocatorRpc", "ValidAndroid"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.<com.zalsano.locator.nano.Locator.AndroidPatcher>marshaller(
                  new NanoFactory<com.zalsano.locator.nano.Locator.AndroidPatcher>(ARG_IN_METHOD_VALID_ANDROID)))
              .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.<com.zalsano.locator.nano.Locator.RpcResult>marshaller(
                  new NanoFactory<com.zalsano.locator.nano.Locator.RpcResult>(ARG_OUT_METHOD_VALID_ANDROID)))
                  .build();
          }
        }
     }
     return getValidAndroidMethod;
  }

  /**
   * Filled during class initialization by calling the getter, so this constant and
   * getValidIosMethod() hand out the same descriptor instance.
   */
  @java.lang.Deprecated
  public static final io.grpc.MethodDescriptor<com.zalsano.locator.nano.Locator.IosPatcher,
      com.zalsano.locator.nano.Locator.RpcResult> METHOD_VALID_IOS = getValidIosMethod();

  @java.lang.Deprecated
  public static final io.grpc.MethodDescriptor<com.zalsano.locator.nano.Locator.AndroidPatcher,
      com.zalsano.locator.nano.Locator.RpcResult> METHOD_VALID_ANDROID = getValidAndroidMethod();

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static LocatorRpcStub newStub(io.grpc.Channel channel) {
    return new LocatorRpcStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static LocatorRpcBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new LocatorRpcBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static LocatorRpcFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new LocatorRpcFutureStub(channel);
  }

  /**
   * Each default handler answers with an UNIMPLEMENTED status through asyncUnimplementedUnaryCall,
   * so a subclass serves only the calls it overrides and the rest fail cleanly for the client.
   */
  public static abstract class LocatorRpcImplBase implements io.grpc.BindableService {

    public void validIos(com.zalsano.locator.nano.Locator.IosPatcher request,
        io.grpc.stub.StreamObserver<com.zalsano.locator.nano.Locator.RpcResult> responseObserver) {
      asyncUnimplementedUnaryCall(getValidIosMethod(), responseObserver);
    }

    public void validAndroid(com.zalsano.locator.nano.Locator.AndroidPatcher request,
        io.grpc.stub.StreamObserver<com.zalsano.locator.nano.Locator.RpcResult> responseObserver) {
      asyncUnimplementedUnaryCall(getValidAndroidMethod(), responseObserver);
    }

    /**
     * Final so the routing cannot be changed: each descriptor is paired with a MethodHandlers
     * holding this instance and the matching method id, and the definition is built against
     * getServiceDescriptor(), which lists the same two methods.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getValidIosMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.zalsano.locator.nano.Locator.IosPatcher,
                com.zalsano.locator.nano.Locator.RpcResult>(
                  this, METHODID_VALID_IOS)))
          .addMethod(
            getValidAndroidMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.zalsano.locator.nano.Locator.AndroidPatcher,
                com.zalsano.locator.nano.Locator.RpcResult>(
                  this, METHODID_VALID_ANDROID)))
          .build();
    }
  }

  /**
   * Callback-style client stub: each call returns at once, and the response or error is delivered
   * later to the supplied StreamObserver.
   */
  public static final class LocatorRpcStub extends io.grpc.stub.AbstractStub<LocatorRpcStub> {
    private LocatorRpcStub(io.grpc.Channel channel) {
      super(channel);
    }

    private LocatorRpcStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when options such as a deadline are applied, so every with... method
     * yields a new stub of this same type on the same channel.
     */
    @java.lang.Override
    protected LocatorRpcStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new LocatorRpcStub(channel, callOptions);
    }

    /**
     * A new ClientCall is created for each invocation, taking the call options current for this
     * stub instance.
     */
    public void validIos(com.zalsano.locator.nano.Locator.IosPatcher request,
        io.grpc.stub.StreamObserver<com.zalsano.locator.nano.Locator.RpcResult> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getValidIosMethod(), getCallOptions()), request, responseObserver);
    }

    public void validAndroid(com.zalsano.locator.nano.Locator.AndroidPatcher request,
        io.grpc.stub.StreamObserver<com.zalsano.locator.nano.Locator.RpcResult> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getValidAndroidMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each call holds the calling thread until the single response arrives,
   * and a failed call surfaces as a StatusRuntimeException.
   */
  public static final class LocatorRpcBlockingStub extends io.grpc.stub.AbstractStub<LocatorRpcBlockingStub> {
    private LocatorRpcBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private LocatorRpcBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected LocatorRpcBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new LocatorRpcBlockingStub(channel, callOptions);
    }

    public com.zalsano.locator.nano.Locator.RpcResult validIos(com.zalsano.locator.nano.Locator.IosPatcher request) {
      return blockingUnaryCall(
          getChannel(), getValidIosMethod(), getCallOptions(), request);
    }

    public com.zalsano.locator.nano.Locator.RpcResult validAndroid(com.zalsano.locator.nano.Locator.AndroidPatcher request) {
      return blockingUnaryCall(
          getChannel(), getValidAndroidMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-style client stub: each call returns a ListenableFuture that completes with the
   * response or fails with the call's status, and cancelling the future cancels the call.
   */
  public static final class LocatorRpcFutureStub extends io.grpc.stub.AbstractStub<LocatorRpcFutureStub> {
    private LocatorRpcFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private LocatorRpcFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected LocatorRpcFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new LocatorRpcFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalsano.locator.nano.Locator.RpcResult> validIos(
        com.zalsano.locator.nano.Locator.IosPatcher request) {
      return futureUnaryCall(
          getChannel().newCall(getValidIosMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalsano.locator.nano.Locator.RpcResult> validAndroid(
        com.zalsano.locator.nano.Locator.AndroidPatcher request) {
      return futureUnaryCall(
          getChannel().newCall(getValidAndroidMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids switched on by MethodHandlers.invoke; each must equal the id bindService passes for that
   * method, or the call is dispatched to the wrong handler.
   */
  private static final int METHODID_VALID_IOS = 0;
  private static final int METHODID_VALID_ANDROID = 1;

  /**
   * Ids switched on by NanoFactory.newInstance: even ids make request messages and odd ids make
   * responses, and both response ids produce an RpcResult.
   */
  private static final int ARG_IN_METHOD_VALID_IOS = 0;
  private static final int ARG_OUT_METHOD_VALID_IOS = 1;
  private static final int ARG_IN_METHOD_VALID_ANDROID = 2;
  private static final int ARG_OUT_METHOD_VALID_ANDROID = 3;

  /**
   * Declares all four server call shapes so one class can serve any method kind, though here only
   * the unary invoke has cases; serviceImpl and methodId are fixed at construction.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final LocatorRpcImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(LocatorRpcImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Casts are unchecked but hold because bindService pairs each id with descriptors of the
      // matching types, for example id 0 with IosPatcher requests. An id with no case can only
      // come from a wrong registration, so it fails with AssertionError.
      switch (methodId) {
        case METHODID_VALID_IOS:
          serviceImpl.validIos((com.zalsano.locator.nano.Locator.IosPatcher) request,
              (io.grpc.stub.StreamObserver<com.zalsano.locator.nano.Locator.RpcResult>) responseObserver);
          break;
        case METHODID_VALID_ANDROID:
          serviceImpl.validAndroid((com.zalsano.locator.nano.Locator.AndroidPatcher) request,
              (io.grpc.stub.StreamObserver<com.zalsano.locator.nano.Locator.RpcResult>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The service declares no streaming methods, so this streaming entry point has no cases and
      // every call to it throws AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies empty message instances to the nano marshallers, which parse incoming bytes into
   * them; the id given at construction picks the message class.
   */
  private static final class NanoFactory<T extends com.google.protobuf.nano.MessageNano>
      implements io.grpc.protobuf.nano.MessageNanoFactory<T> {

    private final int id;

    NanoFactory(int id) {
      this.id = id;
    }

    @java.lang.Override
    public T newInstance() {
      Object o = null;
      // The cast to T is only correct when the id matches the type argument, as in the descriptor
      // getters: id 0 with IosPatcher, id 1 or 3 with RpcResult, id 2 with AndroidPatcher.
      switch (id) {
        case ARG_IN_METHOD_VALID_IOS:
        o = new com.zalsano.locator.nano.Locator.IosPatcher();
        break;
        case ARG_OUT_METHOD_VALID_IOS:
        o = new com.zalsano.locator.nano.Locator.RpcResult();
        break;
        case ARG_IN_METHOD_VALID_ANDROID:
        o = new com.zalsano.locator.nano.Locator.AndroidPatcher();
        break;
        case ARG_OUT_METHOD_VALID_ANDROID:
        o = new com.zalsano.locator.nano.Locator.RpcResult();
        break;
        default:
          throw new AssertionError();
      }
      return (T) o;
    }

  }

  /**
   * Cached service descriptor, null until getServiceDescriptor first runs; volatile so other
   * threads see the fully built descriptor once it is published.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the descriptor lazily with the same double-checked locking as the method getters,
   * reading the volatile field into a local so the fast path reads it only once. It pulls both
   * method descriptors through their getters, so calling it first also creates them.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (LocatorRpcGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getValidIosMethod())
              .addMethod(getValidAndroidMethod())
              .build();
        }
      }
    }
    return result;
  }
}
