package uk.co.taltevex.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app's activities come to the foreground or have all gone to the
 * background. The app is taken to be in the foreground when the monitor is first asked for,
 * since that happens from a running screen; going to the background is reported once no activity
 * has resumed within CHECK_DELAY ms of the last pause.
 */
public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {

  private static final long CHECK_DELAY = 500;

  public interface ForegroundListener {
    void onBecameForeground();

    void onBecameBackground();
  }

  private static AppForegroundMonitor instance;

  private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean foreground = true;
  private boolean paused = false;
  private Runnable check;

  public static synchronized AppForegroundMonitor getInstance(Context context) {
    if (instance == null) {
      instance = new AppForegroundMonitor();
      ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
    }
    return instance;
  }

  public void addListener(ForegroundListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ForegroundListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    paused = false;
    boolean wasBackground = !foreground;
    foreground = true;
    if (check != null) {
      handler.removeCallbacks(check);
    }
    if (wasBackground) {
      for (ForegroundListener listener : listeners) {
        listener.onBecameForeground();
      }
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    paused = true;
    if (check != null) {
      handler.removeCallbacks(check);
    }
    handler.postDelayed(check = new Runnable() {
      @Override
      public void run() {
        if (foreground && paused) {
          foreground = false;
          for (ForegroundListener listener : listeners) {
            listener.onBecameBackground();
          }
        }
      }
    }, CHECK_DELAY);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
