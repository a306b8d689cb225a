/*
 * Declares one metric event, tied to a program and a source, that holds named counters, timers and
 * strings. Counters can be set or incremented, timers can be started, stopped or removed by name,
 * and the contents can be read out as a list of data points. The event can also be saved to a
 * string map and restored from one, and it carries an anonymity setting with customer and session
 * identifiers.
 */
package com.amazon.client.metrics.thirdparty;

import java.util.List;
import java.util.Map;

public abstract interface MetricEvent
{
  public abstract void addCounter(String name, double value);

  public abstract void addString(String name, String value);

  public abstract void addTimer(String name, double value);

  public abstract void clear();

  public abstract boolean getAnonymous();

  public abstract String getNonAnonymousCustomerId();

  public abstract String getNonAnonymousSessionId();

  public abstract List<DataPoint> getAsDataPoints();

  public abstract void incrementCounter(String name, double value);

  public abstract void removeTimer(String name);

  public abstract void restoreFromMap(Map<String, String> map);

  public abstract void saveToMap(Map<String, String> map);

  public abstract void setAnonymous(boolean anonymous);

  public abstract void setNonAnonymousCustomerId(String customerId);

  public abstract void setNonAnonymousSessionId(String sessionId);

  public abstract void startTimer(String name);

  public abstract void stopTimer(String name);
  
  public abstract String getProgram();
  
  public abstract String getSource();
}
