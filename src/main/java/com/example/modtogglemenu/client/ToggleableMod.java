/*
 * Holds one installed mod's metadata and on-disk state, plus a desired state that starts out equal
 * to it. enabled and file never change after construction.
 */
package com.example.modtogglemenu.client;

import java.io.File;
import java.util.Set;

public class ToggleableMod {
    private final String id;
    private final String name;
    private final boolean enabled;
    private final Set<String> dependencyIds;
    private final File file;
    /**
     * The only mutable field; it is what gets toggled and what the save slots store and restore.
     */
    private boolean desiredEnabled;

    public ToggleableMod(String id, String name, boolean enabled, Set<String> dependencyIds, File file) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.dependencyIds = dependencyIds;
        this.file = file;
        this.desiredEnabled = enabled;
    }

    public String id() { return id; }

    public String name() { return name; }

    public boolean enabled() { return enabled; }

    public Set<String> dependencyIds() { return dependencyIds; }

    public File file() { return file; }

    public boolean desiredEnabled() { return desiredEnabled; }

    public void setDesiredEnabled(boolean desiredEnabled) { this.desiredEnabled = desiredEnabled; }

    /**
     * For example, a mod enabled on disk but set to off counts as pending.
     */
    public boolean hasPendingChange() { return desiredEnabled != enabled; }
}
