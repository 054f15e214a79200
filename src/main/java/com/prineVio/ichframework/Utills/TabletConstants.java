/*
 * A single-value enum and a mutable static holding the running app type, for code that branches on
 * it.
 */
package com.prineVio.ichframework.Utills;

/**
 * Which of the framework's apps is running; some screens load more on the mobile app.
 */
public class TabletConstants {

    public enum AppType {
        MOBILE_ICH_APP
    }

    public static AppType CURRENT_APP_TYPE = AppType.MOBILE_ICH_APP;
}
