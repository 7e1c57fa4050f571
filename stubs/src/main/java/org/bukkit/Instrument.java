/* Stand-in for the Bukkit server API, not the real one: only what the Ding plugin calls. */
package org.bukkit;

public enum Instrument {
	PIANO, BASS_DRUM, SNARE_DRUM, STICKS, BASS_GUITAR
}
