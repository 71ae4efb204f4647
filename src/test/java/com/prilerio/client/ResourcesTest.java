/*
 * Checks that the shipped kit catalogue and map previews load, with their ids and names in order.
 * Loading KitScreen with initialisation makes its static display order resolve against that
 * catalogue, so any error in that step fails the test.
 */
package com.prilerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.prilerio.client.kit.KitCatalog;
import com.prilerio.client.vote.MapPreviews;

class ResourcesTest {
    @Test
    void shippedResourcesLoad() throws Exception {
        assertEquals(List.of("marksman", "breacher", "flanker", "assault", "sniper", "ranger", "burst",
                "sentry", "covert", "gunslinger"), KitCatalog.KITS.stream().map(KitCatalog.Kit::id).toList());
        // The screen's display order is resolved against the catalog when its class initialises.
        Class.forName("com.prilerio.client.kit.KitScreen", true, getClass().getClassLoader());
        assertEquals(List.of("Harbor", "Old Town", "Quarry", "Skyline"), MapPreviews.names());
    }
}
