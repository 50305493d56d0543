/*
 * Protocol buffer message holding an optional header (field 1) and a repeated list of raw byte
 * payloads (field 2). It comes with a builder and an adapter that construct, encode, decode and
 * redact the message through the Wire runtime. A message is built either directly, through
 * Builder, or by ProtoAdapter_Request, which reads tags from a ProtoReader into a Builder and then
 * calls buildRequest. Most methods first call PatchProxy.proxy with their own key; when that
 * returns a non-null result, the method returns that result instead of running its body.
 */
package com.bytedance.frameworks.baselib.cls.proto;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class Request extends Message<Request, Request.Builder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared adapter passed to the Message base by every instance; it is the codec for this
     * type's wire format.
     */
    public static final ProtoAdapter<Request> ADAPTER = new ProtoAdapter_Request();
    private static final long serialVersionUID = 0;
    /**
     * Tag 1 is written only when non-null, and it stays null after decoding if the field is
     * absent.
     */
    @WireField(adapter = ".Header#ADAPTER", tag = 1)
    public final Header header;
    /**
     * Tag 2 is written as one length-delimited bytes field per element. It is held as an immutable
     * copy, so later changes to the caller's list do not reach the message.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BYTES", label = WireField.Label.REPEATED, tag = 2)
    public final List<ByteString> data;

    @Override
    public Message.Builder newBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bbe8ed7dab35b825deb2669ca33692be");
        return proxy != null ? (Message.Builder) proxy.result : toBuilder();
    }

    public Request(Header header2, List<ByteString> list) {
        // Builds a message with no unknown fields by delegating with an empty ByteString.
        this(header2, list, ByteString.EMPTY);
    }

    public Request(Header header2, List<ByteString> list, ByteString byteString) {
        super(ADAPTER, byteString);
        this.header = header2;
        this.data = Internal.immutableCopyOf("data", list);
    }

    /**
     * Returns a builder seeded with this message's values. The data is copied into a new mutable
     * list so that edits through the builder leave this message unchanged. Unknown fields are
     * carried over so that re-encoding keeps them.
     */
    public Builder toBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bbe8ed7dab35b825deb2669ca33692be");
        if (proxy != null) {
            return (Builder) proxy.result;
        }
        Builder builder = new Builder();
        builder.header = this.header;
        builder.data = Internal.copyOf("data", this.data);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "fff0dee6a19f95fc195d98f6c879e475");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Request)) {
            return false;
        }
        Request request = (Request) obj;
        // Unknown fields, the header (compared null-tolerantly by Internal.equals) and the data
        // list must all match; the lists are compared element by element, in order.
        if (!unknownFields().equals(request.unknownFields()) || !Internal.equals(this.header, request.header) || !this.data.equals(request.data)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "238691b6fc63b7ce8919380f67992563");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // The computed hash is cached in the inherited hashCode field, where 0 means not yet
        // computed, so a message whose hash really is 0 recomputes it on every call.
        int i = this.hashCode;
        if (i == 0) {
            // Combines as ((unknownHash * 37) + headerHash) * 37 + dataHash, and a null header
            // contributes 0.
            int hashCode = (unknownFields().hashCode() * 37) + (this.header != null ? this.header.hashCode() : 0);
            i = (hashCode * 37) + this.data.hashCode();
            this.hashCode = i;
        }
        return i;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2b73fa1ba1fd8496176359a81170583c");
        if (proxy != null) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        // Each present field is prefixed with ", ", and the replace below swaps the first two
        // characters for "Request{", giving "Request{header=..., data=...}".
        if (this.header != null) {
            sb.append(", header=");
            sb.append(this.header);
        }
        if (!this.data.isEmpty()) {
            sb.append(", data=");
            sb.append(this.data);
        }
        // With no header and empty data the builder is empty, so replace clamps its end index to
        // the length and the result is "Request{}".
        StringBuilder replace = sb.replace(0, 2, "Request{");
        replace.append('}');
        return replace.toString();
    }

    public static final class Builder extends Message.Builder<Request, Builder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public List<ByteString> data = Internal.newMutableList();
        public Header header;

        public Builder header(Header header2) {
            this.header = header2;
            return this;
        }

        /**
         * Rejects a list that contains null elements, then keeps the caller's list itself rather
         * than a copy; the copy is made when the message is built.
         */
        public Builder data(List<ByteString> list) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, "4b7f3b006aa3769fa22a7b2dbb30bba1");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            Internal.checkElementsNotNull(list);
            this.data = list;
            return this;
        }

        public Request buildRequest() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e7694bd8ee37efb629a050fae4b68cd3");
            // Passes on the unknown fields collected during decoding or carried over by toBuilder.
            return proxy != null ? (Request) proxy.result : new Request(this.header, this.data, super.buildUnknownFields());
        }

        @Override
        public Request build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e7694bd8ee37efb629a050fae4b68cd3");
            return proxy != null ? (Request) proxy.result : buildRequest();
        }
    }

    private static final class ProtoAdapter_Request extends ProtoAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        ProtoAdapter_Request() {
            super(FieldEncoding.LENGTH_DELIMITED, Request.class);
        }

        public int encodedSize(Request request) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, "6ef6bc961eb778f4b342ff600f6537a3");
            if (proxy != null) {
                return ((Integer) proxy.result).intValue();
            }
            // The size is the tagged header size (0 when the header is null), plus the tag, length
            // prefix and bytes of every data element, plus the raw length of the unknown fields.
            return (request.header != null ? Header.ADAPTER.encodedSizeWithTag(1, request.header) : 0) + ProtoAdapter.BYTES.asRepeated().encodedSizeWithTag(2, request.data) + request.unknownFields().size();
        }

        public void encode(ProtoWriter protoWriter, Request request) throws IOException {
            if (PatchProxy.proxy(new Object[]{protoWriter, request}, this, changeQuickRedirect, false, "76a5a53f751ee13736e0a655cb4f341d") != null) {
                return;
            }
            // Fields are written in tag order, header first and then data, with unknown fields
            // appended as raw bytes last; encodedSize must stay in step with this.
            if (request.header != null) {
                Header.ADAPTER.encodeWithTag(protoWriter, 1, request.header);
            }
            ProtoAdapter.BYTES.asRepeated().encodeWithTag(protoWriter, 2, request.data);
            protoWriter.writeBytes(request.unknownFields());
        }

        public Request decodeRequest(ProtoReader protoReader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "6d0376a545681fa99aca6bf7dda21cb1");
            if (proxy != null) {
                return (Request) proxy.result;
            }
            Builder builder = new Builder();
            // beginMessage returns a token that must be passed back to endMessage when the tag
            // stream ends.
            long beginMessage = protoReader.beginMessage();
            while (true) {
                int nextTag = protoReader.nextTag();
                // -1 signals that this message has no more fields. The message is built from
                // whatever was collected, so absent fields keep their defaults: a null header and
                // empty data.
                if (nextTag == -1) {
                    protoReader.endMessage(beginMessage);
                    return builder.buildRequest();
                } else if (nextTag == 1) {
                    builder.header(Header.ADAPTER.decode(protoReader));
                } else if (nextTag != 2) {
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                } else {
                    // Each occurrence of tag 2 appends one element, so repeated entries accumulate
                    // in wire order.
                    builder.data.add(ProtoAdapter.BYTES.decode(protoReader));
                }
            }
        }

        /**
         * Returns a copy whose header is redacted by Header's adapter and whose unknown fields are
         * dropped; data is kept as it is.
         */
        public Request redact(Request request) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, "e4624829d0c471b910392d4d33bbda01");
            if (proxy != null) {
                return (Request) proxy.result;
            }
            Builder newBuilder = request.toBuilder();
            if (newBuilder.header != null) {
                newBuilder.header = Header.ADAPTER.redact(newBuilder.header);
            }
            newBuilder.clearUnknownFields();
            return newBuilder.buildRequest();
        }

        @Override
        public Object decode(ProtoReader protoReader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "6d0376a545681fa99aca6bf7dda21cb1");
            if (proxy != null) {
                return proxy.result;
            }
            return decodeRequest(protoReader);
        }

        @Override
        public void encode(ProtoWriter protoWriter, Object obj) throws IOException {
            if (PatchProxy.proxy(new Object[]{protoWriter, obj}, this, changeQuickRedirect, false, "b2f810b422176da56e2e20502e1964a2") != null) {
                return;
            }
            encode(protoWriter, (Request) obj);
        }

        @Override
        public int encodedSize(Object obj) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "77cef697c0d2e2b62de94b1c34afa691");
            if (proxy != null) {
                return ((Integer) proxy.result).intValue();
            }
            return encodedSize((Request) obj);
        }

        @Override
        public Object redact(Object obj) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "50f96ad57b07b374c7ff51c38fc0ac4c");
            if (proxy != null) {
                return proxy.result;
            }
            return redact((Request) obj);
        }
    }
}
