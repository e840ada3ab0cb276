package de.obdevel.essentialsen;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int lxes_launcher=0x7f020000;
    }
    public static final class raw {
        public static final int linuxessential_en_10=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
