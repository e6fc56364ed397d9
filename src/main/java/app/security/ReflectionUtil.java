/*
 * Loads classes and calls static methods by reflection, turning every failure into a null result
 * and logging it under tag only while debug is set. invokeStatic finds its target through
 * findMethod, which tries declared methods, then public ones, then walks up the superclasses.
 */
package app.security;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public final class ReflectionUtil {

    public static boolean debug;
    public static String tag = "ReflectHelp";

    public static Class loadClass(String className) {
        try {
            // Class.forName also runs the class's static initialiser, and any error it throws is
            // caught below.
            return Class.forName(className);
        } catch (Throwable throwable) {
            if (debug) {
                Log.w(tag, "reflect:" + throwable.getMessage());
            }
        }
        return null;
    }

    public static Object invokeStatic(Class claz, String methodName, Class[] parameterTypes, Object[] args) {
        Object result = null;
        try {
            if (claz != null && !TextUtils.isEmpty(methodName)) {
                Method method = findMethod(claz, methodName, parameterTypes);
                if (method != null) {
                    // Needed so private or package-private methods found by getDeclaredMethod can
                    // be invoked.
                    method.setAccessible(true);
                    // The null receiver means only static methods work; null is also returned for
                    // void methods and failures alike.
                    result = method.invoke(null, args);
                }
            }
        } catch (Throwable throwable) {
            if (debug) {
                Log.w(tag, "reflect:" + throwable.getMessage());
            }
        }
        return result;
    }

    public static Method findMethod(Class c, String name, Class[] parameterTypes) {
        Method method = null;
        if (c == null || TextUtils.isEmpty(name)) {
            return null;
        }

        // declared methods first, then public ones, then the superclass chain
        try {
            // Matching requires exact parameter types, with no boxing or widening.
            method = c.getDeclaredMethod(name, parameterTypes);
        } catch (Exception e) {
            try {
                method = c.getMethod(name, parameterTypes);
            } catch (Exception ex) {
                // Recursion stops at a class with no superclass, such as Object.
                if (c.getSuperclass() == null) {
                    return null;
                }
                else {
                    method = findMethod(c.getSuperclass(), name, parameterTypes);
                }
            }
        }
        return method;
    }
}
