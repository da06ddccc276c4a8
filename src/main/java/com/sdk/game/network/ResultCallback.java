/*
 * Captures the subclass's generic argument at construction, so the answer can be parsed into that
 * type.
 */
package com.sdk.game.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of HttpHelper. mType is the type argument the subclass gives, e.g.
 * CommonResultBean&lt;UserModel&gt;, which HttpHelper hands to Gson to read the answer.
 */
public abstract class ResultCallback<T> {
    public Type mType;

    public ResultCallback() {
        // This works for a subclass that names the argument, such as new
        // ResultCallback<CommonResultBean<UserModel>>(){}. A subclass that is not parameterized
        // falls back to the bare envelope type.
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0]
                : CommonResultBaseBean.class;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(int code, String msg);
}
