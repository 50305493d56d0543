/*
 * Holds one protobuf message as an immutable Wire Message with four optional fields: a nested
 * Header, a log type string, an unsigned event time and raw content bytes. Builder collects field
 * values and build() creates the message. ProtoAdapter_EncryptData, exposed as ADAPTER, converts
 * between the message and its wire bytes. It keeps fields with unrecognised tags as unknown
 * fields, so they survive a decode and re-encode. newBuilder copies a message back into a Builder,
 * which redact relies on. Most methods, apart from constructors and Builder setters, first ask
 * PatchProxy for a replacement result and use it when one is returned.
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

import okio.ByteString;

public final class EncryptData extends Message<EncryptData, EncryptData.Builder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Single shared adapter; it is handed to the superclass in the constructor and serves
     * encoding, decoding and size checks for this type.
     */
    public static final ProtoAdapter<EncryptData> ADAPTER = new ProtoAdapter_EncryptData();

    private static final long serialVersionUID = 0L;

    /**
     * Proto defaults; the constructor and decode keep unset fields as null instead of these
     * values, and encode then leaves null fields out.
     */
    public static final Long DEFAULT_EVENT_TIME = 0L;

    public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;

    public static final String DEFAULT_LOG_TYPE = "";

    @WireField(
            tag = 1,
            adapter = ".Header#ADAPTER"
    )
    public final Header header;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String log_type;

    /**
     * Unsigned 64-bit on the wire but held in a signed Long, so values of 2^63 and above read as
     * negative.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long event_time;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final ByteString content;

    public EncryptData(Header header, String log_type, Long event_time, ByteString content) {
        this(header, log_type, event_time, content, ByteString.EMPTY);
    }

    /**
     * unknownFields keeps the raw bytes of unrecognised tags; encode writes them back after the
     * known fields.
     */
    public EncryptData(Header header, String log_type, Long event_time, ByteString content, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.header = header;
        this.log_type = log_type;
        this.event_time = event_time;
        this.content = content;
    }

    /**
     * Copies every field and the unknown fields, so newBuilder().build() yields a message equal to
     * this one.
     */
    public Builder newBuilder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c8147ab5874239e6492cd0444d1c0233");
        if(result != null) {
            return (Builder)result.result;
        }
        Builder builder = new Builder();
        builder.header = this.header;
        builder.log_type = this.log_type;
        builder.event_time = this.event_time;
        builder.content = this.content;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "0260070096c2ca762bc71645d47aaf9a");
        if(result != null) {
            return ((Boolean)result.result).booleanValue();
        } else if(other == this) {
            return true;
        } else if(!(other instanceof EncryptData)) {
            return false;
        } else {
            EncryptData o = (EncryptData)other;
            // Unknown fields are compared first, then each field is compared null-safely through
            // Internal.equals; the first mismatch returns false.
            return !this.unknownFields().equals(o.unknownFields())?false:(!Internal.equals(this.header, o.header)?false:(!Internal.equals(this.log_type, o.log_type)?false:(!Internal.equals(this.event_time, o.event_time)?false:Internal.equals(this.content, o.content))));
        }
    }

    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3ba443c09c942d283b51bc1f7149705d");
        if(proxyResult != null) {
            return ((Integer)proxyResult.result).intValue();
        } else {
            // The hash is cached in the inherited hashCode field, where 0 means not yet computed;
            // a message whose hash really is 0 recomputes on each call and gets the same value,
            // because the fields are final.
            int result = this.hashCode;
            if(result == 0) {
                result = this.unknownFields().hashCode();
                // Each step multiplies by 37 and adds the next field's hash, or 0 for null, so a
                // running hash h becomes h*37 plus the next value and field order matters.
                result = result * 37 + (this.header != null?this.header.hashCode():0);
                result = result * 37 + (this.log_type != null?this.log_type.hashCode():0);
                result = result * 37 + (this.event_time != null?this.event_time.hashCode():0);
                result = result * 37 + (this.content != null?this.content.hashCode():0);
                this.hashCode = result;
            }

            return result;
        }
    }

    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "51bee2eb887fb54d48a0d8e72fdf6443");
        if(result != null) {
            return (String)result.result;
        } else {
            // Each non-null field adds a ", name=value" piece, and null fields are left out.
            StringBuilder builder = new StringBuilder();
            if(this.header != null) {
                builder.append(", header=").append(this.header);
            }

            if(this.log_type != null) {
                builder.append(", log_type=").append(this.log_type);
            }

            if(this.event_time != null) {
                builder.append(", event_time=").append(this.event_time);
            }

            if(this.content != null) {
                builder.append(", content=").append(this.content);
            }

            // The leading ", " is swapped for the class prefix: with only log_type "a" set, ",
            // log_type=a" becomes "EncryptData{log_type=a}"; with no fields set, replace clamps to
            // the empty buffer and the result is "EncryptData{}".
            return builder.replace(0, 2, "EncryptData{").append('}').toString();
        }
    }

    /**
     * Encodes the message as a length-delimited field when it is nested in another message.
     */
    private static final class ProtoAdapter_EncryptData extends ProtoAdapter<EncryptData> {
        public static ChangeQuickRedirect changeQuickRedirect;

        ProtoAdapter_EncryptData() {
            super(FieldEncoding.LENGTH_DELIMITED, EncryptData.class);
        }

        public int encodedSize(EncryptData value) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "71cbeefab899a554d5fc4c788df93250");
            // Must add up the same pieces that encode writes, each non-null field with its tag
            // plus the unknown bytes, since the length prefix of an enclosing message is taken
            // from this sum.
            return result != null?((Integer) result.result).intValue():(value.header != null?Header.ADAPTER.encodedSizeWithTag(1, value.header):0) + (value.log_type != null?ProtoAdapter.STRING.encodedSizeWithTag(2, value.log_type):0) + (value.event_time != null?ProtoAdapter.UINT64.encodedSizeWithTag(3, value.event_time):0) + (value.content != null?ProtoAdapter.BYTES.encodedSizeWithTag(4, value.content):0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, EncryptData value) throws IOException {
            // When PatchProxy returns a result, nothing is written here; otherwise fields go out
            // in tag order 1 to 4 with null fields omitted, followed by the unknown-field bytes.
            if(PatchProxy.proxy(new Object[]{writer, value}, this, changeQuickRedirect, false, "50e584f439bbfcadb00af1dd30f2aec7") == null) {
                if(value.header != null) {
                    Header.ADAPTER.encodeWithTag(writer, 1, value.header);
                }

                if(value.log_type != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.log_type);
                }

                if(value.event_time != null) {
                    ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.event_time);
                }

                if(value.content != null) {
                    ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.content);
                }

                writer.writeBytes(value.unknownFields());
            }
        }

        public EncryptData decode(ProtoReader reader) throws IOException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, "8038706ca101ca80b74c1ad1678b5395");
            if(result != null) {
                return (EncryptData)result.result;
            } else {
                EncryptData.Builder builder = new EncryptData.Builder();
                // The token from beginMessage must be passed back to endMessage once nextTag
                // returns -1 at the end of this message.
                long token = reader.beginMessage();

                while(true) {
                    int tag = reader.nextTag();
                    if(tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        // A tag seen twice overwrites the earlier value, so the last occurrence
                        // wins; this includes header, which is replaced rather than merged.
                        case 1:
                            builder.header(Header.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.log_type(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 3:
                            builder.event_time(ProtoAdapter.UINT64.decode(reader));
                            break;
                        case 4:
                            builder.content(ProtoAdapter.BYTES.decode(reader));
                            break;
                        // Unrecognised tags are read by their wire encoding and kept as unknown
                        // fields, so re-encoding preserves them.
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
        }

        public EncryptData redact(EncryptData value) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "1877ad1761aa279b1fe03779bb1c6137");
            if(result != null) {
                return (EncryptData)result.result;
            } else {
                // Works on a copy: header is redacted through its own adapter, unknown fields are
                // dropped, and log_type, event_time and content pass through unchanged.
                EncryptData.Builder builder = value.newBuilder();
                if(builder.header != null) {
                    builder.header = Header.ADAPTER.redact(builder.header);
                }

                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    /**
     * Fields are public and the setters return this for chaining; nothing is validated, so any
     * field may stay null.
     */
    public static final class Builder extends Message.Builder<EncryptData, EncryptData.Builder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Header header;
        public String log_type;
        public Long event_time;
        public ByteString content;

        public Builder() {
        }

        public EncryptData.Builder header(Header header) {
            this.header = header;
            return this;
        }

        public EncryptData.Builder log_type(String log_type) {
            this.log_type = log_type;
            return this;
        }

        public EncryptData.Builder event_time(Long event_time) {
            this.event_time = event_time;
            return this;
        }

        public EncryptData.Builder content(ByteString content) {
            this.content = content;
            return this;
        }

        public EncryptData build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6998a5f3213bc5439716465a130c6d7f");
            // buildUnknownFields gathers what addUnknownField and addUnknownFields collected, as
            // decode and newBuilder do.
            return result != null?(EncryptData)result.result:new EncryptData(this.header, this.log_type, this.event_time, this.content, super.buildUnknownFields());
        }
    }
}
