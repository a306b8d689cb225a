package com.amazon.headlessjs.internal.config;

import android.net.Uri;

import com.amazon.headlessjs.api.ProcessConfiguration;
import com.google.common.base.Predicate;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Accepts a configuration only when type and asset location are set, all four timeouts lie within
 * their bounds, and the asset URL uses an allowed scheme and port.
 */
public class DefaultProcessConfigurationValidator
    implements Predicate<ProcessConfiguration> {

  // A valid asset is located via a URI that uses "https" protocol
  // and either port number 443 or does not specify a port number
  public static final Set<String> DEFAULT_VALID_PROTOCOLS =
      Collections.unmodifiableSet(new HashSet<String>() {{add("https");}});
  /**
   * Uri.getPort() returns -1 when the URL names no port, so -1 stands for the default https port.
   */
  public static final Set<Integer> DEFAULT_VALID_PORTS =
      Collections.unmodifiableSet(new HashSet<Integer>() {{add(443); add(-1);}});

  /**
   * Both ends are inclusive; bounds must hold at least two elements, lower first.
   */
  public static boolean isInBounds(long value, long[] bounds) {
    return (value >= bounds[0] && value <= bounds[1]);
  }

  // Specified bounds are inclusive both on lower and on upper ends
  public final long[] mCreateTimeoutMillisBounds = {0, 30 * 1000};
  public final long[] mStopTimeoutMillisBounds = {0, 30 * 1000};
  public final long[] mHeartbeatTimeoutMillisBounds = {0, 30 * 1000};
  public final long[] mDelayBetweenHeartbeatsMillisBounds = {0, 30 * 1000};

  public final Set<Integer> mValidPortNumbers;
  public final Set<String> mValidProtocols;
  public final boolean mIsDebug;

  public DefaultProcessConfigurationValidator() {
    mValidPortNumbers = DEFAULT_VALID_PORTS;
    mValidProtocols = DEFAULT_VALID_PROTOCOLS;
    mIsDebug = false;
  }

  @Override
  public boolean apply(ProcessConfiguration config) {
    if (config == null) {
      throw new NullPointerException();
    }
    // The asset location is checked for null here, but the scheme and port checks below read
    // mAssetUrl.
    if (config.mProcessType != null &&
        config.mAssetLocation != null &&
        isInBounds(config.getCreateTimeoutMillis(), mCreateTimeoutMillisBounds) &&
        isInBounds(config.getStopTimeoutMillis(), mStopTimeoutMillisBounds) &&
        isInBounds(config.getHeartbeatTimeoutMillis(), mHeartbeatTimeoutMillisBounds) &&
        isInBounds(
            config.getDelayBetweenHeartbeats(), mDelayBetweenHeartbeatsMillisBounds)) {
      // In debug mode, all schemes and ports are allowed.
      if (mIsDebug) {
        // Debug mode skips the scheme and port checks only; the null and timeout checks above
        // still apply.
        return true;
      }
      try {
        // Uri.parse throws NullPointerException on a null string, which the catch below turns into
        // a false result.
        Uri uri = Uri.parse(config.mAssetUrl);
        if (uri != null) {
          // Ensure the port number is allowed
          boolean isValidPort = false;
          final int assetPort = uri.getPort();
          for (final int allowedPort : mValidPortNumbers) {
            if (assetPort == allowedPort) {
              isValidPort = true;
              break;
            }
          }
          // Ensure scheme of valid type
          if (isValidPort && mValidProtocols.contains(uri.getScheme())) {
            return true;
          }
        }
      } catch (NullPointerException e) {
        // A missing asset URL makes the config invalid
      }
    }
    // This config is not valid
    return false;
  }
}
