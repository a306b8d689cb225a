/*
 * Declares how metric events are created for a program and a source: as plain events, as
 * concurrent events with an optional event type and flag, or as click-stream events. It also
 * declares how an event is recorded with a priority and a channel.
 */
package com.amazon.client.metrics.thirdparty;

public abstract interface MetricsFactory {
	public abstract MetricEvent createConcurrentMetricEvent(
			String program, String source);

	public abstract MetricEvent createConcurrentMetricEvent(
			String program, String source,
			MetricEventType eventType);

	public abstract MetricEvent createConcurrentMetricEvent(
			String program, String source,
			MetricEventType eventType, boolean flag);

	public abstract MetricEvent createMetricEvent(String program,
			String source);

	public abstract void record(MetricEvent event,
			Priority priority, Channel channel);

	public abstract ClickStreamMetricsEvent createClickStreamMetricEvent(
			String program, String source);
}
