/*
 * Thin reflection wrappers that read, write and invoke members by name. Each member is looked up
 * with getDeclared* on a single class, so inherited members are not found. Most make the member
 * accessible first. All but invokeNoArgMethod rethrow each reflective failure they catch wrapped
 * in ReflectionException; invokeNoArgMethod instead prints failures and returns null.
 */
package com.mx.calnovan;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionHelper {
    
    /**
     * Pass a null obj for a static field. A field declared only in a superclass of clazz is not
     * found and surfaces as a wrapped NoSuchFieldException.
     */
    public static Object getFieldValue(Class<?> clazz, Object obj, String fname)
        throws ReflectionException
    {
        Object result = null;
        try {
            Field field = clazz.getDeclaredField(fname);
            field.setAccessible(true);
            result = field.get(obj);
        } catch (SecurityException e) {
            throw new ReflectionException(e);
        } catch (NoSuchFieldException e) {
            throw new ReflectionException(e);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } 
        return result;
    }
    
    /**
     * Unlike ProxySetter.readField, this leaves the field accessible afterwards.
     */
    public static Object readField(java.lang.reflect.Field field, Object instance) throws ReflectionException {

		Object obj;
		try {
			field.setAccessible(true);
			obj = field.get(instance);
		} catch (SecurityException e) {
			throw new ReflectionException(e);
		} catch (IllegalArgumentException e) {
			throw new ReflectionException(e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e);
		} 
		
		return obj;
	}
    
    /**
     * Returns the Field already made accessible, so callers can get or set it repeatedly without
     * further checks.
     */
    public static Field findField(Class<?> clazz, String fname)
            throws ReflectionException
    {
        Field result = null;
        try {
            result = clazz.getDeclaredField(fname);
            result.setAccessible(true);
        } catch (SecurityException e) {
            throw new ReflectionException(e);
        } catch (NoSuchFieldException e) {
            throw new ReflectionException(e);
        } 
        return result;
    }
    
    /**
     * This method does not call setAccessible, so a field the caller cannot already reach fails
     * with a wrapped IllegalAccessException. The clazz argument passed to get is ignored for a
     * static field.
     */
    public static Object getStaticFieldValue(Class<?> clazz, String fname)
            throws ReflectionException
    {
        Object result = null;
        try {
            Field field = clazz.getDeclaredField(fname);
            result = field.get(clazz);
        } catch (SecurityException e) {
            throw new ReflectionException(e);
        } catch (NoSuchFieldException e) {
            throw new ReflectionException(e);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } 
        return result;
    }
    
    public static void setFieldValue(Class<?> clazz, Object obj, String fname, Object value)
            throws ReflectionException
    {
        try {
            Field field = clazz.getDeclaredField(fname);
            field.setAccessible(true);
            // The value must fit the field type, including unboxing for primitives; otherwise set
            // throws IllegalArgumentException, which is wrapped.
            field.set(obj, value);
        } catch (SecurityException e) {
            throw new ReflectionException(e);
        } catch (NoSuchFieldException e) {
            throw new ReflectionException(e);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } 
    }
    
    public static void writeField(java.lang.reflect.Field field, Object instance, Object value) throws ReflectionException{
		try {
			field.setAccessible(true);
			field.set(instance, value);
		} catch (SecurityException e) {
			throw new ReflectionException(e);
		} catch (IllegalArgumentException e) {
			throw new ReflectionException(e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e);
		}
	}

    /**
     * paramTypes must match the declaration exactly, and obj is null for a static method. An
     * exception thrown by the called method arrives wrapped twice: it is the cause of the
     * InvocationTargetException inside the ReflectionException.
     */
    public static Object invokeMethod(Class<?> clazz, Object obj, String mname,
            Class<?>[] paramTypes, Object[] values) throws ReflectionException
    {
        Object result = null;
        try {
            Method method = clazz.getDeclaredMethod(mname, paramTypes);
            method.setAccessible(true);
            result = method.invoke(obj, values);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException(e);
		} catch (SecurityException e) {
			throw new ReflectionException(e);
		} 
        return result;
    }
    
    /**
     * Looks up the method on the runtime class of on only, so a method declared in a superclass is
     * missed. A null on throws NullPointerException from getClass before the try.
     */
    public static Object invokeMethodOn(final Object on, final String mname,
            final Class<?>[] paramTypes, final Object[] values) throws ReflectionException
    {
        Object result = null;
        Class clazz = on.getClass();
        try {
            Method method = clazz.getDeclaredMethod(mname, paramTypes);
            method.setAccessible(true);
            result = method.invoke(on, values);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException(e);
		} catch (SecurityException e) {
			throw new ReflectionException(e);
		} 
        return result;
    }
    
    /**
     * A null on returns null without any lookup. A failing lookup or call is printed and also
     * returns null, so null can mean failure, a null result or a void method. SecurityException
     * and IllegalArgumentException are not caught and propagate.
     */
    public static Object invokeNoArgMethod(final Class clazz, final Object on, final String mname)
    {
        Object res = null;
        if(on != null)
        try{
            Method method = clazz.getDeclaredMethod(mname);
            method.setAccessible(true);
            res = method.invoke(on);
        }catch(NoSuchMethodException e){
           e.printStackTrace();
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }catch(InvocationTargetException e){
        	e.printStackTrace();
        }
        return res;
    }
    
}
