package com.amazon.aa.core.concepts.cookies;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Contains details to search required cookies from CookieStore.
 */
public class HTTPCookiesSetupHelperConfiguration extends JsonConfiguration {

  /**
   * Creates a new {@link HTTPCookiesSetupHelperConfiguration} with the given json
   * representation.
   *
   * @param json the raw config data
   */
  public HTTPCookiesSetupHelperConfiguration(final JSONObject json) {
    super(json);
  }

  /**
   * Cookies which can be attached with the request.
   *
   * @return set of cookie names.
   */
  public Set<String> getAllowedCookieNames() {
    // The result is immutable, and a name listed twice in the json appears once.
    final List<String> allowedCookieNames = this.getAsList("allowedCookieNames", String.class);
    return ImmutableSet.copyOf(allowedCookieNames);
  }

  /**
   * Cookies used for authentication.
   *
   * @return set of cookie names.
   */
  public Set<String> getAuthenticationCookieNames() {
    // Same handling as getAllowedCookieNames, reading the "authenticationCookieNames" list.
    final List<String> allowedCookieNames =
        this.getAsList("authenticationCookieNames", String.class);
    return ImmutableSet.copyOf(allowedCookieNames);
  }

  /**
   * Return Cookie name required for recognition.
   *
   * @param host request host ex amazon.com.mx
   * @return Name of Cookie
   */
  public String getRecognitionCookieName(final String host) {
    // The map is copied on every call. The host must match a key exactly, e.g. "amazon.com.mx",
    // and a host with no entry yields null.
    final Map<String, String> map =
        ImmutableMap.copyOf(this.getAsMap("recognitionCookieNameMap", String.class));
    return map.get(host);

  }

  /**
   * Return Cookie name which contains UBID for the host.
   *
   * @param host request host ex amazon.com.mx
   * @return Name of Cookie
   */
  public String getUBIDCookieName(final String host) {
    // Same lookup rules as getRecognitionCookieName: exact host match, null when absent.
    final Map<String, String> map =
        ImmutableMap.copyOf(this.getAsMap("ubidCookieNameMap", String.class));
    return map.get(host);
  }

}
