package com.amazon.aa.core.settings.state;

/**
 * Serializer to serialize / deserialize value to a string format.
 *
 * @param <T> Object type
 */
public interface StringSerializer<T> {

    /**
     * The output must round-trip through fromString, since get() relies on it.
     */
    String serialized(T object);

    T fromString(String string);

}
