/*
 * Defines an immutable protobuf message of sixteen optional scalar fields, together with a mutable
 * Builder and the Wire adapter that turns it into bytes and back. Decoding runs through
 * ProtoAdapter_Header, which reads each tag into a Builder and finishes with build_2. Encoding
 * writes each non-null field after its tag and then appends any unknown fields kept from an
 * earlier decode. Apart from the constructors and the builder setters, each method first calls
 * PatchProxy.proxy with its class's changeQuickRedirect field; when that returns a non-null
 * result, the method returns that result and skips its own body.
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

/**
 * 请求头
 */
public final class Header extends Message<Header, Header.Builder> {
  /**
   * Passed to every PatchProxy.proxy call in the outer class; a non-null proxy result replaces the
   * body of the method that made the call.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * A single shared adapter instance. It is handed to the Message superclass by the full
   * constructor, so every Header encodes and decodes through ProtoAdapter_Header.
   */
  public static final ProtoAdapter<Header> ADAPTER = new ProtoAdapter_Header();

  private static final long serialVersionUID = 0L;

  /**
   * The constructors and the decoder store an absent field as null rather than as these DEFAULT_
   * values. A null field is skipped by encode, encodedSize and toString, and it takes part in
   * equals and hashCode as null.
   */
  public static final Long DEFAULT_AID = 0L;

  public static final Long DEFAULT_RETRIEVE_TASK_ID = Long.valueOf(0L);

  public static final Integer DEFAULT_BASE_SAMPLE = 0;

  public static final Integer DEFAULT_RETRIEVE_TASK_MODE = 0;

  public static final Long DEFAULT_SDK_ID = Long.valueOf(0L);

  public static final String DEFAULT_HEAD_OS = "";

  public static final String DEFAULT_OS_VERSION = "";

  public static final String DEFAULT_DEVICE_ID = "";

  public static final String DEFAULT_BUILD_VERSION = "";

  public static final String DEFAULT_HEAD_CHANNEL = "";

  public static final String DEFAULT_HEAD_APP_VERSION = "";

  public static final String DEFAULT_HEADER_DEVICE_MODEL = "";

  public static final String DEFAULT_USER_ID = "";

  public static final String DEFAULT_CLIENT_IP = "";

  public static final String DEFAULT_SERVER_UUID = "";

  public static final Long DEFAULT_RECEIVE_TIME = Long.valueOf(0L);

  /**
   * 应用ID
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long aid;

  /**
   * 操作系统名称
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String head_os;

  /**
   * 操作系统版本
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String os_version;

  /**
   * 渠道
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String head_channel;

  /**
   * 设备型号
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String header_device_model;

  /**
   * 设备ID
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String device_id;

  /**
   * 应用版本名
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String head_app_version;

  /**
   * 内部版本号
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String build_version;

  /**
   * 用户ID
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String user_id;

  /**
   * 回捞任务ID
   */
  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long retrieve_task_id;

  /**
   * base 采样配置
   */
  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer base_sample;

  /**
   * 回捞任务模式
   */
  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer retrieve_task_mode;

  /**
   * SDK ID
   */
  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long sdk_id;

  /**
   * 客户端IP
   */
  @WireField(
      tag = 101,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String client_ip;

  /**
   * 接收时间
   */
  @WireField(
      tag = 102,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long receive_time;

  /**
   * 服务端UUID
   */
  @WireField(
      tag = 103,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String server_uuid;

  /**
   * Convenience form for building a fresh message. It passes ByteString.EMPTY so the message
   * carries no unknown tags.
   */
  public Header(Long aid, String head_os, String os_version, String head_channel,
      String header_device_model, String device_id, String head_app_version, String build_version,
      String user_id, Long retrieve_task_id, Integer base_sample, Integer retrieve_task_mode,
      Long sdk_id, String client_ip, Long receive_time, String server_uuid) {
    this(aid, head_os, os_version, head_channel, header_device_model, device_id, head_app_version, build_version, user_id, retrieve_task_id, base_sample, retrieve_task_mode, sdk_id, client_ip, receive_time, server_uuid, ByteString.EMPTY);
  }

  /**
   * Stores every argument exactly as given, with no null checks or range checks. The unknownFields
   * argument holds already-encoded bytes for tags not declared here, so that a decode followed by
   * an encode keeps them.
   */
  public Header(Long aid, String head_os, String os_version, String head_channel,
      String header_device_model, String device_id, String head_app_version, String build_version,
      String user_id, Long retrieve_task_id, Integer base_sample, Integer retrieve_task_mode,
      Long sdk_id, String client_ip, Long receive_time, String server_uuid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.aid = aid;
    this.head_os = head_os;
    this.os_version = os_version;
    this.head_channel = head_channel;
    this.header_device_model = header_device_model;
    this.device_id = device_id;
    this.head_app_version = head_app_version;
    this.build_version = build_version;
    this.user_id = user_id;
    this.retrieve_task_id = retrieve_task_id;
    this.base_sample = base_sample;
    this.retrieve_task_mode = retrieve_task_mode;
    this.sdk_id = sdk_id;
    this.client_ip = client_ip;
    this.receive_time = receive_time;
    this.server_uuid = server_uuid;
  }

  /**
   * Consults PatchProxy and, when there is no result, delegates to newBuilder_2, which makes the
   * same check again before it copies the fields.
   */
  public Builder newBuilder() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "2dc49f212848f3446e82c712b0b80a9c");
    return proxy != null ? (Builder) proxy.result : newBuilder_2();
  }

  public Builder newBuilder_2() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "2dc49f212848f3446e82c712b0b80a9c");
    if (proxy != null) {
      return (Builder) proxy.result;
    }
    // Copies all sixteen fields into the builder. Calling build_2 on an unchanged builder
    // therefore yields a Header equal to this one.
    Builder builder = new Builder();
    builder.aid = aid;
    builder.head_os = head_os;
    builder.os_version = os_version;
    builder.head_channel = head_channel;
    builder.header_device_model = header_device_model;
    builder.device_id = device_id;
    builder.head_app_version = head_app_version;
    builder.build_version = build_version;
    builder.user_id = user_id;
    builder.retrieve_task_id = retrieve_task_id;
    builder.base_sample = base_sample;
    builder.retrieve_task_mode = retrieve_task_mode;
    builder.sdk_id = sdk_id;
    builder.client_ip = client_ip;
    builder.receive_time = receive_time;
    builder.server_uuid = server_uuid;
    // Without this step, a copy made through the builder would silently drop tags that the decoder
    // kept as unknown.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Two Headers are equal only when their unknown-field bytes and all sixteen fields match.
   * Internal.equals counts two nulls as equal, so a field unset on both sides matches.
   */
  public boolean equals(Object other) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "033f170cd8dd64fc1782ea8775cc9a64");
    if (proxy != null) {
      return ((Boolean) proxy.result).booleanValue();
    }
    if (other == this) {
      return true;
    }
    if (!(other instanceof Header)) {
      return false;
    }
    Header o = (Header) other;
    // Unknown fields are compared first. Two headers with identical known values but different
    // unknown bytes are therefore unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(aid, o.aid)
        && Internal.equals(head_os, o.head_os)
        && Internal.equals(os_version, o.os_version)
        && Internal.equals(head_channel, o.head_channel)
        && Internal.equals(header_device_model, o.header_device_model)
        && Internal.equals(device_id, o.device_id)
        && Internal.equals(head_app_version, o.head_app_version)
        && Internal.equals(build_version, o.build_version)
        && Internal.equals(user_id, o.user_id)
        && Internal.equals(retrieve_task_id, o.retrieve_task_id)
        && Internal.equals(base_sample, o.base_sample)
        && Internal.equals(retrieve_task_mode, o.retrieve_task_mode)
        && Internal.equals(sdk_id, o.sdk_id)
        && Internal.equals(client_ip, o.client_ip)
        && Internal.equals(receive_time, o.receive_time)
        && Internal.equals(server_uuid, o.server_uuid);
  }

  /**
   * Computes the hash once and caches it in the hashCode field inherited from Message, where 0
   * means "not yet computed". If the real hash happens to be 0, it is recomputed on every call.
   */
  public int hashCode() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "62f1248ceaae3560f977900e11a7de98");
    if (proxy != null) {
      return ((Integer) proxy.result).intValue();
    }
    int result = hashCode;
    if (result == 0) {
      // Starts from the hash of the unknown fields, then folds in the fields in declaration order
      // as result*37 + field hash, with null counting as 0 and int overflow wrapping. For example,
      // with unknown hash h, aid=5 and every other field null, the result is h*37+5, then
      // multiplied by 37 once for each of the fifteen later fields.
      result = unknownFields().hashCode();
      result = result * 37 + (aid != null ? aid.hashCode() : 0);
      result = result * 37 + (head_os != null ? head_os.hashCode() : 0);
      result = result * 37 + (os_version != null ? os_version.hashCode() : 0);
      result = result * 37 + (head_channel != null ? head_channel.hashCode() : 0);
      result = result * 37 + (header_device_model != null ? header_device_model.hashCode() : 0);
      result = result * 37 + (device_id != null ? device_id.hashCode() : 0);
      result = result * 37 + (head_app_version != null ? head_app_version.hashCode() : 0);
      result = result * 37 + (build_version != null ? build_version.hashCode() : 0);
      result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
      result = result * 37 + (retrieve_task_id != null ? retrieve_task_id.hashCode() : 0);
      result = result * 37 + (base_sample != null ? base_sample.hashCode() : 0);
      result = result * 37 + (retrieve_task_mode != null ? retrieve_task_mode.hashCode() : 0);
      result = result * 37 + (sdk_id != null ? sdk_id.hashCode() : 0);
      result = result * 37 + (client_ip != null ? client_ip.hashCode() : 0);
      result = result * 37 + (receive_time != null ? receive_time.hashCode() : 0);
      result = result * 37 + (server_uuid != null ? server_uuid.hashCode() : 0);
      // Safe to cache because every field is final. If fields are added, add them here and in
      // equals together, or equal messages could hash differently.
      hashCode = result;
    }
    return result;
  }

  /**
   * Lists only the non-null fields, in declaration order. Each value is printed raw, so device_id,
   * user_id and client_ip appear in plain text wherever this string is logged.
   */
  public String toString() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "1bbbbbe8a327452967c96337e881cef8");
    if (proxy != null) {
      return (String) proxy.result;
    }
    StringBuilder builder = new StringBuilder();
    if (aid != null) builder.append(", aid=").append(aid);
    if (head_os != null) builder.append(", head_os=").append(head_os);
    if (os_version != null) builder.append(", os_version=").append(os_version);
    if (head_channel != null) builder.append(", head_channel=").append(head_channel);
    if (header_device_model != null) builder.append(", header_device_model=").append(header_device_model);
    if (device_id != null) builder.append(", device_id=").append(device_id);
    if (head_app_version != null) builder.append(", head_app_version=").append(head_app_version);
    if (build_version != null) builder.append(", build_version=").append(build_version);
    if (user_id != null) builder.append(", user_id=").append(user_id);
    if (retrieve_task_id != null) builder.append(", retrieve_task_id=").append(retrieve_task_id);
    if (base_sample != null) builder.append(", base_sample=").append(base_sample);
    if (retrieve_task_mode != null) builder.append(", retrieve_task_mode=").append(retrieve_task_mode);
    if (sdk_id != null) builder.append(", sdk_id=").append(sdk_id);
    if (client_ip != null) builder.append(", client_ip=").append(client_ip);
    if (receive_time != null) builder.append(", receive_time=").append(receive_time);
    if (server_uuid != null) builder.append(", server_uuid=").append(server_uuid);
    // Every appended entry begins with ", ", so the first two characters are swapped for
    // "Header{". For example, aid=5 and head_os=android give "Header{aid=5, head_os=android}".
    // With every field null the buffer is empty, replace clamps its end to the length, and the
    // result is "Header{}".
    return builder.replace(0, 2, "Header{").append('}').toString();
  }

  /**
   * Mutable staging area with public fields and chainable setters. Nothing is validated, so build
   * accepts any mix of nulls.
   */
  public static final class Builder extends Message.Builder<Header, Builder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public Long aid;

    public String head_os;

    public String os_version;

    public String head_channel;

    public String header_device_model;

    public String device_id;

    public String head_app_version;

    public String build_version;

    public String user_id;

    public Long retrieve_task_id;

    public Integer base_sample;

    public Integer retrieve_task_mode;

    public Long sdk_id;

    public String client_ip;

    public Long receive_time;

    public String server_uuid;

    /**
     * Like each setter below, it assigns the value, overwriting any earlier one, and returns this
     * for chaining. The setters do not consult PatchProxy.
     */
    public Builder aid(Long aid) {
      this.aid = aid;
      return this;
    }

    public Builder head_os(String head_os) {
      this.head_os = head_os;
      return this;
    }

    public Builder os_version(String os_version) {
      this.os_version = os_version;
      return this;
    }

    public Builder head_channel(String head_channel) {
      this.head_channel = head_channel;
      return this;
    }

    public Builder header_device_model(String header_device_model) {
      this.header_device_model = header_device_model;
      return this;
    }

    public Builder device_id(String device_id) {
      this.device_id = device_id;
      return this;
    }

    public Builder head_app_version(String head_app_version) {
      this.head_app_version = head_app_version;
      return this;
    }

    public Builder build_version(String build_version) {
      this.build_version = build_version;
      return this;
    }

    public Builder user_id(String user_id) {
      this.user_id = user_id;
      return this;
    }

    public Builder retrieve_task_id(Long retrieve_task_id) {
      this.retrieve_task_id = retrieve_task_id;
      return this;
    }

    public Builder base_sample(Integer base_sample) {
      this.base_sample = base_sample;
      return this;
    }

    public Builder retrieve_task_mode(Integer retrieve_task_mode) {
      this.retrieve_task_mode = retrieve_task_mode;
      return this;
    }

    public Builder sdk_id(Long sdk_id) {
      this.sdk_id = sdk_id;
      return this;
    }

    public Builder client_ip(String client_ip) {
      this.client_ip = client_ip;
      return this;
    }

    public Builder receive_time(Long receive_time) {
      this.receive_time = receive_time;
      return this;
    }

    public Builder server_uuid(String server_uuid) {
      this.server_uuid = server_uuid;
      return this;
    }

    /**
     * Consults PatchProxy and, when there is no result, delegates to build_2.
     */
    public Header build() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "70697a4fdf3ad6b7c5abce7f56124f6f");
      return proxy != null ? (Header) proxy.result : build_2();
    }

    public Header build_2() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "70697a4fdf3ad6b7c5abce7f56124f6f");
      // super.buildUnknownFields collects whatever was added through addUnknownFields or
      // addUnknownField, for example by newBuilder_2 or by the decoder.
      return proxy != null ? (Header) proxy.result : new Header(aid, head_os, os_version, head_channel, header_device_model, device_id, head_app_version, build_version, user_id, retrieve_task_id, base_sample, retrieve_task_mode, sdk_id, client_ip, receive_time, server_uuid, super.buildUnknownFields());
    }
  }

  /**
   * Declared LENGTH_DELIMITED because a Header embedded in another message is written as a length
   * prefix followed by its bytes.
   */
  private static final class ProtoAdapter_Header extends ProtoAdapter<Header> {
    public static ChangeQuickRedirect changeQuickRedirect;

    ProtoAdapter_Header() {
      super(FieldEncoding.LENGTH_DELIMITED, Header.class);
    }

    /**
     * Must return exactly the number of bytes encode writes, because callers use it to size length
     * prefixes. Each non-null field adds its key varint plus its value. For example, aid=5 at tag
     * 1 takes 2 bytes. client_ip="abc" at tag 101 takes 6 bytes: the key (101<<3|2 = 810) needs a
     * 2-byte varint, then 1 length byte and 3 data bytes.
     */
    public int encodedSize(Header value) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "dd604928022f2837c887d551887d360a");
      return proxy != null ? ((Integer) proxy.result).intValue() : (value.aid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.aid) : 0)
          + (value.head_os != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.head_os) : 0)
          + (value.os_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.os_version) : 0)
          + (value.head_channel != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.head_channel) : 0)
          + (value.header_device_model != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.header_device_model) : 0)
          + (value.device_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.device_id) : 0)
          + (value.head_app_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.head_app_version) : 0)
          + (value.build_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.build_version) : 0)
          + (value.user_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.user_id) : 0)
          + (value.retrieve_task_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(10, value.retrieve_task_id) : 0)
          + (value.base_sample != null ? ProtoAdapter.INT32.encodedSizeWithTag(11, value.base_sample) : 0)
          + (value.retrieve_task_mode != null ? ProtoAdapter.INT32.encodedSizeWithTag(12, value.retrieve_task_mode) : 0)
          + (value.sdk_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(13, value.sdk_id) : 0)
          + (value.client_ip != null ? ProtoAdapter.STRING.encodedSizeWithTag(101, value.client_ip) : 0)
          + (value.receive_time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(102, value.receive_time) : 0)
          + (value.server_uuid != null ? ProtoAdapter.STRING.encodedSizeWithTag(103, value.server_uuid) : 0)
          + value.unknownFields().size();
    }

    /**
     * Writes the fields in ascending tag order and skips nulls. When PatchProxy returns a result,
     * the method returns without writing anything.
     */
    public void encode(ProtoWriter writer, Header value) throws IOException {
      if (PatchProxy.proxy(new Object[]{writer, value}, this, changeQuickRedirect, false, "f20154d3bd85b7c2bd76fa3c78ec3e42") != null) {
        return;
      }
      if (value.aid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.aid);
      if (value.head_os != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.head_os);
      if (value.os_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.os_version);
      if (value.head_channel != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.head_channel);
      if (value.header_device_model != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.header_device_model);
      if (value.device_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.device_id);
      if (value.head_app_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.head_app_version);
      if (value.build_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.build_version);
      if (value.user_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.user_id);
      if (value.retrieve_task_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 10, value.retrieve_task_id);
      // INT32 values are varints, so a negative base_sample or retrieve_task_mode is sign-extended
      // and takes 10 bytes rather than 1 to 5.
      if (value.base_sample != null) ProtoAdapter.INT32.encodeWithTag(writer, 11, value.base_sample);
      if (value.retrieve_task_mode != null) ProtoAdapter.INT32.encodeWithTag(writer, 12, value.retrieve_task_mode);
      if (value.sdk_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 13, value.sdk_id);
      if (value.client_ip != null) ProtoAdapter.STRING.encodeWithTag(writer, 101, value.client_ip);
      if (value.receive_time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 102, value.receive_time);
      if (value.server_uuid != null) ProtoAdapter.STRING.encodeWithTag(writer, 103, value.server_uuid);
      // Unknown fields are kept already encoded with their own tags, so their raw bytes are copied
      // through unchanged after the known fields.
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Consults PatchProxy and, when there is no result, delegates to decode_2.
     */
    public Header decode(ProtoReader reader) throws IOException {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, "7c33428c1e3e85f80bdbb5cc2ee62fff");
      return proxy != null ? (Header) proxy.result : decode_2(reader);
    }

    public Header decode_2(ProtoReader reader) throws IOException {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, "7c33428c1e3e85f80bdbb5cc2ee62fff");
      if (proxy != null) {
        return (Header) proxy.result;
      }
      Builder builder = new Builder();
      // The token marks the bounds of this message within the reader. It must be handed back to
      // endMessage after the loop so that reading resumes correctly in any enclosing message.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. Fields may arrive in any order. If a tag
      // repeats, its setter overwrites the earlier value, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1:
            // UINT64 values are held in a signed Long, so an unsigned value above Long.MAX_VALUE
            // comes back as a negative number.
            builder.aid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2:
            builder.head_os(ProtoAdapter.STRING.decode(reader)); break;
          case 3:
            builder.os_version(ProtoAdapter.STRING.decode(reader)); break;
          case 4:
            builder.head_channel(ProtoAdapter.STRING.decode(reader)); break;
          case 5:
            builder.header_device_model(ProtoAdapter.STRING.decode(reader)); break;
          case 6:
            builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
          case 7:
            builder.head_app_version(ProtoAdapter.STRING.decode(reader)); break;
          case 8:
            builder.build_version(ProtoAdapter.STRING.decode(reader)); break;
          case 9:
            builder.user_id(ProtoAdapter.STRING.decode(reader)); break;
          case 10:
            builder.retrieve_task_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 11:
            builder.base_sample(ProtoAdapter.INT32.decode(reader)); break;
          case 12:
            builder.retrieve_task_mode(ProtoAdapter.INT32.decode(reader)); break;
          case 13:
            builder.sdk_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 101:
            builder.client_ip(ProtoAdapter.STRING.decode(reader)); break;
          case 102:
            builder.receive_time(ProtoAdapter.UINT64.decode(reader)); break;
          case 103:
            builder.server_uuid(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An undeclared tag is read with the raw adapter for its wire type and kept in the
            // builder. Re-encoding the result then writes the tag back unchanged instead of losing
            // it.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Calls build_2 directly, so the decoder makes its own PatchProxy check but not the one in
      // build.
      return builder.build_2();
    }

    /**
     * Returns a copy with the unknown fields cleared. No declared field is marked as redacted, so
     * all sixteen known values are kept as they are.
     */
    public Header redact(Header value) {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "0d9b67959016850e05b84f1e562acbea");
      if (proxy != null) {
        return (Header) proxy.result;
      }
      // Goes through newBuilder_2 so the copy starts from every field of the value before the
      // unknown bytes are dropped.
      Builder builder = value.newBuilder_2();
      builder.clearUnknownFields();
      return builder.build_2();
    }
  }
}
