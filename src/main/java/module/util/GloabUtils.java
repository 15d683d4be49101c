package module.util;

import android.app.Application;

/**
 * Holds the Application for code that has no Context of its own.
 */
public class GloabUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
