/*
 * Acts as the Application object: onCreate stores the instance so screens can reach it statically.
 * The Volley queue is created on the first addToRequestQueue and shared by every later request.
 * Each request carries a tag, so cancelPendingRequests drops one screen's requests.
 */
package app.jalrovex.conductor.CONSTANTS;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. It holds the one Volley queue that the screens add their tagged requests to.
 */
public class MySingleton extends Application {

    private static MySingleton mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MySingleton getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
