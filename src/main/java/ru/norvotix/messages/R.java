package ru.norvotix.messages;

public final class R {
  private R() {}

  public static final class color {
    public static int accent_primary = 0x7f05001b;

    public static int accent_primary_dark = 0x7f05001c;

    public static int background_primary = 0x7f050023;

    public static int black = 0x7f050024;

    public static int ic_launcher_background = 0x7f050063;

    public static int surface_primary = 0x7f0503bc;

    public static int surface_stroke = 0x7f0503bd;

    public static int text_primary = 0x7f0503c4;

    public static int text_secondary = 0x7f0503c5;

    public static int white = 0x7f0503ca;

    private color() {}
  }

  public static final class drawable {
    public static int hero = 0x7f070086;

    public static int ic_launcher_background = 0x7f070093;

    public static int ic_launcher_foreground = 0x7f070094;

    public static int ic_notification = 0x7f07009d;

    public static int logo = 0x7f07009f;

    private drawable() {}
  }

  public static final class font {
    public static int schist = 0x7f080000;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_foreground = 0x7f0e0001;

    public static int ic_launcher_round = 0x7f0e0002;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f10001e;

    public static int auth_back_to_login = 0x7f100020;

    public static int auth_dev_credentials = 0x7f100021;

    public static int auth_email_label = 0x7f100022;

    public static int auth_footer_caption = 0x7f100023;

    public static int auth_forgot_password_link = 0x7f100024;

    public static int auth_forgot_submit = 0x7f100025;

    public static int auth_forgot_subtitle = 0x7f100026;

    public static int auth_forgot_title = 0x7f100027;

    public static int auth_invalid_credentials = 0x7f100028;

    public static int auth_name_label = 0x7f100029;

    public static int auth_no_account = 0x7f10002a;

    public static int auth_panel_subtitle = 0x7f10002b;

    public static int auth_panel_title = 0x7f10002c;

    public static int auth_password_confirm_label = 0x7f10002d;

    public static int auth_password_label = 0x7f10002e;

    public static int auth_register_button = 0x7f10002f;

    public static int auth_register_link = 0x7f100030;

    public static int auth_register_subtitle = 0x7f100031;

    public static int auth_register_title = 0x7f100032;

    public static int auth_reset_password_link = 0x7f100033;

    public static int auth_reset_submit = 0x7f100034;

    public static int auth_reset_subtitle = 0x7f100035;

    public static int auth_reset_title = 0x7f100036;

    public static int auth_reset_token_label = 0x7f100037;

    public static int auth_submit_button = 0x7f100038;

    public static int common_close = 0x7f100050;

    public static int common_error = 0x7f100051;

    public static int common_success = 0x7f100052;

    public static int main_heading = 0x7f1000b5;

    public static int main_hero_content_description = 0x7f1000b6;

    public static int main_subtitle = 0x7f1000b7;

    public static int nav_menu = 0x7f10011b;

    public static int nav_messages = 0x7f10011c;

    public static int nav_news = 0x7f10011d;

    public static int nav_profile = 0x7f10011e;

    public static int nav_role = 0x7f100121;

    public static int nav_settings = 0x7f100122;

    public static int profile_change_password_button = 0x7f10012a;

    public static int profile_change_password_title = 0x7f10012b;

    public static int profile_confirm_password = 0x7f10012c;

    public static int profile_current_password = 0x7f10012d;

    public static int profile_edit_button = 0x7f10012e;

    public static int profile_edit_title = 0x7f10012f;

    public static int profile_email_label = 0x7f100130;

    public static int profile_email_unverified_text = 0x7f100131;

    public static int profile_email_unverified_title = 0x7f100132;

    public static int profile_footer_caption = 0x7f100133;

    public static int profile_logout_button = 0x7f100134;

    public static int profile_name_label = 0x7f100135;

    public static int profile_new_password = 0x7f100136;

    public static int profile_panel_subtitle = 0x7f100137;

    public static int profile_panel_title = 0x7f100138;

    public static int profile_resend_email = 0x7f100139;

    public static int profile_save_button = 0x7f10013a;

    public static int profile_session_label = 0x7f10013b;

    public static int screen_auth = 0x7f10013e;

    public static int title_main = 0x7f10014e;

    private string() {}
  }

  public static final class style {
    public static int Theme_Messages = 0x7f110354;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;

    public static int network_security_config = 0x7f130007;

    private xml() {}
  }
}
