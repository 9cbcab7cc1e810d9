package de.velnorio.kegelnetzwerkapp;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int scale_in = 0x7f010020;
        public static final int scale_out = 0x7f010021;
    }
    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f060052;
        public static final int activity_vertical_margin = 0x7f060053;
    }
    public static final class drawable {
        private drawable() {}

        public static final int bg = 0x7f070057;
        public static final int de = 0x7f070060;
        public static final int del = 0x7f070061;
        public static final int en = 0x7f070067;
        public static final int ic_launcher = 0x7f07006a;
        public static final int repeatbg = 0x7f07009b;
        public static final int splash = 0x7f07009c;
        public static final int style_1 = 0x7f07009d;
        public static final int style_2 = 0x7f07009e;
        public static final int style_3 = 0x7f07009f;
        public static final int style_4 = 0x7f0700a0;
        public static final int trash = 0x7f0700a5;
        public static final int user = 0x7f0700a6;
    }
    public static final class id {
        private id() {}

        public static final int autoLogin = 0x7f080051;
        public static final int btnExit = 0x7f080059;
        public static final int btnFilter = 0x7f08005a;
        public static final int btnGuest = 0x7f08005b;
        public static final int btnLoadFullLog = 0x7f08005c;
        public static final int btnLogin = 0x7f08005d;
        public static final int btnPhotos = 0x7f08005e;
        public static final int btnReset = 0x7f08005f;
        public static final int btnResetShortcuts = 0x7f080060;
        public static final int btnSettings = 0x7f080061;
        public static final int btnShortcut = 0x7f080062;
        public static final int btnStart = 0x7f080063;
        public static final int btnSync = 0x7f080064;
        public static final int cbAutologin = 0x7f080067;
        public static final int cbSeparateGuests = 0x7f080068;
        public static final int containerShortcut = 0x7f08007f;
        public static final int editGuest = 0x7f0800a5;
        public static final int editName = 0x7f0800a6;
        public static final int editPW = 0x7f0800a7;
        public static final int editValue = 0x7f0800a8;
        public static final int hideMember = 0x7f0800c6;
        public static final int layoutGuests = 0x7f0800de;
        public static final int layoutRoot = 0x7f0800df;
        public static final int log = 0x7f0800e7;
        public static final int newResults = 0x7f080126;
        public static final int overview = 0x7f080131;
        public static final int pager = 0x7f080133;
        public static final int radioBtnDE = 0x7f080144;
        public static final int radioBtnEN = 0x7f080145;
        public static final int seekBarGOPSize = 0x7f080163;
        public static final int seekBarMemberSize = 0x7f080164;
        public static final int spinnerClubname = 0x7f080175;
        public static final int spinnerDisplayItem = 0x7f080176;
        public static final int spinnerGOP = 0x7f080177;
        public static final int spinnerMember = 0x7f080178;
        public static final int spinnerPartChooser = 0x7f080179;
        public static final int tabstrip = 0x7f08018e;
        public static final int textClubname = 0x7f0801a2;
        public static final int textDisplayItem = 0x7f0801a3;
        public static final int textFilter = 0x7f0801a5;
        public static final int textGOPSize = 0x7f0801a6;
        public static final int textGuest = 0x7f0801a7;
        public static final int textGuests = 0x7f0801a8;
        public static final int textLanguage = 0x7f0801a9;
        public static final int textMemberSize = 0x7f0801aa;
        public static final int textName = 0x7f0801ab;
        public static final int textPW = 0x7f0801ac;
        public static final int textValue = 0x7f0801b1;
        public static final int textVersion = 0x7f0801b2;
    }
    public static final class layout {
        private layout() {}

        public static final int activity_log = 0x7f0b001c;
        public static final int activity_login = 0x7f0b001d;
        public static final int activity_main_landscape = 0x7f0b001e;
        public static final int activity_main_portrait = 0x7f0b001f;
        public static final int activity_overview = 0x7f0b0020;
        public static final int activity_selectwho = 0x7f0b0021;
        public static final int activity_settings = 0x7f0b0022;
        public static final int activity_working = 0x7f0b0023;
        public static final int fragment = 0x7f0b0034;
        public static final int template_choose_shortcut = 0x7f0b006d;
        public static final int template_edit_guest = 0x7f0b006e;
        public static final int template_edit_value = 0x7f0b006f;
        public static final int template_styled_textview = 0x7f0b0070;
    }
    public static final class menu {
        private menu() {}

        public static final int log = 0x7f0c0002;
    }
    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0e001c;
        public static final int hideMember = 0x7f0e0029;
        public static final int log = 0x7f0e002d;
        public static final int newResults = 0x7f0e007f;
        public static final int overview = 0x7f0e0080;
        public static final int value = 0x7f0e0088;
    }
    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 0x7f0f0008;
        public static final int AppTheme = 0x7f0f0009;
        public static final int ButtonText = 0x7f0f0113;
    }
    public static final class xml {
        private xml() {}

        public static final int backup_rules = 0x7f110000;
        public static final int data_extraction_rules = 0x7f110001;
    }
}
