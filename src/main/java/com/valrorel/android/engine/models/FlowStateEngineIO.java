/*
 * Plain mutable holder for server addresses, session and client identity, locale and logging
 * switches; it has no behavior or validation, so unset fields keep the Java defaults null and
 * false.
 */
package com.valrorel.android.engine.models;

public class FlowStateEngineIO {
  public String textServer;
  public String errorReportingServer;
  public String imgServer;
  public String currentMode;

  public String username;
  public boolean useLogFile;
  public boolean printToScreen;
  public String locale;

  public String secret;
  public String application;
  public String cardsVersion;
  public String clientSessionID;
  public String amazonSessionId;
  public boolean needsSession;
  public String clientDeviceID;

  public String clientVersion;
  public String clientMessageVersion;

}
