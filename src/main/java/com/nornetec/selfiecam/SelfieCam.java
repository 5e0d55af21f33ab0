/*
 * Mod entry point whose initialization only logs one startup line, through a public static logger
 * named after MOD_ID.
 */
package com.nornetec.selfiecam;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelfieCam implements ModInitializer {

    public static final String MOD_ID = "selfiecam";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("SelfieCam initialized.");
    }
}
