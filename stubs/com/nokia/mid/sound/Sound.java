// Stand-in for the Nokia phone's tone player: prints the tone it would play.
package com.nokia.mid.sound;

public class Sound {

	private int frequency;
	private long duration;

	public Sound(int frequency, long duration) {
		this.frequency = frequency;
		this.duration = duration;
	}

	public void play(int loop) {
		System.out.println("[phone] tone " + frequency + " Hz for " + duration + " ms x " + loop);
	}
}
