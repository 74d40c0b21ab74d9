/* Stand-in for an accelerometer, a device that MicroEmulator lacks. Connector.open finds a
   protocol's class as org.microemu.cldc.<protocol>.Connection, so this one opens the URL
   "sensor:acceleration" of javax.microedition.sensor.SensorManager. Four times a second it hands
   the listener a sample x, y, z in m/s²: the system property sensor.acceleration ("x,y,z", read
   at each sample, default 0,0,9.8: lying flat) plus the tilt of the keys held in the emulator
   window: J and L tilt it left and right, I and K forward and back, by 6 m/s². */
package org.microemu.cldc.sensor;

import java.awt.AWTEvent;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, SensorConnection, Runnable {

	static double tiltX, tiltY;

	static {
		if (!GraphicsEnvironment.isHeadless()) {
			Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
				public void eventDispatched(AWTEvent e) {
					KeyEvent k = (KeyEvent) e;
					double tilt = k.getID() == KeyEvent.KEY_PRESSED ? 6 : 0;
					if (k.getID() == KeyEvent.KEY_TYPED) {
						return;
					}
					switch (k.getKeyCode()) {
					case KeyEvent.VK_J: tiltX = -tilt; break;
					case KeyEvent.VK_L: tiltX = tilt; break;
					case KeyEvent.VK_I: tiltY = tilt; break;
					case KeyEvent.VK_K: tiltY = -tilt; break;
					}
				}
			}, AWTEvent.KEY_EVENT_MASK);
		}
	}

	private volatile DataListener listener;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
			throws IOException {
		if (!name.startsWith("sensor:acceleration")) {
			throw new ConnectionNotFoundException(name);
		}
		return this;
	}

	public void setDataListener(DataListener l, int bufferSize) {
		boolean idle = listener == null;
		listener = l;
		if (idle && l != null) {
			Thread t = new Thread(this, "accelerometer");
			t.setDaemon(true);
			t.start();
		}
	}

	public void close() {
		listener = null;
	}

	public void run() {
		for (DataListener l; (l = listener) != null;) {
			String[] v = System.getProperty("sensor.acceleration", "0,0,9.8").split(",");
			Data[] data = new Data[3];
			for (int i = 0; i < 3; i++) {
				double[] value = {Double.parseDouble(v[i].trim()) + (i == 0 ? tiltX : i == 1 ? tiltY : 0)};
				data[i] = () -> value;
			}
			l.dataReceived(this, data, false);
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
