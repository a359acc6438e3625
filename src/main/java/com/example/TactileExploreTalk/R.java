package com.example.TactileExploreTalk;

/**
 * Class containing all resource IDs used in the application.
 *
 * <p>This class provides reference IDs for various resources such as colors, drawables, fonts,
 * layouts, strings, styles, and more. These IDs are auto-generated at build time and are used to
 * reference resources throughout the application.</p>
 */
public final class R {

  private R() {}

  /**
   * Class containing color resource IDs.
   *
   * <p>Each field represents a specific color resource used in the application's UI.</p>
   */
  public static final class color {
    /**
     * Color resource ID for black.
     */
    public static int black = 0x7f050021;

    /**
     * Color resource ID for blue.
     */
    public static int blue = 0x7f050022;

    /**
     * Color resource ID for green.
     */
    public static int green = 0x7f05005e;

    /**
     * Color resource ID for grey.
     */
    public static int grey = 0x7f05005f;

    /**
     * Color resource ID for paper.
     */
    public static int paper = 0x7f050237;

    /**
     * Color resource ID for primaryColor.
     */
    public static int primaryColor = 0x7f050238;

    /**
     * Color resource ID for red.
     */
    public static int red = 0x7f050242;

    /**
     * Color resource ID for white.
     */
    public static int white = 0x7f050254;

    /**
     * Color resource ID for yellow.
     */
    public static int yellow = 0x7f050255;

    private color() {}
  }

  /**
   * Class containing drawable resource IDs.
   *
   * <p>Each field represents a specific drawable resource used in the application's UI.</p>
   */
  public static final class drawable {
    /**
     * Drawable resource ID for casovac.
     */
    public static int casovac = 0x7f07005f;

    /**
     * Drawable resource ID for custom_button.
     */
    public static int custom_button = 0x7f070060;

    /**
     * Drawable resource ID for dotted_border.
     */
    public static int dotted_border = 0x7f070066;

    /**
     * Drawable resource ID for export.
     */
    public static int export = 0x7f070067;

    /**
     * Drawable resource ID for fajfka.
     */
    public static int fajfka = 0x7f070068;

    /**
     * Drawable resource ID for ic_launcher_background.
     */
    public static int ic_launcher_background = 0x7f07006b;

    /**
     * Drawable resource ID for icko.
     */
    public static int icko = 0x7f070073;

    /**
     * Drawable resource ID for ilustracni_obrazek.
     */
    public static int ilustracni_obrazek = 0x7f070074;

    /**
     * Drawable resource ID for info_icon_svgrepo_com.
     */
    public static int info_icon_svgrepo_com = 0x7f070075;

    /**
     * Drawable resource ID for logo_na_tmave_pozadi.
     */
    public static int logo_na_tmave_pozadi = 0x7f070076;

    /**
     * Drawable resource ID for logo_tacr.
     */
    public static int logo_tacr = 0x7f070077;

    /**
     * Drawable resource ID for maly_real.
     */
    public static int maly_real = 0x7f070080;

    /**
     * Drawable resource ID for pencil.
     */
    public static int pencil = 0x7f0700a2;

    /**
     * Drawable resource ID for plus.
     */
    public static int plus = 0x7f0700a3;

    /**
     * Drawable resource ID for plus_big.
     */
    public static int plus_big = 0x7f0700a4;

    /**
     * Drawable resource ID for questionmark_icon.
     */
    public static int questionmark_icon = 0x7f0700a5;

    /**
     * Drawable resource ID for resource_import.
     */
    public static int resource_import = 0x7f0700a6;

    /**
     * Drawable resource ID for textview_border.
     */
    public static int textview_border = 0x7f0700a9;

    /**
     * Drawable resource ID for up_logo_horizont_bila_en.
     */
    public static int up_logo_horizont_bila_en = 0x7f0700ac;

    /**
     * Drawable resource ID for up_logo_stred_bila_en.
     */
    public static int up_logo_stred_bila_en = 0x7f0700ad;

    /**
     * Drawable resource ID for velky_real.
     */
    public static int velky_real = 0x7f0700ae;

    private drawable() {}
  }

  /**
   * Class containing font resource IDs.
   *
   * <p>Each field represents a specific font resource used in the application's UI.</p>
   */
  public static final class font {
    /**
     * Font resource ID for oswald.
     */
    public static int oswald = 0x7f080000;

    /**
     * Font resource ID for oswald_bold.
     */
    public static int oswald_bold = 0x7f080001;

    private font() {}
  }

  /**
   * Class containing ID resource IDs.
   *
   * <p>Each field represents a specific ID resource used within the application's layout XML
   * files.</p>
   */
  public static final class id {
    /**
     * ID resource ID for AboutApp.
     */
    public static int AboutApp = 0x7f090001;

    /**
     * ID resource ID for AppInfo.
     */
    public static int AppInfo = 0x7f090002;

    /**
     * ID resource ID for TACRlogo.
     */
    public static int TACRlogo = 0x7f09000e;

    /**
     * ID resource ID for TACRlogotapeta.
     */
    public static int TACRlogotapeta = 0x7f09000f;

    /**
     * ID resource ID for add_scheme_title.
     */
    public static int add_scheme_title = 0x7f09004c;

    /**
     * ID resource ID for btnadd.
     */
    public static int btnadd = 0x7f090068;

    /**
     * ID resource ID for btnexport.
     */
    public static int btnexport = 0x7f090069;

    /**
     * ID resource ID for btnimport.
     */
    public static int btnimport = 0x7f09006a;

    /**
     * ID resource ID for btnsave.
     */
    public static int btnsave = 0x7f09006b;

    /**
     * ID resource ID for container.
     */
    public static int container = 0x7f09008a;

    /**
     * ID resource ID for control_duration.
     */
    public static int control_duration = 0x7f09008f;

    /**
     * ID resource ID for coordinator_layout.
     */
    public static int coordinator_layout = 0x7f090091;

    /**
     * ID resource ID for header_title.
     */
    public static int header_title = 0x7f0900d8;

    /**
     * ID resource ID for imageView.
     */
    public static int imageView = 0x7f0900e4;

    /**
     * ID resource ID for info_btn.
     */
    public static int info_btn = 0x7f0900e8;

    /**
     * ID resource ID for info_position.
     */
    public static int info_position = 0x7f0900e9;

    /**
     * ID resource ID for languageSpinner.
     */
    public static int languageSpinner = 0x7f0900f5;

    /**
     * ID resource ID for long_btn.
     */
    public static int long_btn = 0x7f0900ff;

    /**
     * ID resource ID for long_position.
     */
    public static int long_position = 0x7f090100;

    /**
     * ID resource ID for main_container.
     */
    public static int main_container = 0x7f090101;

    /**
     * ID resource ID for mapbuttonlist.
     */
    public static int mapbuttonlist = 0x7f090102;

    /**
     * ID resource ID for mute_position.
     */
    public static int mute_position = 0x7f09013c;

    /**
     * ID resource ID for podekovani.
     */
    public static int podekovani = 0x7f090161;

    /**
     * ID resource ID for press_duration_layout.
     */
    public static int press_duration_layout = 0x7f090164;

    /**
     * ID resource ID for scheme_height.
     */
    public static int scheme_height = 0x7f090175;

    /**
     * ID resource ID for scheme_layout.
     */
    public static int scheme_layout = 0x7f090176;

    /**
     * ID resource ID for scheme_margin_x.
     */
    public static int scheme_margin_x = 0x7f090177;

    /**
     * ID resource ID for scheme_margin_y.
     */
    public static int scheme_margin_y = 0x7f090178;

    /**
     * ID resource ID for scheme_name.
     */
    public static int scheme_name = 0x7f090179;

    /**
     * ID resource ID for scheme_position.
     */
    public static int scheme_position = 0x7f09017a;

    /**
     * ID resource ID for scheme_width.
     */
    public static int scheme_width = 0x7f09017b;

    /**
     * ID resource ID for scrollView2.
     */
    public static int scrollView2 = 0x7f090181;

    /**
     * ID resource ID for scrollView3.
     */
    public static int scrollView3 = 0x7f090182;

    /**
     * ID resource ID for shadow_add_btn.
     */
    public static int shadow_add_btn = 0x7f090191;

    /**
     * ID resource ID for shadow_export.
     */
    public static int shadow_export = 0x7f090192;

    /**
     * ID resource ID for shadow_export_main.
     */
    public static int shadow_export_main = 0x7f090193;

    /**
     * ID resource ID for shadow_import.
     */
    public static int shadow_import = 0x7f090194;

    /**
     * ID resource ID for shadow_plus.
     */
    public static int shadow_plus = 0x7f090195;

    /**
     * ID resource ID for shadow_save.
     */
    public static int shadow_save = 0x7f090196;

    /**
     * ID resource ID for short_btn.
     */
    public static int short_btn = 0x7f090199;

    /**
     * ID resource ID for short_position.
     */
    public static int short_position = 0x7f09019a;

    /**
     * ID resource ID for textView.
     */
    public static int textView = 0x7f0901d9;

    /**
     * ID resource ID for textView2.
     */
    public static int textView2 = 0x7f0901da;

    /**
     * ID resource ID for thematic_duration.
     */
    public static int thematic_duration = 0x7f0901e4;

    /**
     * ID resource ID for version_number.
     */
    public static int version_number = 0x7f0901fa;

    private id() {}
  }

  /**
   * Class containing layout resource IDs.
   *
   * <p>Each field represents a specific layout resource used in the application's UI.</p>
   */
  public static final class layout {
    /**
     * Layout resource ID for activity_active_scheme.
     */
    public static int activity_active_scheme = 0x7f0c001c;

    /**
     * Layout resource ID for activity_add_scheme.
     */
    public static int activity_add_scheme = 0x7f0c001d;

    /**
     * Layout resource ID for activity_app_about.
     */
    public static int activity_app_about = 0x7f0c001e;

    /**
     * Layout resource ID for activity_app_info.
     */
    public static int activity_app_info = 0x7f0c001f;

    /**
     * Layout resource ID for activity_main.
     */
    public static int activity_main = 0x7f0c0020;

    /**
     * Layout resource ID for activity_map_buttons.
     */
    public static int activity_map_buttons = 0x7f0c0021;

    /**
     * Layout resource ID for activity_welcome.
     */
    public static int activity_welcome = 0x7f0c0022;

    /**
     * Layout resource ID for press_duration_dialog.
     */
    public static int press_duration_dialog = 0x7f0c0070;

    private layout() {}
  }

  /**
   * Class containing mipmap resource IDs.
   *
   * <p>Each field represents a specific mipmap resource used in the application's UI.</p>
   */
  public static final class mipmap {
    /**
     * Mipmap resource ID for ic_launcher.
     */
    public static int ic_launcher = 0x7f0e0000;

    /**
     * Mipmap resource ID for ic_launcher_foreground.
     */
    public static int ic_launcher_foreground = 0x7f0e0001;

    /**
     * Mipmap resource ID for ic_launcher_round.
     */
    public static int ic_launcher_round = 0x7f0e0002;

    private mipmap() {}
  }

  /**
   * Class containing string resource IDs.
   *
   * <p>Each field represents a specific string resource used in the application's UI.</p>
   */
  public static final class string {
    /**
     * String resource ID for about_app_text.
     */
    public static int about_app_text = 0x7f10001b;

    /**
     * String resource ID for app_name.
     */
    public static int app_name = 0x7f10001d;

    /**
     * String resource ID for welcome_text.
     */
    public static int welcome_text = 0x7f100085;

    private string() {}
  }

  /**
   * Class containing style resource IDs.
   *
   * <p>Each field represents a specific style resource used in the application's UI.</p>
   */
  public static final class style {
    /**
     * Style resource ID for Base.Theme.GPS.
     */
    public static int Base_Theme_GPS = 0x7f11005a;

    /**
     * Style resource ID for Button_Paper.
     */
    public static int Button_Paper = 0x7f110112;

    /**
     * Style resource ID for OswaldFont.
     */
    public static int OswaldFont = 0x7f11012a;

    /**
     * Style resource ID for Theme.GPS.
     */
    public static int Theme_GPS = 0x7f1101fc;

    private style() {}
  }

  /**
   * Class containing XML resource IDs.
   *
   * <p>Each field represents a specific XML resource used in the application.</p>
   */
  public static final class xml {
    /**
     * XML resource ID for backup_rules.
     */
    public static int backup_rules = 0x7f130000;

    /**
     * XML resource ID for data_extraction_rules.
     */
    public static int data_extraction_rules = 0x7f130001;

    /**
     * XML resource ID for file_path.
     */
    public static int file_path = 0x7f130002;

    private xml() {}
  }
}
