/*
 * Drives the accessibility input handler with fake data delivered through intents. Each intent
 * fetches or registers a window controller factory and an input handler in the current Domain. It
 * then either reports a service connection or decodes a JSON event into mock event and node
 * objects and passes that event on. The mock classes override the platform wrapper getters to
 * return fixed values, and the two Gson adapters map those mocks to and from JSON.
 */
package com.amazon.aa;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.amazon.aa.core.accessibility.AccessibilityServiceInfoManager;
import com.amazon.aa.core.accessibility.wrappers.AccessibilityEvent;
import com.amazon.aa.core.accessibility.wrappers.AccessibilityNodeInfo;
import com.amazon.aa.core.accessibility.wrappers.AccessibilityWindowInfo;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.input.AccessibilityServiceInputHandler;
import com.amazon.aa.core.input.AccessibilityServiceInputHandlerProvider;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.match.ui.window.WindowControllerFactory;
import com.amazon.aa.core.match.ui.window.WindowControllerFactoryProvider;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A mock accessibility service that can receive fake accessibility events and node info objects
 * over intents.
 * <p>
 * Used to send fake accessibility event to {@link AccessibilityServiceInputHandler}
 * <p>
 * To send a fake event:<br/>
 * Put a JSON-serialized {@link MockAccessibilityEvent} in the "accessibilityEvent" extra of an {@link Intent}
 * <pre>
 *     Intent intent = new Intent();
 *     intent.setComponent(new ComponentName(packageName, packageName + ".MockAccessibilityService"));
 *     intent.putExtra("accessibilityEvent", mockAccessibilityEventJson);
 *     context.startService(intent);
 * </pre>
 * To send a onServiceConnected call:
 * <pre>
 *     Intent intent = new Intent();
 *     intent.setComponent(new ComponentName(packageName, packageName + ".MockAccessibilityService"));
 *     intent.putExtra("onServiceConnected", true);
 *     context.startService(intent);
 * </pre>
 */

public class MockAccessibilityService extends IntentService {

    public MockAccessibilityService() {
        super("MockAccessibilityService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        // getOrRegister receives a new provider on each intent, built from the application context
        // rather than from the service itself.
        WindowControllerFactory windowControllerFactory = Domain.getCurrent().getOrRegister(WindowControllerFactory.class, new WindowControllerFactoryProvider(context));
        WindowController windowController = windowControllerFactory.createWindowController(false);
        boolean isConnected = intent.getBooleanExtra("onServiceConnected", false);
        // The handler's provider gets a mock info manager, null for its third argument and the
        // window controller created above.
        AccessibilityServiceInputHandler inputHandler = Domain.getCurrent().getOrRegister(AccessibilityServiceInputHandler.class, new AccessibilityServiceInputHandlerProvider(context, new MockAccessibilityServiceInfoManager(), null, windowController));

        // The connection flag wins: an intent carrying both extras only triggers
        // onServiceConnected, and one carrying neither does nothing.
        if (isConnected) {
            inputHandler.onServiceConnected();
        } else if (intent.getStringExtra("accessibilityEvent") != null) {
            final String json = intent.getStringExtra("accessibilityEvent");
            // Both adapters are needed because the event adapter deserializes its source field
            // through the context, which routes it to the node info adapter.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(MockAccessibilityEvent.class, new MockAccessibilityEventSerializer())
                    .registerTypeAdapter(MockAccessibilityNodeInfo.class, new MockAccessibilityNodeInfoSerializer())
                    .create();
            // Expected shape:
            // {"packageName":"p","className":"c","eventType":1,"source":{"text":"t"}}, which
            // yields an event of type 1 whose source node has text t.
            final MockAccessibilityEvent mockEvent = gson.fromJson(json, MockAccessibilityEvent.class);
            inputHandler.onAccessibilityEvent(mockEvent);
        }

    }

    /**
     * Mock {@link AccessibilityEvent} that can overrides methods to return the specified values.
     */
    public static class MockAccessibilityEvent extends AccessibilityEvent {
        private final CharSequence mPackageName;
        private final CharSequence mClassName;
        private final MockAccessibilityNodeInfo mSource;
        private final int mEventType;


        public MockAccessibilityEvent(CharSequence packageName, int eventType, CharSequence className, MockAccessibilityNodeInfo source) {
            // The base wrapper is given a fresh platform event, while the getters below return the
            // stored values instead.
            super(android.view.accessibility.AccessibilityEvent.obtain());
            this.mPackageName = Preconditions.checkNotNull(packageName);
            this.mClassName = Preconditions.checkNotNull(className);
            // The package name, class name and source must be non-null, or construction fails with
            // a NullPointerException.
            this.mEventType = Preconditions.checkNotNull(eventType);
            this.mSource = Preconditions.checkNotNull(source);
        }

        @Override
        public int getEventType() {
            return mEventType;
        }

        @Override
        public CharSequence getPackageName() {
            return mPackageName;
        }

        @Override
        public int getContentChangeType() {
            // Every mock event reports a subtree content change regardless of its event type.
            return android.view.accessibility.AccessibilityEvent.CONTENT_CHANGE_TYPE_SUBTREE;
        }

        @Override
        public CharSequence getClassName() {
            return mClassName;
        }

        @Override
        public AccessibilityNodeInfo getSource() {
            return mSource;
        }

        /**
         * For the mock event, do not clone so we can check for equality
         */
        @Override
        public AccessibilityEvent obtainClone() {
            return this;
        }

    }

    /**
     * Mock {@link AccessibilityNodeInfo} that can overrides methods to return the specified values.
     */
    public static class MockAccessibilityNodeInfo extends AccessibilityNodeInfo {
        private final CharSequence mText;
        public MockAccessibilityNodeInfo(String text) {
            // Unlike the event fields, text is not checked and may be null.
            super(android.view.accessibility.AccessibilityNodeInfo.obtain());
            this.mText = text;
        }

        /**
         * Ignoring recycle keeps a mock node usable after handler code recycles it, since
         * getWindow and the view id lookup hand this same node back.
         */
        @Override
        public void recycle() {
            // no op
        }

        @Override
        public CharSequence getText() {
            return mText;
        }

        @Override
        public AccessibilityWindowInfo getWindow() {
            // Each call builds a new window whose root is this node, so walking from the window
            // back to its root returns the same mock.
            return new MockAccessibilityWindowInfo(this);
        }


        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            List<AccessibilityNodeInfo> list;
            // These four ids yield an empty list, while every other id yields a one-element list
            // holding this node, so any other lookup appears to match.
            if (viewId.equals("com.android.chrome:id/incognito_badge") || viewId.equals("com.android.chrome:id/delete_button") || viewId.equals("com.android.chrome:id/search_box") || viewId.equals("com.android.chrome:id/search_box_text")) {
                // Chrome only
                list = new ArrayList<>();
            } else {
                list = new ArrayList<>();
                list.add(this);
            }
            return list;
        }
    }

    /**
     * Window wrapper whose root is fixed at construction; its constructor is package-private, so
     * only code in this package can build one.
     */
    public static class MockAccessibilityWindowInfo extends AccessibilityWindowInfo {
        private final AccessibilityNodeInfo mRootNodeInfo;

        MockAccessibilityWindowInfo(AccessibilityNodeInfo rootNodeInfo) {
            super(android.view.accessibility.AccessibilityWindowInfo.obtain());
            this.mRootNodeInfo = rootNodeInfo;
        }

        @Override
        public AccessibilityNodeInfo getRoot() {
            return mRootNodeInfo;
        }
    }

    /**
     * Gson adapter for mock events, writing and reading packageName, className, eventType and
     * source.
     */
    public static class MockAccessibilityEventSerializer implements JsonDeserializer<MockAccessibilityEvent>, JsonSerializer<MockAccessibilityEvent>{
        @Override
        public JsonElement serialize(MockAccessibilityEvent src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject eventJsonObject = new JsonObject();
            // toString is called on the package and class names, so both are written as plain JSON
            // strings.
            eventJsonObject.add("packageName", new JsonPrimitive(src.getPackageName().toString()));
            eventJsonObject.add("className", new JsonPrimitive(src.getClassName().toString()));
            eventJsonObject.add("eventType", new JsonPrimitive(src.getEventType()));
            // The source node goes through the context, so the registered node adapter writes it
            // as an object with one text field.
            JsonElement sourceJsonObject = context.serialize(src.getSource());
            eventJsonObject.add("source", sourceJsonObject);
            return eventJsonObject;
        }

        @Override
        public MockAccessibilityEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject eventJsonObject = json.getAsJsonObject();
            // All four fields are read unconditionally, so each must be present in the JSON, and
            // source is handed to the node adapter.
            MockAccessibilityNodeInfo source = context.deserialize(eventJsonObject.get("source"), MockAccessibilityNodeInfo.class);
            String packageName = eventJsonObject.get("packageName").getAsString();
            String className = eventJsonObject.get("className").getAsString();
            int eventType = eventJsonObject.get("eventType").getAsInt();
            return new MockAccessibilityEvent(packageName, eventType, className, source);
        }
    }

    /**
     * Gson adapter for mock nodes that keeps only the text.
     */
    public static class MockAccessibilityNodeInfoSerializer implements JsonDeserializer<MockAccessibilityNodeInfo>, JsonSerializer<MockAccessibilityNodeInfo> {
        @Override
        public JsonElement serialize(MockAccessibilityNodeInfo src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("text",  new JsonPrimitive(src.getText().toString()));
            return jsonObject;
        }

        @Override
        public MockAccessibilityNodeInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Only the text field is restored, since the mock node carries no other state.
            String text = json.getAsJsonObject().get("text").getAsString();
            return new MockAccessibilityNodeInfo(text);
        }
    }

    /**
     * Info manager that ignores updates and always returns an empty service info.
     */
    private static class MockAccessibilityServiceInfoManager implements AccessibilityServiceInfoManager {

        @Override
        public void set(AccessibilityServiceInfo serviceInfo) {

        }

        @Override
        public AccessibilityServiceInfo get() {
            return new AccessibilityServiceInfo();
        }
    }
}
