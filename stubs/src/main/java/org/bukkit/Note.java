/* Stand-in for the Bukkit server API, not the real one: only what the Ding plugin calls. */
package org.bukkit;

public class Note {
	public enum Tone {
		G, A, B, C, D, E, F;

		boolean hasSharp() {
			return this != B && this != E;
		}

		Tone step(int by) {
			return values()[(ordinal() + by + 7) % 7];
		}
	}

	private final int octave;
	private final Tone tone;
	private final boolean sharped;

	private Note(int octave, Tone tone, boolean sharped) {
		this.octave = octave;
		this.tone = tone;
		this.sharped = sharped;
	}

	public static Note natural(int octave, Tone tone) {
		return new Note(octave, tone, false);
	}

	/** The tone's sharp, or the next tone where it has none. */
	public static Note sharp(int octave, Tone tone) {
		return tone.hasSharp() ? new Note(octave, tone, true) : natural(octave, tone.step(1));
	}

	/** A half step down: the sharp of the tone before, or that tone itself where it has no sharp. */
	public static Note flat(int octave, Tone tone) {
		return new Note(octave, tone.step(-1), tone.step(-1).hasSharp());
	}

	@Override
	public String toString() {
		return tone + (sharped ? "#" : "") + octave;
	}
}
