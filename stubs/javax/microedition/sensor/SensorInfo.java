/* Stand-in for JSR-256's SensorInfo (MicroEmulator has none): the called members only. */
package javax.microedition.sensor;

public interface SensorInfo {

	String getQuantity();

	/** What Connector.open takes to open the sensor. */
	String getUrl();
}
