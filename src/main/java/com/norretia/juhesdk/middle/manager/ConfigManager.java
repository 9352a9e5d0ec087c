/*
 * Lazily creates one shared instance that loads the properties file once, then parses each value
 * on every getter call, so a bad or absent key fails only when its getter runs.
 */
package com.norretia.juhesdk.middle.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The game's settings, read once from juhesdk.properties on the class path. */
public class ConfigManager {
    private static ConfigManager instance;
    private final Properties config = new Properties();

    private ConfigManager() {
        try (InputStream in = ConfigManager.class.getClassLoader().getResourceAsStream("juhesdk.properties")) {
            config.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("juhesdk.properties cannot be read", e);
        }
    }

    /**
     * Synchronized so that first calls made at the same time, for example from LittleApiImp's
     * worker threads, still create only one instance.
     */
    public static synchronized ConfigManager instance() {
        if (instance == null) instance = new ConfigManager();
        return instance;
    }

    public int getAppId() {
        // parseInt throws NumberFormatException when appId is absent or is not a whole number.
        return Integer.parseInt(config.getProperty("appId"));
    }

    public int getJuheChannel() {
        return Integer.parseInt(config.getProperty("juheChannel"));
    }

    public boolean getIsDebug() {
        // Any value other than "true" in any letter case, including an absent key, gives false.
        return Boolean.parseBoolean(config.getProperty("isDebug"));
    }

    /** The aggregation server: the system property juhe.serverUrl, else the gateway the debug flag picks. */
    public String getServerUrl() {
        return System.getProperty("juhe.serverUrl", getIsDebug() ? "https://sdktest.gateway.example/juhe/api" : "https://gateway.example/juhe/api");
    }
}
