package telmevo.net.sound.tae;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
