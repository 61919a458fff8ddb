/*
 * Wraps an HttpCookie with the time it was created, so its max age can be checked later, and
 * converts it to and from a hex string of Java-serialized bytes for storage. HttpCookie is not
 * Serializable, so the field is transient. writeObject and readObject instead write and read the
 * cookie's attributes one by one in a fixed order, followed by the creation time, and the two must
 * stay in step. Equality and hashing delegate to the wrapped cookie and ignore the creation time.
 */
package com.bytedance.frameworks.baselib.network.http.impl;

import java.net.HttpCookie;
import android.util.Log;

import com.bytedance.frameworks.baselib.network.http.serialization.WhitelistObjectInputStream;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class StoredCookie implements Serializable {
   private static final String TAG = "i";
   /**
    * Stored strings carry this value; a different one makes readObject fail with an IOException,
    * which decodeCookie turns into null.
    */
   private static final long serialVersionUID = 6374381323722046732L;
   private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
   private transient HttpCookie cookie;
   private long creationTime;

   public StoredCookie(HttpCookie cookie) {
      this.cookie = cookie;
      // readObject overwrites this with the saved time, so a cookie's age keeps counting across
      // restarts.
      this.creationTime = System.currentTimeMillis();
   }

   // Max age is in seconds; -1 means the cookie never expires.
   public boolean isExpired() {
      long maxAge = this.cookie.getMaxAge();
      if (maxAge == -1L) {
         return false;
      } else {
         // Whole seconds elapsed, truncated. With max age 3600, the cookie is still valid at
         // 3600.9 s (3600 is not above 3600) and expired at 3601 s. Max age 0 counts as expired
         // once a full second has passed.
         return (System.currentTimeMillis() - this.creationTime) / 1000L > maxAge;
      }
   }

   public HttpCookie getCookie() {
      return this.cookie;
   }

   public Long getCreationTime() {
      return this.creationTime;
   }

   @Override
   public boolean equals(Object o) {
      if (ZeusTransformUtils.instanceOf(o, HttpCookie.class)) {
         // A bare HttpCookie compares equal to a wrapper around an equal cookie, so wrappers can
         // be matched against plain cookies.
         return this.cookie.equals(o);
      } else if (ZeusTransformUtils.instanceOf(o, StoredCookie.class)) {
         return this.cookie.equals(((StoredCookie) ZeusTransformUtils.preCheckCast(o, StoredCookie.class, "com.bytedance.minigame.transfer.plugin")).cookie);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.cookie.hashCode();
   }

   private boolean isDiscard() {
      return this.cookie.getDiscard();
   }

   private void setDiscard(boolean discard) {
      this.cookie.setDiscard(discard);
   }

   public String encodeCookie() {
      ByteArrayOutputStream os = new ByteArrayOutputStream();

      try {
         ObjectOutputStream outputStream = new ObjectOutputStream(os);
         // Serialization calls the private writeObject below instead of writing the transient
         // field.
         outputStream.writeObject(this);
      } catch (IOException e) {
         Log.d(TAG, "IOException in encodeCookie", e);
         return null;
      }

      // Each byte becomes two uppercase hex characters, so the string is twice the byte count.
      return this.toHex(os.toByteArray());
   }

   public static StoredCookie decodeCookie(String s) {
      if (s != null && !s.isEmpty()) {
         byte[] bytes = fromHex(s);
         ByteArrayInputStream is = new ByteArrayInputStream(bytes);

         try {
            // The stream is given StoredCookie.class as its allowed type. IO and class failures
            // are logged and give null, as does a null or empty string.
            WhitelistObjectInputStream ois = new WhitelistObjectInputStream(is, StoredCookie.class);
            return (StoredCookie) ZeusTransformUtils.preCheckCast(ois.readObject(), StoredCookie.class, "com.bytedance.minigame.transfer.plugin");
         } catch (IOException e) {
            Log.d(TAG, "IOException in decodeCookie", e);
         } catch (ClassNotFoundException e) {
            Log.d(TAG, "ClassNotFoundException in decodeCookie", e);
         }

         return null;
      } else {
         return null;
      }
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      // Write order: name, value, comment, comment URL, domain, max age, path, port list, version,
      // secure, httpOnly, discard, creation time. readObject reads in exactly this order.
      out.writeObject(this.cookie.getName());
      out.writeObject(this.cookie.getValue());
      out.writeObject(this.cookie.getComment());
      out.writeObject(this.cookie.getCommentURL());
      out.writeObject(this.cookie.getDomain());
      out.writeLong(this.cookie.getMaxAge());
      out.writeObject(this.cookie.getPath());
      out.writeObject(this.cookie.getPortlist());
      out.writeInt(this.cookie.getVersion());
      out.writeBoolean(this.cookie.getSecure());
      out.writeBoolean(this.cookie.isHttpOnly());
      out.writeBoolean(this.isDiscard());
      out.writeLong(this.creationTime);
   }

   private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
      String name = (String) ZeusTransformUtils.preCheckCast(stream.readObject(), String.class, "com.bytedance.minigame.transfer.plugin");
      String value = (String) ZeusTransformUtils.preCheckCast(stream.readObject(), String.class, "com.bytedance.minigame.transfer.plugin");
      // The cookie is built from name and value first, as the HttpCookie constructor requires, and
      // the remaining attributes are then set in write order.
      this.cookie = new HttpCookie(name, value);
      this.cookie.setComment((String) ZeusTransformUtils.preCheckCast(stream.readObject(), String.class, "com.bytedance.minigame.transfer.plugin"));
      this.cookie.setCommentURL((String) ZeusTransformUtils.preCheckCast(stream.readObject(), String.class, "com.bytedance.minigame.transfer.plugin"));
      this.cookie.setDomain((String) ZeusTransformUtils.preCheckCast(stream.readObject(), String.class, "com.bytedance.minigame.transfer.plugin"));
      this.cookie.setMaxAge(stream.readLong());
      this.cookie.setPath((String) ZeusTransformUtils.preCheckCast(stream.readObject(), String.class, "com.bytedance.minigame.transfer.plugin"));
      this.cookie.setPortlist((String) ZeusTransformUtils.preCheckCast(stream.readObject(), String.class, "com.bytedance.minigame.transfer.plugin"));
      this.cookie.setVersion(stream.readInt());
      this.cookie.setSecure(stream.readBoolean());
      this.cookie.setHttpOnly(stream.readBoolean());
      this.setDiscard(stream.readBoolean());
      this.creationTime = stream.readLong();
   }

   private String toHex(byte[] bytes) {
      char[] chars = new char[bytes.length * 2];

      for (int j = 0; j < bytes.length; ++j) {
         // Masking makes the byte unsigned: byte -1 becomes 255, which writes "FF"; byte 10 writes
         // "0A".
         int v = bytes[j] & 255;
         chars[j * 2] = HEX_DIGITS[v >>> 4];
         chars[j * 2 + 1] = HEX_DIGITS[v & 15];
      }

      return new String(chars);
   }

   private static byte[] fromHex(String hexString) {
      int len = hexString.length();
      byte[] data = new byte[len / 2];

      for (int i = 0; i < len; i += 2) {
         // Each pair of characters forms one byte, for example "0A" gives 0 shifted left by 4 plus
         // 10, which is 10.
         data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
      }

      return data;
   }

   /**
    * An explicit port is returned unchanged. For -1, the result is 80 for http and 443 for https,
    * with the scheme compared case-insensitively, and -1 for any other scheme.
    */
   public static int resolvePort(String scheme, int port) {
      if (port != -1) {
         return port;
      } else if ("http".equalsIgnoreCase(scheme)) {
         return 80;
      } else {
         return "https".equalsIgnoreCase(scheme) ? 443 : -1;
      }
   }
}
