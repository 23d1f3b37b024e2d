/*
 * Supplies fixed tracer settings through the TracerLiteManifest interface: namespace, version,
 * token, environment, no build identifier, and an enabled state.
 */
package com.vk.id.tracking.tracer;

import ru.ok.tracer.manifest.TracerLiteManifest;

public final class TracerLibraryManifest implements TracerLiteManifest {
    public TracerLibraryManifest() {
    }

    public String namespace() {
        return "com.vk.id.tracking.tracer";
    }

    public String versionName() {
        return "2.7.1";
    }

    public String appToken() {
        return "token";
    }

    public String environment() {
        return "debug";
    }

    /**
     * Callers receive null here, so no build identifier is reported.
     */
    public String buildUuid() {
        return null;
    }

    public boolean isDisabled() {
        return false;
    }
}
