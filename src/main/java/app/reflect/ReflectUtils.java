/*
 * Static reflection helpers that find fields across a class hierarchy, build objects, call static
 * methods by class name and write fields. Failures are absorbed rather than thrown: newInstance
 * and invokeStatic print the stack trace and return null, and setField returns silently when no
 * field matches.
 */
package app.reflect;

import java.lang.reflect.Field;

public class ReflectUtils {
    public static Field findField(Object owner, String name){
        Class cls = owner.getClass();

        // Walks from the runtime class up through its superclasses and stops before Object,
        // returning the nearest declaration of the name. Null comes back when no class declares
        // it.
        while(cls != Object.class){
            try{
                return cls.getDeclaredField(name);
            } catch (Exception e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    public static Object newInstance(Class cls, Class[] paramCls, Object[] params) {
        Object obj = null;
        try{
            // getConstructor only sees public constructors whose parameter types match paramCls
            // exactly.
            obj = cls.getConstructor(paramCls).newInstance(params);
        } catch (Exception e){
            e.printStackTrace();
        }
        return obj;
    }

    public static Object invokeStatic(String name,String method, Class[] paramCls, Object[] params) {
        Object result = null;
        try {
            Class cls = Class.forName(name);
            // A null receiver is passed because the method must be static; getMethod only finds
            // public methods.
            result = cls.getMethod(method,paramCls).invoke(null,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static void setField(Object object,String name, Object value) {
        Field field = findField(object,name);
        if (field == null) {
            return;
        }
        // Lets private or protected fields found in any superclass be written.
        field.setAccessible(true);
        try {
            field.set(object, value);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
