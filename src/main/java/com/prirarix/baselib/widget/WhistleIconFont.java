package com.prirarix.baselib.widget;

/** Icon glyphs; no icon font is shipped, so each is a character of the default font. */
public final class WhistleIconFont {

    public enum Icon {
        ico_menu_more_big("\u22EF");

        public final String character;

        Icon(String character) {
            this.character = character;
        }
    }
}
