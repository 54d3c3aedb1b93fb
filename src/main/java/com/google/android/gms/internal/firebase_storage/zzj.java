/*
 * Runs each submitted task either on the executor given at construction or, when that executor is
 * null, by posting it to a Handler on the main looper; the constructor fixes that choice once, and
 * a null task is rejected before dispatch.
 */
package com.google.android.gms.internal.firebase_storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.storage.zzz;

import java.util.concurrent.Executor;

public final class zzj {
  private static boolean initialized = false;

  private final Executor executor;
  private final Handler handler;

  public zzj(Executor executor) {
    this.executor = executor;
    handler = (executor == null) ? new Handler(Looper.getMainLooper()) : null;
  }

  public final void zze(Runnable runnable) {
    Preconditions.checkNotNull(runnable);
    if (handler != null) {
      handler.post(runnable);
    } else if (executor != null) {
      executor.execute(runnable);
    } else {
      zzz.zzd(runnable);
    }
  }
}
