/*
 * Registers with Mod Menu a factory that opens ToggleMenuScreen over whatever parent screen it is
 * given.
 */
package com.example.modtogglemenu.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ToggleMenuScreen::new;
    }
}
