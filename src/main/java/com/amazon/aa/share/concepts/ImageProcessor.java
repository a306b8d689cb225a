/*
 * Defines a one-method contract for processing an image request with an Android Context, a Handler
 * and a flow engine provider.
 */
package com.amazon.aa.share.concepts;

import android.content.Context;
import android.os.Handler;

import com.valrorel.android.engine.library.FlowStateEngineProvider;

public interface ImageProcessor {
	void process(Context context, Handler handler,ImageProcessorRequest request,FlowStateEngineProvider provider);
}
