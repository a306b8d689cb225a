/*
 * Static helpers for click-stream metrics: adding a named counter data point only when its value
 * is non-empty, copying every data point from a click-stream info object into a list, and making
 * short random request ids.
 */
package com.amazon.client.metrics.thirdparty.clickstream.internal;

import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.amazon.client.metrics.thirdparty.clickstream.ClickStreamInfo;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class ClickStreamHelper {
    public static void addDatapoint(List<DataPoint> datapoints,
                                    final String dataPointName,
                                    final String dataPointValue) {
        // Null or empty values add nothing, and any other value becomes a CK data point with count
        // 1.
        if (dataPointValue != null && !dataPointValue.isEmpty()){
            datapoints.add(new DataPoint(dataPointName,
                    dataPointValue,
                    1,
                    DataPointType.CK));
        }
    }

    /**
     * Create a unique request id.
     * @return The request id
     */
    public static String generateRequestId() {
        String uniqueId = UUID.randomUUID().toString();
        String processedRandomUUID = uniqueId.replace("-", "");
        final Random randGen = new Random();
        randGen.setSeed((new Date()).getTime());
        // substringLenght is the length of our returning requestId
        int substringLenght = 20;
        // A UUID string is 36 characters and 32 once its hyphens are removed, so nextInt(12) picks
        // a start of 0 to 11 and the 20-character slice ends by index 31, inside the string.
        int startingPoint = randGen.nextInt(processedRandomUUID.length() - substringLenght);
        // Locale.US keeps upper-casing of the hex letters a to f independent of the device locale.
        return processedRandomUUID.subSequence(startingPoint,
                startingPoint + substringLenght).toString().toUpperCase(Locale.US);
    }

    public static void addDatapointsToList(List<DataPoint> datapoints,
                                           ClickStreamInfo clickStreamInfo) {
        if (clickStreamInfo == null) {
            return;
        }
        // grab all the clickstream related information
        for (DataPoint dataPoint : clickStreamInfo.getDataPoints()) {
            datapoints.add(dataPoint);
        }
    }
}
