/* Stand-in for JSR-256 (MicroEmulator has none): lists the one sensor of the emulated device, the
   accelerometer of org.microemu.cldc.sensor.Connection. Called members only. */
package javax.microedition.sensor;

public final class SensorManager {

	private SensorManager() {
	}

	/** The accelerometer, if quantity is null or "acceleration"; contextType is not looked at. */
	public static SensorInfo[] findSensors(String quantity, String contextType) {
		if (quantity != null && !quantity.equals("acceleration")) {
			return new SensorInfo[0];
		}
		return new SensorInfo[] {new SensorInfo() {
			public String getQuantity() {
				return "acceleration";
			}

			public String getUrl() {
				return "sensor:acceleration";
			}
		}};
	}
}
