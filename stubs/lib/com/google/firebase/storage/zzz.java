// Stand-in for Firebase Storage's internal zzz: zzd(Runnable) runs work on a shared background executor.
package com.google.firebase.storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class zzz {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "storage-background");
        thread.setDaemon(true);
        return thread;
    });

    public static void zzd(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
