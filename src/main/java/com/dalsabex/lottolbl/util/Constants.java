/*
 * Base site address, used as the first page and as the only origin granted permissions.
 */
package com.dalsabex.lottolbl.util;

public class Constants {
    public static final String LOTTO_LBL_URL = "https://www.numbers-game.example";
}
