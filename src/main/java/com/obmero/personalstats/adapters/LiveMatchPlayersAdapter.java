/*
 * Declares a public class with no fields or methods, so its instances carry no state.
 */
package com.obmero.personalstats.adapters;

public class LiveMatchPlayersAdapter {

}
