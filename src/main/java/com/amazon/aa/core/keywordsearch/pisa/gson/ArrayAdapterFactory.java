/*
 * Gson factory that supplies an ArrayAdapter for anything typed List or ArrayList, passing the
 * element class. For every other type it returns null, which lets Gson fall back to its other
 * adapters.
 */
package com.amazon.aa.core.keywordsearch.pisa.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class ArrayAdapterFactory<T> implements TypeAdapterFactory {
    public ArrayAdapterFactory() {}

    @Override
    public TypeAdapter create(Gson gson, TypeToken type)
    {
        TypeAdapter result = null;
        try
        {
            if ((type.getRawType() == ArrayList.class) || (type.getRawType() == List.class))
            {
                // A raw List with no type argument, or a wildcard or parameterized argument, fails
                // this cast. The exception is printed and null is returned.
                Class<T> elementClass = (Class<T>) ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
                result = new ArrayAdapter(elementClass);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
