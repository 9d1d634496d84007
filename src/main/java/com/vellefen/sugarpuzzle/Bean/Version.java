package com.vellefen.sugarpuzzle.Bean;

/**
 * The answer of the version endpoint: the newest version code for the platform (0 when the
 * server has none), whether this install must or may update, and what the new version brings.
 * The flags may come as 0/1.
 */
public class Version {

    private int version;
    private boolean force_update;
    private boolean need_update;
    private String description;

    public int getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return force_update;
    }

    public boolean isNeedUpdate() {
        return need_update;
    }

    public String getDescription() {
        return description;
    }
}
