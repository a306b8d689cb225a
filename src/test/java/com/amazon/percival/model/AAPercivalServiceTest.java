package com.amazon.percival.model;

import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.percival.model.transform.GetPercivalContentsActivityUnmarshaller;

import org.junit.Test;

/** AAPercivalService GetPercivalContents: the reply the app's unmarshaller reads. */
public class AAPercivalServiceTest {

    @Test(expected = NumberFormatException.class)
    public void nonNumericReviewRatingIsNotWrapped() throws Exception {
        // A rating that is not a number escapes as NumberFormatException, not wrapped in
        // NativeException.
        new GetPercivalContentsActivityUnmarshaller().UnmarshalOutput(
                "{\"percivalContentList\":[{\"itemList\":[{\"productInfo\":{\"reviews\":[{\"rating\":\"four\"}]}}]}]}");
    }

    @Test(expected = NativeException.class)
    public void contentThatIsNotAnObjectFailsTheResponse() throws Exception {
        // A list entry that is a string, not an object, fails the whole response.
        new GetPercivalContentsActivityUnmarshaller().UnmarshalOutput("{\"percivalContentList\":[\"plain text\"]}");
    }
}
