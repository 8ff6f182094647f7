/*
 * Builds a console-only logger, then loads config/SummonersMod.yaml into a ModConfig exposed
 * through public static fields. init must run before anything reads LOGGER, MOD_CONFIG or
 * configLoader, since all three stay null until then. initLogger runs first because the loader is
 * handed LOGGER when it is constructed.
 */
package dev.gardetec.summoners;

import dev.gardetec.jconfiglib.ConfigLoader;
import dev.gardetec.summoners.config.ModConfig;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SummonersMod {

    public static final String MOD_ID = "summoners";
    public static Logger LOGGER;

    public static ModConfig MOD_CONFIG;

    public static ConfigLoader configLoader;

    public static void init() {
        initLogger();
        configLoader = new ConfigLoader("config/SummonersMod.yaml", LOGGER);

        try {
            MOD_CONFIG = configLoader.loadConfig(ModConfig.class);
        } catch (Exception e) {
            LOGGER.info(e.toString());
            // A load failure is logged and rethrown unchecked, so init aborts instead of
            // continuing without a config.
            throw new RuntimeException(e);
        }

        LOGGER.info("Successfully loaded!");
    }

    private static void initLogger() {
        System.setProperty("java.util.logging.SimpleFormatter.format",
                "[%1$tT] [%4$s] [SummonersMod] %5$s %n");
        LOGGER = Logger.getLogger("SummonersMod");

        String level = System.getProperty("logLevel", "INFO");
        LOGGER.setLevel(Level.parse(level));

        ConsoleHandler handler = new ConsoleHandler();
        handler.setLevel(LOGGER.getLevel());
        LOGGER.addHandler(handler);

        LOGGER.setUseParentHandlers(false);
    }
}
