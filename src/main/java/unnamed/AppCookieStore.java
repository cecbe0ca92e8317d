/*
 * A cookie store that wraps the in-memory store of a new CookieManager and mirrors each add and
 * remove into the "cookies" preferences. The constructor replays the stored entries, so cookies
 * survive a restart. Reads are answered from memory only. Entries are keyed by host and name, so
 * one host keeps one stored entry per cookie name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Cookie store that keeps the cookies in memory and in the preferences file "cookies", so a
 * session cookie outlives the process. Each entry is stored as "uri\tname\tvalue\tdomain\tpath".
 */
public class AppCookieStore implements CookieStore {

    public final CookieStore store = new CookieManager().getCookieStore();
    public final SharedPreferences preferences;

    public AppCookieStore(Context context) {
        preferences = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        for (Object entry : preferences.getAll().values()) {
            String[] parts = String.valueOf(entry).split("\t", -1);
            HttpCookie cookie = new HttpCookie(parts[1], parts[2]);
            cookie.setDomain(parts[3].isEmpty() ? null : parts[3]);
            cookie.setPath(parts[4].isEmpty() ? null : parts[4]);
            // Max-age is not stored, so a restored cookie carries no expiry.
            cookie.setVersion(0);
            store.add(URI.create(parts[0]), cookie);
        }
    }

    /**
     * The key is "host|name". Two cookies with the same name on different paths of one host share
     * a key, and the later add overwrites the earlier one.
     */
    public static String key(URI uri, HttpCookie cookie) {
        return uri.getHost() + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        // An already expired cookie, such as one sent with max-age 0 to delete it, removes the
        // stored entry instead of writing one.
        if (cookie.hasExpired()) {
            preferences.edit().remove(key(uri, cookie)).apply();
        } else {
            preferences.edit().putString(key(uri, cookie), uri + "\t" + cookie.getName() + "\t" + cookie.getValue()
                    + "\t" + (cookie.getDomain() == null ? "" : cookie.getDomain())
                    + "\t" + (cookie.getPath() == null ? "" : cookie.getPath())).apply();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        preferences.edit().remove(key(uri, cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // clear empties the whole "cookies" file, not only the entries this store wrote.
        preferences.edit().clear().apply();
        return store.removeAll();
    }
}
