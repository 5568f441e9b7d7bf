// Stand-in for the Nokia phone's device control: prints what the phone would do.
package com.nokia.mid.ui;

public class DeviceControl {

	public static void setLights(int num, int level) {
		System.out.println("[phone] lights " + num + " level " + level);
	}

	public static void startVibra(int frequency, long duration) {
		System.out.println("[phone] vibra " + frequency + " for " + duration + " ms");
	}
}
