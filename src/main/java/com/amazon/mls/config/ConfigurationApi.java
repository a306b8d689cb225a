package com.amazon.mls.config;

import android.util.Log;

import com.amazon.mls.config.internal.defaults.DefaultLoggerFactory;
import com.amazon.mls.config.metadata.EmptyMetadata;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.settings.RuntimeSettings;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages the public configuration API surface.
 *
 * To configure MLS, create a {@link GlobalInstanceBuilder} with a {@link RuntimeSettings} object and
 * call {@link GlobalInstanceBuilder#buildOnce()}.
 *
 * <pre>
 * ... ConfigurationApi config = new ConfigurationApi.GlobalInstanceBuilder(runtimeSettings)
 *                                    .buildOnce();
 * </pre>
 * Optionally, you can register an {@link InitializationListener} to be notified
 * once initialization has completed:
 *
 * <pre>
 * ... config.addInitializationListener(listener);
 * </pre>
 */
public class ConfigurationApi {
  // all those fields are guarded by initializationLock
  public boolean isConfigured = false;

  // listeners notified when initialization completes successfully.
  public final CopyOnWriteArrayList<InitializationListener> initializationListeners
          = new CopyOnWriteArrayList<ConfigurationApi.InitializationListener>();

  // monitor used to synchronize the first initialization
  public final Object initializationLock = new Object();

  /**
   * Set only by buildOnce, under initializationLock and together with isConfigured; read them only
   * after isConfigured is true.
   */
  public DefaultLoggerFactory loggerFactory = null;
  public RuntimeSettings runtimeSettings = null;
  public EventMetadata eventMetadata = null;

  /**
   * Private so the only instance is InstanceHolder.INSTANCE; callers reach it through buildOnce.
   */
  private ConfigurationApi() {
  }

  /**
   * Listener that receives a notification when MLS has been configured successfully.
   * Clients can register it through
   * {@link ConfigurationApi#addInitializationListener(InitializationListener)}.
   */
  public interface InitializationListener {
    void initializationComplete();
  }

  /**
   * Registers a listener receiving updates when MLS completes initialization.
   * The listener is notified immediately if initialization has already completed.
   *
   * @param listener a listener to register for initialization.
   */
  public void addInitializationListener(InitializationListener listener) {
    // Adding and checking isConfigured under the same lock as buildOnce means a listener is
    // notified exactly once: either here or by the loop in buildOnce, never both and never
    // neither.
    synchronized (initializationLock) {
      initializationListeners.add(listener);
      if (isConfigured) {
        listener.initializationComplete();
      }
    }
  }

  // single global instance of config
  public static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first loaded; the class-loading guarantee makes this lazy and
     * thread-safe without extra locking.
     */
    public static final ConfigurationApi INSTANCE = new ConfigurationApi();
  }


  /**
   * Returns the event metadata to be appended to events, or null if MLS is not configured yet.
   *
   * Availability: Public
   */
  public EventMetadata getEventMetadata() {
    // Reads isConfigured without taking initializationLock, so a caller on another thread may
    // briefly see null after configuration has finished.
    if (isConfigured) {
      return eventMetadata;
    }

    return null;
  }

  /**
   * Builder for an instance of {@link ConfigurationApi} available to the entire app.
   */
  public static class GlobalInstanceBuilder {
    public RuntimeSettings runtimeSettings;

    public EventMetadata eventMetadata;
    public DefaultLoggerFactory loggerFactory;

    /**
     * Creates an instance of the MLS Builder.
     *
     * @param runtimeSettings the {@link RuntimeSettings} providing the global context of MLS
     *        like the application identifier.
     */
    public GlobalInstanceBuilder(RuntimeSettings runtimeSettings) {
      // Rejected up front because buildOnce and the default logger factory both rely on
      // runtimeSettings.
      if (runtimeSettings == null) {
        throw new IllegalArgumentException("MLS can't run with a null RuntimeSettings.");
      }
      this.runtimeSettings = runtimeSettings;

      this.eventMetadata = null;
      this.loggerFactory = null;
    }

    /**
     * Configures the global {@link ConfigurationApi} instance once. Any subsequent call
     * has no effect and returns the already configured instance.
     * Missing metadata defaults to empty metadata and a missing logger factory
     * defaults to {@link DefaultLoggerFactory}.
     *
     * Availability: Public
     */
    public ConfigurationApi buildOnce() {
      // Every builder configures the same shared instance; the settings of a builder whose
      // buildOnce runs after the first one are ignored.
      final ConfigurationApi config = InstanceHolder.INSTANCE;
      synchronized (config.initializationLock) {
        if (!config.isConfigured) {
          if (eventMetadata == null) {
            Log.d("MobileLoggingSuite", "Defaulting to empty metadata");
            // Defaults are written back into the builder, so a second buildOnce on the same
            // builder would reuse them.
            eventMetadata = new EmptyMetadata();
          }
          if (loggerFactory == null) {
            Log.d("MobileLoggingSuite", "Using DefaultLoggerFactory");
            loggerFactory = new DefaultLoggerFactory(runtimeSettings);
          }

          config.runtimeSettings = runtimeSettings;
          config.eventMetadata = eventMetadata;
          config.loggerFactory = loggerFactory;
          // Set only after all three fields are assigned, so anything that sees isConfigured true
          // under the lock also sees complete fields.
          config.isConfigured = true;

          // Runs while holding the lock; a listener that calls back into addInitializationListener
          // on another thread would block until this loop finishes.
          for (InitializationListener listener : config.initializationListeners) {
            listener.initializationComplete();
          }
          Log.d("MobileLoggingSuite", "Configuring Nexus logger with source group: " + runtimeSettings.applicationId);
        }

        return InstanceHolder.INSTANCE;
      }
    }

  }

  /**
   * Returns whether MLS has been configured - this is equivalent
   * to delivery of a success callback to any {@link InitializationListener} registered.
   *
   * Availability: Public
   */
  public boolean isConfigured() {
    // Locked so the read is ordered after the writes made in buildOnce.
    synchronized (initializationLock) {
      return isConfigured;
    }
  }

}
