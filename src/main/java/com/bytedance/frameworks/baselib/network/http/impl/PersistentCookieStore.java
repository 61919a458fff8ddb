/*
 * Keeps HTTP cookies in memory, grouped by URI, and mirrors each change either to
 * SharedPreferences or to a process-wide session map, depending on whether the cookie has a
 * positive max age. The constructor rebuilds the in-memory map from both stores. It then queues a
 * background pass that folds cookies kept under https URIs into their http counterparts and
 * rewrites the preferences. add and remove derive the key URI from the cookie's domain and path.
 * Lookups match stored URIs to a request by host and path, and drop expired cookies along the way.
 * Every method that touches cookiesByUri is synchronized or is called only from one that is, so
 * the background pass and callers take turns on this instance.
 */
package com.bytedance.frameworks.baselib.network.http.impl;

import java.net.HttpCookie;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.executor.ThreadPoolManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistentCookieStore implements CookieStore {
   private static final String TAG = "h";
   private static final String DEFAULT_STORE_NAME = "cookieStore";
   // Preference keys have the form "<uri>|<cookie name>".
   private static final String SEPARATOR = "|";
   private static final String SEPARATOR_SPLIT_REGEX = "\\|";
   /**
    * Null until useCustomizedCookieStoreName is called, and read only in the constructor, so it
    * affects only stores created after that call.
    */
   private static String customStoreName;
   // Cookies without a positive max age are kept only in memory.
   private static final Map<String, String> sessionCookies;
   /**
    * Keys are URIs built by buildUri or parsed from preference keys. Because StoredCookie equality
    * follows the wrapped HttpCookie and ignores creation time, each set holds at most one entry
    * per equal cookie.
    */
   private final Map<URI, Set<StoredCookie>> cookiesByUri;
   private final SharedPreferences prefs;

   static {
      sessionCookies = new LinkedHashMap<>();
   }

   public PersistentCookieStore(Context context) {
      context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      this.cookiesByUri = new LinkedHashMap<>();
      String storeName = customStoreName == null ? DEFAULT_STORE_NAME : customStoreName;
      // Passes mode 4 (Context.MODE_MULTI_PROCESS) from API 11 on, and 0 (MODE_PRIVATE) below
      // that.
      int mode = Build.VERSION.SDK_INT < 11 ? 0 : 4;
      this.prefs = context.getSharedPreferences(storeName, mode);
      // Preferences are loaded before session entries, and HashSet.add keeps an existing equal
      // element. So when both stores hold an equal cookie, the persisted one stays in memory. Only
      // this first call passes true, so migration is queued once per store.
      this.loadCookies(this.prefs.getAll(), true);
      this.loadCookies(sessionCookies, false);
   }

   public static void useCustomizedCookieStoreName() {
      customStoreName = "melverenCookieStore";
   }

   private synchronized void loadCookies(Map<String, ?> map, boolean fromPreferences) {
      map = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
      if (map != null && !map.isEmpty()) {
         try {
            for (Object o : map.entrySet()) {
               Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(o, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
               // The limit of 2 keeps a cookie name containing "|" whole in the second part; only
               // the URI part is used, since the cookie itself comes from the decoded value.
               String[] parts = ((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin")).split(SEPARATOR_SPLIT_REGEX, 2);

               try {
                  URI uri = new URI(parts[0]);
                  StoredCookie cookie = StoredCookie.decodeCookie((String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.bytedance.minigame.transfer.plugin"));
                  Set<StoredCookie> uriCookies = (Set) ZeusTransformUtils.preCheckCast(this.cookiesByUri.get(uri), Set.class, "com.bytedance.minigame.transfer.plugin");
                  // The set is created even when the value fails to decode, so a URI can map to an
                  // empty set.
                  if (uriCookies == null) {
                     uriCookies = new HashSet<>();
                     this.cookiesByUri.put(uri, uriCookies);
                  }

                  if (cookie != null) {
                     uriCookies.add(cookie);
                  }
               } catch (URISyntaxException e) {
                  e.printStackTrace();
               }
            }

            // Migration runs later on the background executor. Because it is synchronized,
            // it waits until the constructor's loading releases the lock.
            if (fromPreferences) {
               ThreadPoolManager.getBackgroundExecutor().submit(new Runnable() {
                  @Override
                  public void run() {
                     try {
                        PersistentCookieStore.this.migrateSecureCookies();
                     } catch (Throwable e) {
                        e.printStackTrace();
                     }
                  }
               });
            }
         } catch (Throwable e) {
            // Any other failure, such as a non-String value, ends the whole load, including the
            // migration scheduling; entries read before it stay in the map.
            e.printStackTrace();
         }
      }
   }

   /**
    * Moves cookies stored under https URIs to the matching http URIs, preferring the newer
    * of two equal cookies, then rewrites the persisted store.
    */
   private synchronized void migrateSecureCookies() {
      if (this.cookiesByUri != null && !this.cookiesByUri.isEmpty()) {
         // https entries are gathered into a separate map first because the second loop removes
         // and adds keys in cookiesByUri, which it could not do while iterating that map's own
         // entry set.
         Map<URI, Set<StoredCookie>> secureCookieMap = new LinkedHashMap<>();
         for (Object o : this.cookiesByUri.entrySet()) {
            Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(o, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
            if (entry == null) {
               continue;
            }

            URI keyUri = (URI) ZeusTransformUtils.preCheckCast(entry.getKey(), URI.class, "com.bytedance.minigame.transfer.plugin");
            if (keyUri.getScheme() != null && keyUri.getScheme().equals("https")) {
               secureCookieMap.put((URI) ZeusTransformUtils.preCheckCast(entry.getKey(), URI.class, "com.bytedance.minigame.transfer.plugin"), (Set) ZeusTransformUtils.preCheckCast(entry.getValue(), Set.class, "com.bytedance.minigame.transfer.plugin"));
            }
         }

         if (secureCookieMap.isEmpty()) {
            return;
         }

         for (Object o : secureCookieMap.entrySet()) {
            Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(o, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
            if (entry == null) {
               continue;
            }

            URI keyUri = (URI) ZeusTransformUtils.preCheckCast(entry.getKey(), URI.class, "com.bytedance.minigame.transfer.plugin");
            Set<StoredCookie> value = (Set) ZeusTransformUtils.preCheckCast(entry.getValue(), Set.class, "com.bytedance.minigame.transfer.plugin");

            try {
               String httpUri = keyUri.toString().replace("https:", "http:");
               URI httpKeyUri = new URI(httpUri);
               Set<StoredCookie> httpValue = (Set) ZeusTransformUtils.preCheckCast(this.cookiesByUri.get(httpKeyUri), Set.class, "com.bytedance.minigame.transfer.plugin");
               if (httpValue != null && !httpValue.isEmpty()) {
                  Set<StoredCookie> updatedCookies = new LinkedHashSet<>();
                  for (Object httpItem : httpValue) {
                     StoredCookie cookie1 = (StoredCookie) ZeusTransformUtils.preCheckCast(httpItem, StoredCookie.class, "com.bytedance.minigame.transfer.plugin");
                     boolean needAdd = true;
                     for (Object secureItem : value) {
                        StoredCookie cookie2 = (StoredCookie) ZeusTransformUtils.preCheckCast(secureItem, StoredCookie.class, "com.bytedance.minigame.transfer.plugin");
                        // Equal here means HttpCookie equality (name, domain and path), not value.
                        // Example: http sid created at 100 and https sid created at 200 keep the
                        // https copy; if the https copy were created at 50, the http one stays.
                        if (cookie1 != null && cookie2 != null && cookie1.getCookie().equals(cookie2.getCookie()) && cookie2.getCreationTime() >= cookie1.getCreationTime()) {
                           updatedCookies.add(cookie2);
                           needAdd = false;
                        }
                     }

                     if (needAdd) {
                        updatedCookies.add(cookie1);
                     }
                  }

                  // contains also ignores creation time, so an https cookie already matched by an
                  // equal http cookie is not added a second time; only https cookies with no http
                  // counterpart are appended.
                  for (Object secureItem : value) {
                     StoredCookie cookie1 = (StoredCookie) ZeusTransformUtils.preCheckCast(secureItem, StoredCookie.class, "com.bytedance.minigame.transfer.plugin");
                     if (!updatedCookies.contains(cookie1)) {
                        updatedCookies.add(cookie1);
                     }
                  }

                  this.cookiesByUri.remove(keyUri);
                  this.cookiesByUri.put(httpKeyUri, updatedCookies);
                  continue;
               }

               // With no http set, or an empty one, the https set is moved under the http key
               // unchanged.
               this.cookiesByUri.remove(keyUri);
               this.cookiesByUri.put(httpKeyUri, value);
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }

         try {
            if (this.cookiesByUri == null || this.cookiesByUri.isEmpty()) {
               return;
            }

            SharedPreferences.Editor editor = this.prefs.edit();
            // The whole file is cleared and rewritten from memory so that keys still naming https
            // URIs disappear from the preferences; non-persistent cookies go to the static session
            // map instead.
            editor.clear();
            for (Object o : this.cookiesByUri.entrySet()) {
               Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(o, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
               URI uri = (URI) ZeusTransformUtils.preCheckCast(entry.getKey(), URI.class, "com.bytedance.minigame.transfer.plugin");
               Set<StoredCookie> cookies = (Set) ZeusTransformUtils.preCheckCast(entry.getValue(), Set.class, "com.bytedance.minigame.transfer.plugin");
               for (Object item : cookies) {
                  StoredCookie cookie = (StoredCookie) ZeusTransformUtils.preCheckCast(item, StoredCookie.class, "com.bytedance.minigame.transfer.plugin");
                  String updatedName = uri.toString() + SEPARATOR + cookie.getCookie().getName();
                  String updatedValue = cookie.encodeCookie();
                  if (cookie.getCookie().getMaxAge() > 0L) {
                     editor.putString(updatedName, updatedValue);
                  } else {
                     sessionCookies.put(updatedName, updatedValue);
                  }
               }
            }

            editor.apply();
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public synchronized void add(URI uri, HttpCookie cookie) {
      uri = buildUri(uri, cookie);
      Set<StoredCookie> uriCookies = (Set) ZeusTransformUtils.preCheckCast(this.cookiesByUri.get(uri), Set.class, "com.bytedance.minigame.transfer.plugin");
      StoredCookie storedCookie = new StoredCookie(cookie);
      if (uriCookies == null) {
         uriCookies = new HashSet<>();
         this.cookiesByUri.put(uri, uriCookies);
      } else {
         // HashSet.add would keep the old equal element, so it is removed first to store the new
         // value, attributes and creation time.
         uriCookies.remove(storedCookie);
      }

      uriCookies.add(storedCookie);
      this.persistCookie(uri, storedCookie);
   }

   private static URI buildUri(URI uri, HttpCookie cookie) {
      // A cookie without a domain keeps the caller's URI as is, including an https scheme; the
      // migration pass later moves such keys.
      if (cookie.getDomain() != null) {
         String domain = cookie.getDomain();
         // Only one leading dot is stripped, and the scheme is always http whatever the caller's
         // URI used.
         domain = domain.charAt(0) == '.' ? domain.substring(1) : domain;

         try {
            uri = new URI("http", domain, cookie.getPath() == null ? "/" : cookie.getPath(), null);
         } catch (URISyntaxException e) {
            // On a syntax error the caller's URI is kept as the key.
            Log.w(TAG, e);
         }
      }

      return uri;
   }

   private void persistCookie(URI uri, StoredCookie cookie) {
      // The key format "<uri>|<name>" is the one loadCookies splits back apart.
      String name = uri.toString() + SEPARATOR + cookie.getCookie().getName();
      String value = cookie.encodeCookie();
      if (cookie.getCookie().getMaxAge() > 0L) {
         SharedPreferences.Editor editor = this.prefs.edit();
         editor.putString(name, value);
         editor.apply();
      } else {
         sessionCookies.put(name, value);
      }
   }

   @Override
   public synchronized List<HttpCookie> get(URI uri) {
      return this.getCookiesForUri(uri);
   }

   @Override
   public synchronized List<HttpCookie> getCookies() {
      List<HttpCookie> cookies = new ArrayList<>();
      for (Object o : this.cookiesByUri.keySet()) {
         cookies.addAll(this.getCookiesForUri((URI) ZeusTransformUtils.preCheckCast(o, URI.class, "com.bytedance.minigame.transfer.plugin")));
      }

      return cookies;
   }

   private List<HttpCookie> getCookiesForUri(URI uri) {
      List<StoredCookie> cookiesForUri = new ArrayList<>();
      for (Object o : this.cookiesByUri.keySet()) {
         URI storedUri = (URI) ZeusTransformUtils.preCheckCast(o, URI.class, "com.bytedance.minigame.transfer.plugin");
         // Every stored URI is checked, so cookies from a parent domain and from any matching path
         // prefix are all gathered into one list.
         if (this.domainMatches(storedUri.getHost(), uri.getHost())) {
            String path = uri.getPath();
            // A request with no path is treated as the root "/".
            if (TextUtils.isEmpty(path)) {
               path = "/";
            }

            if (this.pathMatches(storedUri.getPath(), path)) {
               cookiesForUri.addAll((Collection) ZeusTransformUtils.preCheckCast(this.cookiesByUri.get(storedUri), Collection.class, "com.bytedance.minigame.transfer.plugin"));
            }
         }
      }

      List<HttpCookie> ret = new ArrayList<>();
      List<StoredCookie> expiredCookies = new ArrayList<>();
      for (Object o : cookiesForUri) {
         StoredCookie cookie = (StoredCookie) ZeusTransformUtils.preCheckCast(o, StoredCookie.class, "com.bytedance.minigame.transfer.plugin");
         if (cookie.isExpired()) {
            expiredCookies.add(cookie);
         } else {
            ret.add(cookie.getCookie());
         }
      }

      // Expired cookies are left out of the result and passed to removeCookies together with the
      // request URI.
      if (!expiredCookies.isEmpty()) {
         this.removeCookies(uri, expiredCookies);
      }

      return ret;
   }

   private boolean domainMatches(String domain, String host) {
      if (domain != null && host != null) {
         // Host shorter than the domain: domain ".a.com" and host "a.com" match through the added
         // dot. Otherwise "api.a.com" matches domain "a.com" by the ".a.com" suffix, while
         // "xa.com" does not.
         if (host.length() < domain.length()) {
            return domain.equalsIgnoreCase("." + host);
         } else {
            return host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase());
         }
      } else {
         return false;
      }
   }

   private boolean pathMatches(String storedPath, String requestPath) {
      // Follows the path-match rule of RFC 6265. Stored "/api" matches "/api" exactly and
      // "/api/v1" because the next character is '/', but not "/apix". Stored "/api/" matches
      // "/api/x" because it ends in '/'.
      return requestPath.equals(storedPath) || requestPath.startsWith(storedPath) && storedPath.charAt(storedPath.length() - 1) == '/' || requestPath.startsWith(storedPath) && requestPath.substring(storedPath.length()).charAt(0) == '/';
   }

   private void removeCookies(URI uri, List<StoredCookie> cookies) {
      cookies = (List) ZeusTransformUtils.wrapperContextForParams(cookies, List.class, "com.bytedance.minigame.transfer.plugin");
      SharedPreferences.Editor editor = this.prefs.edit();
      for (Object o : cookies) {
         StoredCookie cookie = (StoredCookie) ZeusTransformUtils.preCheckCast(o, StoredCookie.class, "com.bytedance.minigame.transfer.plugin");
         // Each key is built from the uri argument and the cookie name, in the same format
         // persistCookie writes.
         String name = uri.toString() + SEPARATOR + cookie.getCookie().getName();
         editor.remove(name);
         sessionCookies.remove(name);
      }

      editor.apply();
   }

   @Override
   public synchronized List<URI> getURIs() {
      return new ArrayList<>(this.cookiesByUri.keySet());
   }

   @Override
   public synchronized boolean remove(URI uri, HttpCookie cookie) {
      uri = buildUri(uri, cookie);
      Set<StoredCookie> cookies = (Set) ZeusTransformUtils.preCheckCast(this.cookiesByUri.get(uri), Set.class, "com.bytedance.minigame.transfer.plugin");
      StoredCookie storedCookie = new StoredCookie(cookie);
      boolean modified = false;
      if (cookies != null) {
         // Only a cookie actually found in the in-memory set leads to its stored copies being
         // deleted.
         modified = cookies.remove(storedCookie);
      }

      if (modified) {
         this.removeCookie(uri, storedCookie);
      }

      return modified;
   }

   private void removeCookie(URI uri, StoredCookie cookie) {
      SharedPreferences.Editor editor = this.prefs.edit();
      String name = uri.toString() + SEPARATOR + cookie.getCookie().getName();
      editor.remove(name);
      editor.apply();
      sessionCookies.remove(name);
   }

   @Override
   public synchronized boolean isEmpty() {
      this.cookiesByUri.clear();
      this.clearPersistentStorage();
      return true;
   }

   /**
    * The session map is static, so clearing it also empties session cookies that other instances
    * would reload when constructed.
    */
   private void clearPersistentStorage() {
      this.prefs.edit().clear().apply();
      sessionCookies.clear();
   }
}
