/*
 * String stack that holds at most ten entries and never throws on an empty pop. The public pop and
 * push delegate to synchronized helpers: pushing evicts from the bottom first, and popping an
 * empty stack yields null.
 */
package com.mx.garralia;

import java.util.EmptyStackException;
import java.util.Stack;

final class BoundedStack extends Stack
{

    final MxBrowserActivity activity;

    BoundedStack(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    private synchronized String popSafely()
    {
        String s;
        try
        {
            // Stack.pop throws EmptyStackException when the stack is empty; catching it turns that
            // case into null.
            s = (String)super.pop();
        }
        catch (EmptyStackException emptystackexception)
        {
            return null;
        }
        return s;
    }

    // drops the oldest entries so that at most 10 remain
    private synchronized String pushLimited(String s)
    {
        for (; size() >= 10; remove(0));
        return (String)super.push(s);
    }

    @Override
    public final Object pop()
    {
        return popSafely();
    }

    @Override
    public final Object push(Object obj)
    {
        return pushLimited((String)obj);
    }
}
