package com.jalvano.chebaoapp;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow (named in robolectric.properties) for the app's uploads through Apache
 * HttpClient 4.5 (new DefaultHttpClient() in net/NetRequest). Under Robolectric the class
 * org.apache.http.conn.ssl.SSLSocketFactory comes from android-all, Android's older copy, which
 * HttpClient 4.5's default registry can't call over HTTPS (IncompatibleClassChangeError); given
 * through the old-style Scheme constructor, as on Android, it works.
 */
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory")
public class ApacheHttpsSchemes {

    @Implementation
    @SuppressWarnings("deprecation")
    protected static SchemeRegistry createDefault() {
        // Replaces HttpClient's own default registry, so only http on port 80 and https on port
        // 443 are known to requests made through it.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        // Factory-before-port is HttpClient's deprecated constructor that takes the old
        // SocketFactory type, the form the android-all SSLSocketFactory can be handed in without
        // the call failing.
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return registry;
    }
}
