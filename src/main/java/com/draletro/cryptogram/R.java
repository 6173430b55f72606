package com.draletro.cryptogram;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int reply_entries = 2130903040;

    public static final int reply_values = 2130903041;
  }

  public static final class color {
    private color() {}

    public static final int black = 2131099681;

    public static final int purple_200 = 2131100255;

    public static final int purple_500 = 2131100256;

    public static final int purple_700 = 2131100257;

    public static final int teal_200 = 2131100270;

    public static final int teal_700 = 2131100271;

    public static final int white = 2131100274;
  }

  public static final class drawable {
    private drawable() {}

    public static final int decoder_ring = 2131230871;

    public static final int ic_baseline_clear_24 = 2131230880;

    public static final int ic_baseline_edit_note_24 = 2131230881;

    public static final int ic_baseline_edit_note_24_selected = 2131230882;

    public static final int ic_baseline_emoji_objects_24 = 2131230883;

    public static final int ic_baseline_live_tv_24 = 2131230884;

    public static final int ic_baseline_pause_24 = 2131230885;

    public static final int ic_baseline_psychology_24 = 2131230886;

    public static final int ic_baseline_redo_24 = 2131230887;

    public static final int ic_baseline_settings_24 = 2131230888;

    public static final int ic_baseline_share_24 = 2131230889;

    public static final int ic_baseline_undo_24 = 2131230890;

    public static final int ic_emoji_u1f389 = 2131230892;

    public static final int ic_emoji_u1f3c6 = 2131230893;

    public static final int ic_launcher_background = 2131230895;

    public static final int ic_launcher_foreground = 2131230896;

    public static final int striped_box = 2131230973;
  }

  public static final class id {
    private id() {}

    public static final int CaesarButton = 2131296260;

    public static final int ContinueButton = 2131296261;

    public static final int EnigmaButton = 2131296262;

    public static final int MainBackground = 2131296265;

    public static final int RandomButton = 2131296267;

    public static final int TranspositionButton = 2131296275;

    public static final int VigenereButton = 2131296276;

    public static final int adView = 2131296334;

    public static final int authorTextView = 2131296351;

    public static final int boardOverlay = 2131296362;

    public static final int boardView = 2131296363;

    public static final int bug_report = 2131296374;

    public static final int categoryTextView = 2131296381;

    public static final int clearGroup = 2131296394;

    public static final int clearImage = 2131296395;

    public static final int clearText = 2131296396;

    public static final int congratulationsImage = 2131296405;

    public static final int congratulationsTextView = 2131296406;

    public static final int continueButton = 2131296412;

    public static final int cryptoKeyboardView = 2131296418;

    public static final int disableUsedLetters = 2131296443;

    public static final int encryptedNumbersPreference = 2131296461;

    public static final int fragmentContainerView = 2131296484;

    public static final int gameplay_stats = 2131296488;

    public static final int hideSpaces = 2131296499;

    public static final int hintGroup = 2131296501;

    public static final int hintImage = 2131296502;

    public static final int hintText = 2131296503;

    public static final int license = 2131296531;

    public static final int loadingText = 2131296538;

    public static final int messageTextView = 2131296566;

    public static final int moveNext = 2131296576;

    public static final int new_game = 2131296611;

    public static final int noteImage = 2131296617;

    public static final int noteText = 2131296618;

    public static final int notesGroup = 2131296619;

    public static final int pauseImage = 2131296638;

    public static final int privacy = 2131296648;

    public static final int progressBar = 2131296649;

    public static final int rate_this_app = 2131296653;

    public static final int redoGroup = 2131296657;

    public static final int redoImage = 2131296658;

    public static final int redoText = 2131296659;

    public static final int restart = 2131296660;

    public static final int scrollView = 2131296677;

    public static final int settings = 2131296694;

    public static final int share = 2131296695;

    public static final int showAds = 2131296699;

    public static final int show_history = 2131296703;

    public static final int show_solution = 2131296704;

    public static final int soundsSwitchPreference = 2131296713;

    public static final int draleTro = 2131296737;

    public static final int draleTroText = 2131296738;

    public static final int timerSwitchPreference = 2131296774;

    public static final int timerTextView = 2131296775;

    public static final int toolbarLayout = 2131296780;

    public static final int undoGroup = 2131296793;

    public static final int undoImage = 2131296794;

    public static final int undoText = 2131296795;

    public static final int using = 2131296800;

    public static final int webViewer = 2131296810;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_congratulations = 2131492892;

    public static final int activity_game = 2131492893;

    public static final int activity_loading = 2131492894;

    public static final int activity_main = 2131492895;

    public static final int activity_web_viewer = 2131492896;

    public static final int fragment_toolbar = 2131492916;

    public static final int fragment_webviewer_dialog = 2131492917;

    public static final int settings_activity = 2131493001;
  }

  public static final class menu {
    private menu() {}

    public static final int game_menu = 2131623936;

    public static final int main_menu = 2131623937;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131689472;

    public static final int ic_launcher_foreground = 2131689473;

    public static final int ic_launcher_round = 2131689474;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131820572;

    public static final int bombe = 2131820574;

    public static final int caesar_s_cipher = 2131820581;

    public static final int clear = 2131820585;

    public static final int congratulations = 2131820605;

    public static final int continueButton = 2131820606;

    public static final int continueMsg = 2131820607;

    public static final int enigma = 2131820610;

    public static final int game_board = 2131820620;

    public static final int game_paused = 2131820621;

    public static final int gameplay_stats = 2131820622;

    public static final int hint = 2131820624;

    public static final int how_to_play = 2131820625;

    public static final int license = 2131820628;

    public static final int loading = 2131820629;

    public static final int main_background = 2131820641;

    public static final int new_game = 2131820718;

    public static final int notes = 2131820720;

    public static final int privacy = 2131820734;

    public static final int random_substitution = 2131820735;

    public static final int rate_this_app = 2131820736;

    public static final int redo = 2131820737;

    public static final int restart = 2131820738;

    public static final int settings = 2131820747;

    public static final int share = 2131820748;

    public static final int show_ads = 2131820749;

    public static final int show_history = 2131820750;

    public static final int show_solution = 2131820751;

    public static final int striped_box_icon = 2131820753;

    public static final int striped_box_studios = 2131820754;

    public static final int submitButton = 2131820755;

    public static final int submit_bug_report = 2131820756;

    public static final int title_activity_settings = 2131820758;

    public static final int transposition_cipher = 2131820759;

    public static final int undo = 2131820760;

    public static final int using_the_app = 2131820761;

    public static final int vigenere_s_cipher = 2131820764;

    public static final int zero_time = 2131820765;
  }

  public static final class style {
    private style() {}

    public static final int Theme_Cryptogram = 2131886624;
  }

  public static final class xml {
    private xml() {}

    public static final int root_preferences = 2132017153;
  }
}
