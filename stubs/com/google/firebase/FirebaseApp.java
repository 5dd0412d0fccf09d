// Stand-in for FirebaseApp, not the real library: initializing needs no configuration.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    /**
     * Ignores context; the real call reads the app's Firebase configuration.
     */
    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
