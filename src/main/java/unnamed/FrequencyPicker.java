/*
 * Picks one of six fixed numeric strings at random, falling back to "650" if the pick throws.
 */
package unnamed;

public class FrequencyPicker {
	private static String[] mArray = { "650", "780", "866", "1040", "1170",
			"1300" };

	public static String randomFrequency() {
		String s = "650";

		try {
			// Math.random() lies in [0,1), so the index runs from 0 to 5; for example 0.5 * 6 = 3
			// selects "1040".
			int i = (int) (Math.random() * mArray.length);
			s = mArray[i];
		} catch (Exception e) {

		}
		return s;
	}

}
