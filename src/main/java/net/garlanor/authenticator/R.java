package net.garlanor.authenticator;

public final class R {
    private R() {
    }

    public static final class id {
        public static int Toolbar = 2131296270;
        public static int addBtn = 2131296331;
        public static int autofill_text = 2131296355;
        public static int azEnabled = 2131296356;
        public static int azMajEnabled = 2131296357;
        public static int btnCancelUserValidation = 2131296371;
        public static int btnClose = 2131296372;
        public static int btnCopyPassword = 2131296373;
        public static int btnMinus = 2131296374;
        public static int btnOpenAutofillSettings = 2131296375;
        public static int btnOpenPasswordGen = 2131296376;
        public static int btnPlus = 2131296377;
        public static int btnRefresh = 2131296378;
        public static int btnSave = 2131296379;
        public static int btnSelect = 2131296380;
        public static int btnViewPassword = 2131296381;
        public static int closeBtn = 2131296400;
        public static int closeBtnAccount = 2131296401;
        public static int closeBtnSpaces = 2131296402;
        public static int closeBtnSpacesNew = 2131296403;
        public static int divider3 = 2131296437;
        public static int fragment_container = 2131296478;
        public static int icon = 2131296495;
        public static int imageView = 2131296503;
        public static int imageViewEntry = 2131296504;
        public static int img1 = 2131296505;
        public static int imgLoading = 2131296506;
        public static int labelAppendNumber = 2131296515;
        public static int labelCapitalizeFirstLetter = 2131296516;
        public static int labelDictionary = 2131296517;
        public static int labelMode = 2131296518;
        public static int labelPassphraseLength = 2131296519;
        public static int labelWordSeparator = 2131296520;
        public static int layoutPasswordGeneratorDefault = 2131296523;
        public static int layoutPasswordGeneratorPassphrase = 2131296524;
        public static int lblAdvanced = 2131296525;
        public static int lblFolder = 2131296526;
        public static int lblGeneral = 2131296527;
        public static int lblName = 2131296528;
        public static int lblNoVaults = 2131296529;
        public static int lblNumbers = 2131296530;
        public static int lblPasskey = 2131296531;
        public static int lblPassword = 2131296532;
        public static int lblRegroupsSimilarChars = 2131296533;
        public static int lblSymbols = 2131296534;
        public static int lblUrl = 2131296535;
        public static int lblUsername = 2131296536;
        public static int lblVault = 2131296537;
        public static int lblaz = 2131296538;
        public static int lblazMaj = 2131296539;
        public static int lengthBar = 2131296542;
        public static int llEntryForm = 2131296549;
        public static int llNoVaults = 2131296550;
        public static int nav_graph = 2131296612;
        public static int numbersEnabled = 2131296628;
        public static int progressBar = 2131296651;
        public static int regroupsEnabled = 2131296659;
        public static int rvEntries = 2131296669;
        public static int rvEntriesSpaces = 2131296670;
        public static int sbAzLength = 2131296674;
        public static int sbAzMajLength = 2131296675;
        public static int sbCustomCharsEnabled = 2131296676;
        public static int sbCustomCharsLength = 2131296677;
        public static int sbNumberLength = 2131296678;
        public static int sbSymbolsLength = 2131296679;
        public static int searchField = 2131296687;
        public static int spAppendNumber = 2131296728;
        public static int spCapitalizeFirstLetter = 2131296729;
        public static int spDictionary = 2131296730;
        public static int spFolders = 2131296731;
        public static int spMode = 2131296732;
        public static int spVaults = 2131296733;
        public static int spVaultsPasskey = 2131296734;
        public static int swAutofill = 2131296758;
        public static int symbolsEnabled = 2131296760;
        public static int text1 = 2131296778;
        public static int text2 = 2131296779;
        public static int textView = 2131296785;
        public static int toolbar = 2131296800;
        public static int toolbar_spaces = 2131296801;
        public static int toolbar_spaces_new = 2131296802;
        public static int toolbar_title = 2131296803;
        public static int toolbar_title_spaces = 2131296804;
        public static int toolbar_title_spaces_new = 2131296805;
        public static int tvResults = 2131296818;
        public static int txtCustomCharsLength = 2131296819;
        public static int txtDescription = 2131296820;
        public static int txtEntryName = 2131296821;
        public static int txtErrorValidation = 2131296822;
        public static int txtExcludeChars = 2131296823;
        public static int txtIncludeChars = 2131296824;
        public static int txtLength = 2131296825;
        public static int txtLoading = 2131296826;
        public static int txtName = 2131296827;
        public static int txtNamePasskey = 2131296828;
        public static int txtNumbersLength = 2131296829;
        public static int txtPassphraseLength = 2131296830;
        public static int txtPassword = 2131296831;
        public static int txtPasswordGenerated = 2131296832;
        public static int txtPasswordLength = 2131296833;
        public static int txtRegroupsSubtitle = 2131296834;
        public static int txtStrength = 2131296835;
        public static int txtSymbolsLength = 2131296836;
        public static int txtTitle = 2131296837;
        public static int txtUrl = 2131296838;
        public static int txtUsername = 2131296839;
        public static int txtWordSeperator = 2131296840;
        public static int txtazLength = 2131296841;
        public static int txtazMajLength = 2131296842;

        private id() {
        }
    }

    public static final class anim {
        public static int slide_down = 2130837504;

        private anim() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 2131755008;

        private navigation() {
        }
    }

    public static final class color {
        public static int almostWhite = 2131099675;
        public static int colorBackgroundCountdownDark = 2131099702;
        public static int grey_text = 2131099760;
        public static int ic_launcher_background = 2131099763;
        public static int listImageTint = 2131099764;
        public static int primary = 2131100255;
        public static int white = 2131100278;

        private color() {
        }
    }

    public static final class drawable {
        public static int add_icon = 2131230833;
        public static int android_icon_bg = 2131230834;
        public static int android_icon_logo = 2131230835;
        public static int background = 2131230839;
        public static int bank = 2131230840;
        public static int check = 2131230849;
        public static int cloud_logo = 2131230850;
        public static int copy = 2131230870;
        public static int credentials = 2131230872;
        public static int creditcard = 2131230873;
        public static int delete = 2131230874;
        public static int email = 2131230880;
        public static int ic_action_authenticator = 2131230886;
        public static int ic_stat_authenticator = 2131230907;
        public static int launch_background = 2131230910;
        public static int loading_clock = 2131230911;
        public static int otp = 2131230981;
        public static int passkey_icon_background = 2131230982;
        public static int passkey_icon_foreground = 2131230983;
        public static int password_generator_2 = 2131230984;
        public static int refresh_large = 2131230986;
        public static int server_logo = 2131230991;
        public static int splash = 2131230992;
        public static int view = 2131230997;
        public static int visibility_off = 2131230998;
        public static int website = 2131230999;
        public static int workspace_icon = 2131231000;

        private drawable() {
        }
    }

    public static final class layout {
        public static int activity_autofill = 2131492892;
        public static int activity_credential = 2131492893;
        public static int activity_new_passkey = 2131492894;
        public static int activity_passkey_select_account = 2131492895;
        public static int autofill_inline_entry = 2131492897;
        public static int autofill_layout_not_connected = 2131492899;
        public static int credential_activity = 2131492903;
        public static int entry_layout = 2131492920;
        public static int loading_sneaker_layout = 2131492928;
        public static int new_space = 2131492977;
        public static int password_generator = 2131492993;
        public static int progress_dialog = 2131493010;
        public static int spaces_autofill = 2131493015;
        public static int spinner_item = 2131493016;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_background = 2131689473;
        public static int ic_launcher_foreground = 2131689474;
        public static int ic_launcher_round = 2131689475;
        public static int passkey_icon = 2131689476;
        public static int passkey_icon_round = 2131689477;

        private mipmap() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131165331;
        public static int list_item_spacing = 2131165347;
        public static int list_item_spacing_half = 2131165348;

        private dimen() {
        }
    }

    public static final class string {
        public static int default_web_client_id = 2131951692;
        public static int firebase_database_url = 2131951711;
        public static int gcm_defaultSenderId = 2131951712;
        public static int google_api_key = 2131951716;
        public static int google_app_id = 2131951717;
        public static int google_crash_reporting_api_key = 2131951718;
        public static int google_storage_bucket = 2131951719;
        public static int loading = 2131951724;
        public static int managed_config_cloud_description = 2131951736;
        public static int managed_config_dvls_description = 2131951737;
        public static int managed_config_dvls_name_description = 2131951738;
        public static int managed_config_dvls_server_url_description = 2131951739;
        public static int managed_config_hub_name_description = 2131951740;
        public static int managed_config_hub_organization_id_description = 2131951741;
        public static int managed_config_hub_url_description = 2131951742;
        public static int managed_config_settings_description = 2131951743;
        public static int project_id = 2131951833;

        private string() {
        }
    }

    public static final class raw {
        public static int public_suffix_list = 2131886081;

        private raw() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017160;
        public static int Base_Theme_Android = 2132017224;
        public static int LaunchTheme = 2132017430;
        public static int NormalTheme = 2132017450;
        public static int Theme_Android = 2132017680;
        public static int TranslucentAutofill = 2132017891;
        public static int notitlebar = 2132018257;

        private style() {
        }
    }

    public static final class xml {
        public static int autofill_configuration = 2132148224;
        public static int filepaths = 2132148225;
        public static int managed_configurations = 2132148230;
        public static int provider = 2132148231;
        public static int wear_app_description = 2132148234;

        private xml() {
        }
    }
}
