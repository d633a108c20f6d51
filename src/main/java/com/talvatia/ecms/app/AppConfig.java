/*
 * Holds app-wide settings built from string resources and a stored preference: the drop folder
 * location, agent name, user agent, and the current environment. The environment selects the site
 * url and site name, and it is re-read from preferences on every call. As a result, getSiteUrl,
 * getSiteName and the route builders follow a setEnvironment change on their next use. The static
 * fields call MyApplication.getInstance() when the class first loads, so AppConfig must not be
 * used before the application's onCreate has stored the instance.
 */
package com.talvatia.ecms.app;

import android.os.Build;

import com.talvatia.ecms.slp.R;

import java.io.File;

public class AppConfig {
    // android.os.Environment is written out in full because the nested enum below shadows it
    public static final File documentsDirectory = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS);
    /**
     * new File(parent, child) joins the leading slash onto the Documents folder. For example, an
     * app_name of "Books" gives Documents/Books Drop Folder.
     */
    public static final String dropFolderName = "/" + MyApplication.getInstance().getString(R.string.app_name)+" Drop Folder";
    public static final File dropFolder = new File(documentsDirectory, dropFolderName);

    public static final String agentName = MyApplication.getInstance().getString(R.string.agent_name);
    /**
     * Ends with the OS release in parentheses; a device on release 9 gives a string ending in
     * "(9)".
     */
    public static final String userAgent = "Acme Mobile ECMS ("+ Build.VERSION.RELEASE + ")";

    public enum Environment {
        PRODUCTION,
        DEVELOPMENT
    }

    public static String getSiteUrl() {
        String url;
        // Both listed values return from their own case; default only serves a value not listed
        // and falls back to the production site.
        switch (getEnvironment()) {
            case DEVELOPMENT:
                url = MyApplication.getInstance().getString(R.string.development_site);
                return url;
            case PRODUCTION:
                url = MyApplication.getInstance().getString(R.string.production_site);
                return url;
            default:
                return MyApplication.getInstance().getString(R.string.production_site);
        }
    }

    public static String getSiteName() {
        String name;
        switch (getEnvironment()) {
            case DEVELOPMENT:
                name = MyApplication.getInstance().getString(R.string.development_site_name);
                return name;
            case PRODUCTION:
                name = MyApplication.getInstance().getString(R.string.site_name);
                return name;
            default:
                return MyApplication.getInstance().getString(R.string.site_name);
        }
    }

    public static AppConfig.Environment getEnvironment() {
        // An unset preference means production. A stored value must match a constant name exactly,
        // because valueOf throws IllegalArgumentException otherwise.
        String env = MyApplication.getInstance().getPreference("environment");
        if (env != null) {
            return AppConfig.Environment.valueOf(env);
        }
        else {
            return AppConfig.Environment.PRODUCTION;
        }
    }

    public static void setEnvironment(Environment environment) {
        // An enum's toString gives its constant name, which is the form getEnvironment parses
        // back.
        MyApplication.getInstance().setPreference("environment", environment.toString());
    }

    public static String getUpdateUrl() {
        // Routes are relative paths with the current site name inserted; a site name S gives
        // "/cos/o.x?c=/S/outpost&...". They follow the environment in effect at call time.
        String route = "/cos/o.x?c=/"+AppConfig.getSiteName()+"/outpost&func=update&rua="+agentName;
        return route;
    }

    public static String getRuaRequestUrl() {
        String route = "/cos/o.x?c=/"+AppConfig.getSiteName()+"/ebook&func=ruarequest&key=1&layr=clear";
        return route;
    }

    public static String getVerifyUrl() {
        String route = "/cos/o.x?c=/"+AppConfig.getSiteName()+"/user&func=verify&output=json";
        return  route;
    }
}
