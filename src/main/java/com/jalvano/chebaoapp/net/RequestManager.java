package com.jalvano.chebaoapp.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the single Volley request queue the app sends its requests through. It is created once,
 * from the application's onCreate.
 */
public class RequestManager {

    /**
     * Null until init runs, so getRequestQueue returns null before that.
     */
    private static RequestQueue mRequestQueue;

    /**
     * Creates the shared request queue.
     */
    public static void init(Context context) {
        // Another call replaces the queue. Volley starts the new queue and leaves the old one
        // running.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Returns the queue made by init.
     */
    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
