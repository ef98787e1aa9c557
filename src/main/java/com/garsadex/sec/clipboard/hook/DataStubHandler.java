/*
 * Proxy handler that turns addData into a no-op and makes getData return an empty list, passing
 * every other call unchanged to the wrapped target.
 */
package com.garsadex.sec.clipboard.hook;

import com.garsadex.hook.HookUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;

public class DataStubHandler implements InvocationHandler {

    private final Object target;

    public DataStubHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        if (methodName.equals("addData")) {
            return null;
        } else if (methodName.equals("getData")) {
            // The shared empty list is immutable, so a caller that tries to add to it gets an
            // exception.
            return Collections.EMPTY_LIST;
        }
        return HookUtils.invoke(target, method, args);
    }
}
