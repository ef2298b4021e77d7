package es.braritro.dbAndroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
