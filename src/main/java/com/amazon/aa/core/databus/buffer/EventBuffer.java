package com.amazon.aa.core.databus.buffer;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Defines the API for data bus events buffer implementations.
 */
public interface EventBuffer {

  /**
   * Adds new data to the buffer.
   *
   * <p>Evicts old data if the number of newly added elements causes the buffer's size to exceed the buffer's capacity.
   *
   * @param dataBusEventsSnapshot
   *          the {@link List} of {@link DataBusEventSnapshot} to be added
   */
  public void add(@NonNull List<DataBusEventSnapshot> dataBusEventsSnapshot);

  /**
   * Flushes the first n elements of the buffer.
   *
   * @param n
   *          the maximum number of elements to be removed from the buffer; must not be negative
   * @return a snapshot of the {@link List} of removed events
   */
  @NonNull
  public List<DataBusEventSnapshot> flush(int n);

  /**
   * Returns the size of the buffer.
   *
   * @return the size of the buffer
   */
  public int size();
}
