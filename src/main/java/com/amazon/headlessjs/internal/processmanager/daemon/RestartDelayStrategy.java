package com.amazon.headlessjs.internal.processmanager.daemon;

/**
 * Strategy that decides how long to wait before a process is (re)started.
 */
public interface RestartDelayStrategy {

}
