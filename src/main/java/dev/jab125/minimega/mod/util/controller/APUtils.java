/*
 * Maps an integer to a fixed katakana string that spells its English number name for 0 through 100
 * inclusive, and returns the plain decimal digits for any other value. The lookup is pure and
 * keeps no state, so calls can happen in any order.
 */
package dev.jab125.minimega.mod.util.controller;

/**
 * Holds no fields and has only a static method, so callers use it without creating an instance.
 */
public class APUtils {
    public static String fromI(int i) {
        // As a switch expression, every input must produce a value, and the default arm ensures
        // that; each other arm yields a string literal directly.
        return switch (i) {
            case 0 -> "ゼロ";
            case 1 -> "ワン";
            case 2 -> "ツー";
            case 3 -> "スリー";
            case 4 -> "フォー";
            case 5 -> "ファイブ";
            case 6 -> "シックス";
            case 7 -> "セブン";
            case 8 -> "エイト";
            case 9 -> "ナイン";
            case 10 ->"テン";
            case 11 -> "イレブン";
            case 12 -> "トゥエルブ";
            // The values 13 to 19 each have a word of their own rather than one built from smaller
            // words, so they don't follow the tens-plus-units pattern of the later rows.
            case 13 -> "サーティーン";
            case 14 -> "フォーティーン";
            case 15 -> "フィフティーン";
            case 16 -> "シックスティーン";
            case 17 -> "セブンティーン";
            case 18 -> "エイティーン";
            case 19 -> "ナインティーン";
            case 20 -> "トゥエンティ";
            // From 21 on, each entry joins the tens word with the units word for 1 to 9; for
            // example, 21 is the entry for 20 followed by the entry for 1. Keep that pattern when
            // editing a row.
            case 21 -> "トゥエンティワン";
            case 22 -> "トゥエンティツー";
            case 23 -> "トゥエンティスリー";
            case 24 -> "トゥエンティフォー";
            case 25 -> "トゥエンティファイブ";
            case 26 -> "トゥエンティシックス";
            case 27 -> "トゥエンティセブン";
            case 28 -> "トゥエンティエイト";
            case 29 -> "トゥエンティナイン";
            case 30 -> "サーティ";
            case 31 -> "サーティワン";
            case 32 -> "サーティツー";
            case 33 -> "サーティスリー";
            case 34 -> "サーティフォー";
            case 35 -> "サーティファイブ";
            case 36 -> "サーティシックス";
            case 37 -> "サーティセブン";
            case 38 -> "サーティエイト";
            case 39 -> "サーティナイン";
            case 40 -> "フォーティ";
            case 41 -> "フォーティワン";
            case 42 -> "フォーティツー";
            case 43 -> "フォーティスリー";
            case 44 -> "フォーティフォー";
            case 45 -> "フォーティファイブ";
            case 46 -> "フォーティシックス";
            case 47 -> "フォーティセブン";
            case 48 -> "フォーティエイト";
            case 49 -> "フォーティナイン";
            case 50 -> "フィフティ";
            case 51 -> "フィフティワン";
            case 52 -> "フィフティツー";
            case 53 -> "フィフティスリー";
            case 54 -> "フィフティフォー";
            case 55 -> "フィフティファイブ";
            case 56 -> "フィフティシックス";
            case 57 -> "フィフティセブン";
            case 58 -> "フィフティエイト";
            case 59 -> "フィフティナイン";
            case 60 -> "シックスティ";
            case 61 -> "シックスティワン";
            case 62 -> "シックスティツー";
            case 63 -> "シックスティスリー";
            case 64 -> "シックスティフォー";
            case 65 -> "シックスティファイブ";
            case 66 -> "シックスティシックス";
            case 67 -> "シックスティセブン";
            case 68 -> "シックスティエイト";
            case 69 -> "シックスティナイン";
            case 70 -> "セブンティ";
            case 71 -> "セブンティワン";
            case 72 -> "セブンティツー";
            case 73 -> "セブンティスリー";
            case 74 -> "セブンティフォー";
            case 75 -> "セブンティファイブ";
            case 76 -> "セブンティシックス";
            case 77 -> "セブンティセブン";
            case 78 -> "セブンティエイト";
            case 79 -> "セブンティナイン";
            case 80 -> "エイティ";
            case 81 -> "エイティワン";
            case 82 -> "エイティツー";
            case 83 -> "エイティスリー";
            case 84 -> "エイティフォー";
            case 85 -> "エイティファイブ";
            case 86 -> "エイティシックス";
            case 87 -> "エイティセブン";
            case 88 -> "エイティエイト";
            case 89 -> "エイティナイン";
            case 90 -> "ナインティ";
            case 91 -> "ナインティワン";
            case 92 -> "ナインティツー";
            case 93 -> "ナインティスリー";
            case 94 -> "ナインティフォー";
            case 95 -> "ナインティファイブ";
            case 96 -> "ナインティシックス";
            case 97 -> "ナインティセブン";
            case 98 -> "ナインティエイト";
            case 99 -> "ナインティナイン";
            // 100 is the only value above 99 that has a word: the word for 1 joined to the hundred
            // word. 101 already falls to the default.
            case 100 -> "ワンハンドレッド";
            // Any other int comes back in decimal form, so -1 gives "-1" and 101 gives "101"; the
            // result is never null.
            default -> Integer.toString(i);
        };
    }
}
