package ru.ok.tracer.manifest;

/** Stand-in for the OK Tracer SDK (not served here): what a library tells the tracer of itself. */
public interface TracerLiteManifest {
    String namespace();

    String versionName();

    String appToken();

    String environment();

    String buildUuid();

    boolean isDisabled();
}
