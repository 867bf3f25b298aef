// The messages of the LocatorRpc service, in the form protoc's javanano generator writes.

package com.zalsano.locator.nano;

/**
 * Holds the messages as nested protobuf nano types. Each type has public fields and a clear() that
 * sets the defaults. writeTo and computeSerializedSize skip any field left at its default, and
 * mergeFrom reads the input tag by tag until it ends.
 */
@SuppressWarnings("hiding")
public interface Locator {

  // no fields are read or written by this app
  public static final class IosPatcher extends
      com.google.protobuf.nano.MessageNano {

    /**
     * This message has no fields of its own, so every tag goes to parseUnknownField, which skips
     * it, until tag 0 marks the end of the input.
     */
    @Override
    public IosPatcher mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // parseUnknownField returns false on an end-group tag, and that ends this message.
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }
  }

  public static final class AndroidPatcher extends
      com.google.protobuf.nano.MessageNano {

    // optional string androidId = 1;
    public java.lang.String androidId;

    // optional string imei = 2;
    public java.lang.String imei;

    // optional string wlanMac = 3;
    public java.lang.String wlanMac;

    // optional string btMac = 4;
    public java.lang.String btMac;

    // optional string builder = 5;
    public java.lang.String builder;

    // optional string locator = 6;
    public java.lang.String locator;

    // optional string appid = 7;
    public java.lang.String appid;

    // optional string appname = 8;
    public java.lang.String appname;

    /**
     * clear() runs in the constructor so that every string field starts as "" rather than null.
     * writeTo and computeSerializedSize depend on this, because they call equals on each field.
     */
    public AndroidPatcher() {
      clear();
    }

    public AndroidPatcher clear() {
      androidId = "";
      imei = "";
      wlanMac = "";
      btMac = "";
      builder = "";
      locator = "";
      appid = "";
      appname = "";
      // A cachedSize of -1 means the size has not been computed yet; getSerializedSize computes it
      // and stores it here.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A field equal to "" counts as unset and is left out of the output. A field set to null
      // would throw a NullPointerException at this equals call.
      if (!this.androidId.equals("")) {
        output.writeString(1, this.androidId);
      }
      if (!this.imei.equals("")) {
        output.writeString(2, this.imei);
      }
      if (!this.wlanMac.equals("")) {
        output.writeString(3, this.wlanMac);
      }
      if (!this.btMac.equals("")) {
        output.writeString(4, this.btMac);
      }
      if (!this.builder.equals("")) {
        output.writeString(5, this.builder);
      }
      if (!this.locator.equals("")) {
        output.writeString(6, this.locator);
      }
      if (!this.appid.equals("")) {
        output.writeString(7, this.appid);
      }
      if (!this.appname.equals("")) {
        output.writeString(8, this.appname);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must count exactly the fields that writeTo writes, using the same empty-string checks, or
      // the size will not match the bytes written.
      int size = super.computeSerializedSize();
      if (!this.androidId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(1, this.androidId);
      }
      if (!this.imei.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.imei);
      }
      if (!this.wlanMac.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(3, this.wlanMac);
      }
      if (!this.btMac.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(4, this.btMac);
      }
      if (!this.builder.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(5, this.builder);
      }
      if (!this.locator.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(6, this.locator);
      }
      if (!this.appid.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(7, this.appid);
      }
      if (!this.appname.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(8, this.appname);
      }
      return size;
    }

    @Override
    public AndroidPatcher mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, and that completes the message.
          case 0:
            return this;
          default: {
            // An unrecognised field is skipped instead of failing, so a message that carries extra
            // fields still parses.
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A tag is the field number times 8 plus the wire type. Strings use wire type 2, so
          // field 1 is 10, field 2 is 18 and field 8 is 8*8+2 = 66.
          case 10: {
            // If the same field number appears again, the later value overwrites the earlier one.
            this.androidId = input.readString();
            break;
          }
          case 18: {
            this.imei = input.readString();
            break;
          }
          case 26: {
            this.wlanMac = input.readString();
            break;
          }
          case 34: {
            this.btMac = input.readString();
            break;
          }
          case 42: {
            this.builder = input.readString();
            break;
          }
          case 50: {
            this.locator = input.readString();
            break;
          }
          case 58: {
            this.appid = input.readString();
            break;
          }
          case 66: {
            this.appname = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Reads the whole array and throws InvalidProtocolBufferNanoException if the bytes are
     * malformed.
     */
    public static AndroidPatcher parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new AndroidPatcher(), data);
    }

    /**
     * Reads from an existing stream and stops at its end or at an end-group tag.
     */
    public static AndroidPatcher parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new AndroidPatcher().mergeFrom(input);
    }
  }

  /**
   * A reply that carries a single int32 code. A code of 0 is the default and is never written, so
   * it cannot be told apart from an absent field.
   */
  public static final class RpcResult extends
      com.google.protobuf.nano.MessageNano {

    // optional int32 code = 1;
    public int code;

    public RpcResult() {
      clear();
    }

    public RpcResult clear() {
      code = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.code != 0) {
        output.writeInt32(1, this.code);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.code != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.code);
      }
      return size;
    }

    @Override
    public RpcResult mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 with wire type 0, which is a varint.
          case 8: {
            this.code = input.readInt32();
            break;
          }
        }
      }
    }

    public static RpcResult parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RpcResult(), data);
    }

    public static RpcResult parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RpcResult().mergeFrom(input);
    }
  }
}
