/*
 * Builds an application/x-www-form-urlencoded body in an in-memory byte buffer, writing each field
 * as name=value joined by '&'. A process-wide provider set through setGlobalDelegate is captured
 * when each instance is constructed. When that provider is present, addField only records fields
 * in a map, and addAllFields later replaces the map with the provider's fields for a request and
 * writes them. Encryption and compression overwrite the buffer, so length, writeTo and computeMd5
 * see the transformed bytes.
 */
package com.bytedance.retrofit2.mime;

import com.bytedance.frameworks.encryptor.EncryptorUtil;
import com.bytedance.retrofit2.b.Request;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class FormBody extends AbstractTypedOutput {

  public interface FieldsProvider {
    Map<String, List<String>> collectFields(Request request);
    FieldsProvider getDelegate();
  }

  private final boolean alwaysEncode; // when true, fields are recorded even without a delegate
  private Map<String, List<String>> fields = new HashMap<String, List<String>>();
  private FieldsProvider delegate;
  /**
   * Shared by every instance but read only in the constructors, so calling setGlobalDelegate later
   * does not change bodies that already exist.
   */
  private static AtomicReference<FieldsProvider> delegateHolder = new AtomicReference<>();
  /**
   * Holds the encoded form bytes; encrypt and compress replace it with new contents.
   */
  ByteArrayOutputStream buffer;

  public static void setGlobalDelegate(FieldsProvider globalDelegate) {
    // The holder stores getDelegate() of the wrapped provider, not the wrapper itself; a null
    // wrapper clears the holder.
    FieldsProvider transformedGlobalDelegate = (FieldsProvider) ZeusTransformUtils.wrapperContextForParams(globalDelegate, FieldsProvider.class, "com.bytedance.minigame.transfer.plugin");
    if (transformedGlobalDelegate == null) {
        delegateHolder.set(null);
    } else {
        delegateHolder.set(transformedGlobalDelegate.getDelegate());
    }
  }

  public FormBody() {
    buffer = new ByteArrayOutputStream();
    this.alwaysEncode = false;
    // Calls getDelegate() once more on the stored provider, so the instance uses a second level of
    // delegation.
    FieldsProvider transform = (FieldsProvider) ZeusTransformUtils.preCheckCast(delegateHolder.get(), FieldsProvider.class, "com.bytedance.minigame.transfer.plugin");
    delegate = transform != null ? transform.getDelegate() : null;
  }

  public FormBody(boolean alwaysEncode) {
    buffer = new ByteArrayOutputStream();
    this.alwaysEncode = alwaysEncode;
    FieldsProvider transform = (FieldsProvider) ZeusTransformUtils.preCheckCast(delegateHolder.get(), FieldsProvider.class, "com.bytedance.minigame.transfer.plugin");
    delegate = transform != null ? transform.getDelegate() : null;
  }

  public void addField(String name, String value) {
    // Passing true for both flags makes appendField URL-encode the name and the value.
    addFieldEncoded(name, true, value, true);
  }

  public void addFieldEncoded(String name, boolean nameIsEncoded, String value,
      boolean valueIsEncoded) {

    Objects.requireNonNull(name, "name");
    Objects.requireNonNull(value, "value");

    // A field goes into the map unless there is no delegate and alwaysEncode is false; with
    // alwaysEncode true and no delegate it is both recorded and written.
    if (!(!alwaysEncode && delegate == null)) {
      if (fields.containsKey(name)) {
        List<String> values = fields.get(name);
        List<String> valueList = (List<String>) ZeusTransformUtils.preCheckCast(values, List.class, "com.bytedance.minigame.transfer.plugin");
        valueList.add(value);
      } else {
        List<String> values = new ArrayList<String>();
        values.add(value);
        fields.put(name, values);
      }
    }

    // Bytes are written only when there is no delegate; with a delegate the body is produced later
    // by addAllFields.
    if (delegate == null) {
      try {
        appendField(name, nameIsEncoded, value, valueIsEncoded);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  public void addAllFields(Request request) {
    if (delegate == null) {
      return;
    }

    // Replaces the map outright, discarding anything recorded by addFieldEncoded; a null result
    // leaves fields() returning null.
    fields = delegate.collectFields(request);
    if (fields == null || fields.isEmpty()) {
      return;
    }

    for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
      Map.Entry<String, List<String>> item = (Map.Entry<String, List<String>>) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
      List<String> values = (List<String>) ZeusTransformUtils.preCheckCast(item.getValue(), List.class, "com.bytedance.minigame.transfer.plugin");
      for (String v : values) {
        String value = (String) ZeusTransformUtils.preCheckCast(v, String.class, "com.bytedance.minigame.transfer.plugin");
        try {
          appendField((String) ZeusTransformUtils.preCheckCast(item.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), true, value, true);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void appendField(String name, boolean nameIsEncoded, String value,
      boolean valueIsEncoded) throws IOException {
    // The separator goes before every pair except the first, so adding a=1 and then b=2 gives
    // a=1&b=2.
    if (buffer.size() > 0) {
      buffer.write('&');
    }

    if (nameIsEncoded) {
      // URLEncoder turns a space into '+' and escapes reserved characters, so "a b&c" becomes
      // a+b%26c.
      name = URLEncoder.encode(name, "UTF-8");
    }
    if (valueIsEncoded) {
      value = URLEncoder.encode(value, "UTF-8");
    }
    buffer.write(name.getBytes("UTF-8"));
    buffer.write('=');
    buffer.write(value.getBytes("UTF-8"));
  }

  @Override
  public String fileName() {
    return null;
  }

  public Map<String, List<String>> fields() {
    return fields;
  }

  @Override
  public long length() {
    // Reports the size of the current buffer, which after encrypt or compress is the transformed
    // size.
    return buffer.size();
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    out.write(buffer.toByteArray());
  }

  @Override
  public String getMimeType() {
    return "application/x-www-form-urlencoded; charset=UTF-8";
  }

  @Override
  public String computeMd5() {
    // Hashes whatever the buffer holds now and caches it in the inherited md5 field.
    md5 = Md5Utils.md5Hex(buffer.toByteArray());
    return md5;
  }

  @Override
  public boolean encrypt() {
    // 数据超过 100 k 的不加密
    byte[] bytes = buffer.toByteArray();
    if (bytes == null || bytes.length > 100 * 1024) {
      return false;
    }
    byte[] encryptBytes = EncryptorUtil.encryptChecked(bytes, bytes.length);
    // On a null result the buffer keeps its plain bytes and the body stays unencrypted.
    if (encryptBytes == null) {
      return false;
    }
    buffer = new ByteArrayOutputStream(encryptBytes.length);
    buffer.write(encryptBytes, 0, encryptBytes.length);
    this.encrypted = true;
    return this.encrypted;
  }

  @Override
  public TTRequestCompressManager.CompressResult compress(String xEscammToken, String xTsessionIdToken, boolean isBodyVerify) {
    byte[] buf = buffer.toByteArray();
    if (buf == null) {
      return null;
    }
    TTRequestCompressManager.CompressResult compressRes = TTRequestCompressManager.compress(buf, buf.length, xEscammToken, xTsessionIdToken, isBodyVerify);
    if (compressRes == null || compressRes.data == null) {
      // When compression yields no data, the buffer is left untouched and the result is passed
      // back as is.
      return compressRes;
    }
    // The pre-compression length and mode are recorded so that getCompressedBytes can reverse the
    // step.
    originalLength = buf.length;
    buffer = new ByteArrayOutputStream(compressRes.data.length);
    buffer.write(compressRes.data, 0, compressRes.data.length);
    compressMode = compressRes.compressType;
    return compressRes;
  }

  @Override
  public byte[] getCompressedBytes() {
    // Feeds the current buffer back through decompress with the mode and original length that
    // compress recorded.
    return TTRequestCompressManager.decompress(buffer.toByteArray(), compressMode, originalLength);
  }
}
