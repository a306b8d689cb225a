/*
 * Wraps each event with the current event metadata and passes a write task for it to the core
 * executor of the internal logger, which comes from the configuration's logger factory.
 */
package com.amazon.mls.api.internal;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.defaults.DefaultInternalLogger;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.tasks.WriteTask;

/**
 * This class passes {@link com.amazon.mls.api.events.Event}s, together with their metadata,
 * on to the internal logger.
 */
public class LoggerBridge implements Logger {

    public ConfigurationApi mlsConfiguration;

    public LoggerBridge(final ConfigurationApi mlsConfiguration) {
        this.mlsConfiguration = mlsConfiguration;
    }

    @Override
    public void log(final Event event) {
        final DefaultInternalLogger logger =
                (this.mlsConfiguration.isConfigured ? this.mlsConfiguration.loggerFactory : null).getLogger();
        final EventWithMetadata eventWithMetadata = new EventWithMetadata(event, this.mlsConfiguration.getEventMetadata());
        logger.mlsCore.execute(new WriteTask(logger.sushiWriter, new TransportedEvent(eventWithMetadata)));
    }
}
