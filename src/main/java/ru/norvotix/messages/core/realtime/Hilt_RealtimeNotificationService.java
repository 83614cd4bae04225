package ru.norvotix.messages.core.realtime;

import android.app.Service;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base that the @AndroidEntryPoint service RealtimeNotificationService extends, as Hilt
 * generates it: the service component comes from the root component, and the service's fields are
 * injected once, before RealtimeNotificationService.onCreate runs.
 */
public abstract class Hilt_RealtimeNotificationService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // Safe: RealtimeNotificationService is the only class that extends this base.
      ((RealtimeNotificationService_GeneratedInjector) this.generatedComponent()).injectRealtimeNotificationService(UnsafeCasts.<RealtimeNotificationService>unsafeCast(this));
    }
  }
}
