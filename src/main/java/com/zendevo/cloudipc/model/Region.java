/*
 * Four zones, each saved in the account's preferences under its lowercase zone name.
 */
package com.zendevo.cloudipc.model;

// The cloud zone an account lives in; its requests go to that zone.
public enum Region {
    COM("com"), EU("eu"), US("us"), CN("cn");

    private final String zone;

    Region(String zone) {
        this.zone = zone;
    }

    public String getZone() {
        return zone;
    }

    // the region of a zone name, COM for an unknown one
    public static Region parse(String zone) {
        for (Region region : values()) {
            // The match ignores case, so "EU" and "eu" both give EU. A null zone matches nothing
            // and gives COM.
            if (region.zone.equalsIgnoreCase(zone)) {
                return region;
            }
        }
        return COM;
    }
}
