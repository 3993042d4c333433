package ir.rentazo.A470;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.rentazo.A470";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.7.2";
  public static final int VERSION_CODE = 43;
}
