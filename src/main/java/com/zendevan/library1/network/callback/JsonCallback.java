/*
 * Receives a typed JSON result on the main thread. It only gets a concrete type when used as a
 * subclass that supplies a type argument.
 */
package com.zendevan.library1.network.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 返回 JSON 的请求的回调，T 由子类的泛型参数给出（如 JsonCallback&lt;CommonV4Response&lt;LoginModelV4&gt;&gt;）。
 */
public class JsonCallback<T> {

    public Type getType() {
        // Reads the type argument of the direct superclass. For new JsonCallback<Foo>(){} that is
        // Foo, while a plain new JsonCallback<Foo>() has no parameterized superclass and falls
        // back to Object.class.
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }

    public void onResponse(T response) {
    }

    public void onError(Exception e) {
    }
}
