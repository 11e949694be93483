/* Stand-in for xUtils 2 ViewUtils (not served by Maven Central): fills the @ViewInject fields of
 * an object with the views of the given ids, found by reflection. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    /**
     * Fills the @ViewInject fields of the activity with views from its content view.
     */
    public static void inject(Activity activity) {
        injectFields(activity, activity.getWindow().getDecorView());
    }

    /**
     * Fills the @ViewInject fields of the handler (a fragment, a view holder...) with views
     * found under the given view.
     */
    public static void inject(Object handler, View view) {
        injectFields(handler, view);
    }

    /**
     * Walks the handler's class and its superclasses up to the framework classes and sets every
     * @ViewInject field to the view of its id under root (null when there is no such view).
     */
    private static void injectFields(Object handler, View root) {
        // Only fields are filled here; xUtils 2 also binds @OnClick event methods.
        for (Class<?> type = handler.getClass(); type != null && !isFrameworkClass(type);
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set field " + field, e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }
}
