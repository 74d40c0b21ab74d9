/*
 * Turns accelerometer readings into whole tilt steps. The first acceleration sensor found sends
 * readings to dataReceived, which halves them, takes the first y as the resting baseline and runs
 * update at once. update, throttled to one pass per 300 ms, adds to dx or dy while tilt lies more
 * than 2 beyond the baseline, and the canvas drains those counts one unit at a time through takeX
 * and takeY.
 */
package selraVo;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public class selraVoMotion implements DataListener {
	//---------------------------------------------------------
	// Sensor
	//---------------------------------------------------------
	SensorConnection sensor;
	public int z,repx,repy;
	boolean first=true;
	double mx=0,x=0,ax=2,ox=0,dx=0;
	double my=-4,y=-4,ay=2,oy=-4,dy=0,y0=0,y1=0;
	long nextUpdate=System.currentTimeMillis();
	public boolean on=true;
	selraVoMotion() {
		//---------------------------------------------------------
		// open sensor connection
		//---------------------------------------------------------
		SensorInfo[] sensors=SensorManager.findSensors(null,null);
		for (int i=0;i<sensors.length;i++) {
			if (!sensors[i].getQuantity().equalsIgnoreCase("acceleration")) continue;
			try {
				// The loop stops at the first acceleration sensor whether or not opening it
				// succeeds.
				sensor=(SensorConnection)Connector.open(sensors[i].getUrl());
				sensor.setDataListener(this,1);
			} catch (IOException ex) {
			}
			break;
		}
	}
	/**
	 * Returns the sign of dx and moves dx one unit toward 0: a count of 2 returns 1 and leaves 1.
	 */
	public int takeX() {
		int ret=dx>0?1:(dx<0)?-1:0;
		dx-=ret;
		return ret;
	}
	public int takeY() {
		int ret=dy>0?1:(dy<0)?-1:0;
		dy-=ret;
		return ret;
	}
	public void reset() {
		my=y;
		if (my<-5) my=-5.0;
		else if (my>-2.0) my=-2.0;
	}
	/**
	 * For y with baseline -4: y=-1.5 is above -2, so dy and repy rise, oy becomes -1.5 and the
	 * reset window becomes -10 to -3.5. Once y is back inside that window, dy, repy and the window
	 * are cleared; a window of 0 to 0 matches nothing. x has no window: dx and repx are zeroed
	 * whenever x is within 2 of 0.
	 */
	public void update() {
		if (nextUpdate<=System.currentTimeMillis()) {
			if (x>mx+ax) {
				repx++;
				dx++;
				if (x>ox) {
					ox=x;
				}
			} else if (x<mx-ax) {
				repx++;
				dx--;
				if (x<ox) {
					ox=x;
				}
			} else {repx=0;dx=0;}
			if (y>my+ay) {
				if (Math.abs(x)<2) {
					repy++;
					dy++;
					if (y>oy) {
						oy=y;
						y0=-10;
						y1=oy-2;
						if (y1<my) y1=my;
					}
				}
			} else if (y<my-ay) {
				if (Math.abs(x)<2) {
					repy++;
					dy--;
					if (y<oy) {
						oy=y;
						y0=oy+2;
						y1=10;
						if (y0>my) y0=my;
					}
				}
			}
			if (y>y0&&y<y1) {
				repy=0;
				dy=0;
				oy=y;
				y0=y1=0;
			}
			nextUpdate=System.currentTimeMillis()+300;
		}
	}
	public void dataReceived(SensorConnection conn, Data[] data, boolean lost) {
		 x=data[0].getDoubleValues()[0]/2;
		 y=data[1].getDoubleValues()[0]/2;
		 z=(int)(data[2].getDoubleValues()[0]/2);
		// Only the first reading sets the baseline; later readings move x and y but never my.
		if (first) {oy=my=y;first=false;}
  		// Clearing the throttle makes every sensor reading run a full update pass.
  		nextUpdate=System.currentTimeMillis();
		update();
	}
	//---------------------------------------------------------
}
