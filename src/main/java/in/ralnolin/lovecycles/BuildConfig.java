package in.ralnolin.lovecycles;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
