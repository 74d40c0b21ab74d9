package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bar of steps with a knob, set with the pointer; the speed label (Overlay 13) beside it shows
 * x1 to x(steps).
 */
public final class Slider extends UiNode {

	private final int steps;
	private Overlay knob;

	public Slider(int id, int x, int y, int anchor, int steps, boolean touchable) {
		super(id, 4, x, y, steps * barHeight, barHeight >> 1, anchor);
		this.steps = steps;
		setFlag(TOUCHABLE, touchable);
	}

	/** Makes the track and the knob. */
	public void build() {
		Overlay track = new Overlay(-1, 1, 0, height >> 1, width, 2, Graphics.VCENTER | Graphics.LEFT, false, false);
		track.setOffset(0x20000000 | 0x808080, 0, 0);
		addChild(track, false, false);
		knob = new Overlay(-1, 1, 0, 0, barHeight >> 1, height, Graphics.TOP | Graphics.LEFT, false, false);
		knob.setOffset(0x20000000 | 0xFFFFFF, 0, 0);
		addChild(knob, false, false);
	}

	public boolean handlePointerPress(int px, int py) {
		int step = Math.max(0, Math.min(steps - 1, (px - x) * steps / width));
		knob.r_x = step * (width - knob.width) / (steps - 1);
		Overlay speed = (Overlay) parent.findChild(7, 13);
		speed.setText(("x" + (step + 1)).toCharArray(), true);
		return true;
	}

	public boolean handlePointerDrag(int px, int py) {
		return handlePointerPress(px, py);
	}
}
