package alnorex.credmanagerwrapper;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_other_sign_in = 0x7f0800eb;

    public static int ic_passkey = 0x7f0800ec;

    public static int ic_password = 0x7f0800ed;

    private drawable() {}
  }

  public static final class string {
    public static int android_credentials_TYPE_PASSWORD_CREDENTIAL = 0x7f120022;

    public static int androidx_credentials_TYPE_PUBLIC_KEY_CREDENTIAL = 0x7f120023;

    private string() {}
  }

  public static final class style {
    public static int Theme_Hidden = 0x7f13015c;

    private style() {}
  }
}
