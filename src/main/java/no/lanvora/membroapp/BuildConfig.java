package no.lanvora.membroapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "no.studaas.membro";
  public static final String BUILD_TYPE = "release";
  public static final String COMPANY_NAME_ID = "studaas";
  public static final String COMPANY_ID = "1434";
  public static final String STUDIO_ID = "518";
  public static final String VERSION_NAME = "6.7.7";
  public static final int VERSION_CODE = 576;
  public static final String DISPLAY_NAME = "Example Fitness Center";
  public static final String DEFAULT_COLOR = "#669900";
  public static final String DEFAULT_LOGO_BACKGROUND_COLOR = "#FAFAFA";
  public static final String REDESIGN = "false";
  public static final String SIGNUP = "false";
  public static final String DEEPLINK_SCHEME = "membroappstudaas";
  public static final String APPLICATION_ID_ANDROID = "no.studaas.membro";
  public static final String ANDROID_GOOGLE_APP_ID = "YOUR_ANDROID_GOOGLE_APP_ID";
  public static final String APPLICATION_ID_IOS = "no.studaas.membro";
  public static final String IOS_TEAM_ID = "YOUR_IOS_TEAM_ID";
  public static final String IOS_APP_ID = "YOUR_IOS_APP_ID";
  public static final String IOS_GOOGLE_APP_ID = "YOUR_IOS_GOOGLE_APP_ID";
  public static final String FIREBASE_PROJECT_NR = "2";
}
