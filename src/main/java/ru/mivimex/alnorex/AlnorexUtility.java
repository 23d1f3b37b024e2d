/*
 * Finds the current host Activity and relays text messages to it, both through reflection so the
 * class compiles without the Unity player library. GetUnityActivity returns the activity set by
 * SetMockActivity when there is one, otherwise the static currentActivity field of the Unity
 * player class. UnitySendMessage builds on that result. A failed lookup prints a stack trace and
 * yields null or skips the call instead of throwing.
 */
package ru.mivimex.alnorex;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AlnorexUtility {
    /**
     * When non-null, this replaces the reflected activity in every later GetUnityActivity call;
     * setting it back to null restores the reflection path.
     */
    private static Activity _mockActivity = null;

    public static void SetMockActivity(Activity value) {
        _mockActivity = value;
    }

    public static Activity GetUnityActivity() {
        if (_mockActivity != null) {
            return _mockActivity;
        }
        Class<?> UnityPlayer;
        try {
            UnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Field activity;
        try {
            activity = UnityPlayer.getDeclaredField("currentActivity");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // The field is static, so the object passed to get is ignored, and a null field value
            // is returned as null.
            return (Activity) activity.get(UnityPlayer);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards the message to the "Log" method of the "AlnorexSDKPlugin" object. Does nothing
     * when there is no activity or the activity class lacks UnitySendMessage.
     */
    public static void UnitySendMessage(String message) {
        Activity activity = GetUnityActivity();
        if (activity != null) {
            Method method = null;
            try {
                // getMethod sees only public methods, inherited ones included, so the activity
                // class or a superclass must declare a public UnitySendMessage(String, String,
                // String).
                method = activity.getClass().getMethod("UnitySendMessage", String.class, String.class, String.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return;
            }
            try {
                method.invoke(activity, "AlnorexSDKPlugin", "Log", message);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
