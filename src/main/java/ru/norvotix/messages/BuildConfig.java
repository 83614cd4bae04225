package ru.norvotix.messages;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "ru.norvotix.messages";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 11;

  public static final String VERSION_NAME = "1.1.11";

  public static final String API_BASE_URL = "https://api.messages.example";
}
