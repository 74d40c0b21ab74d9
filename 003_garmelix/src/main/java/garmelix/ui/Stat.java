package garmelix.ui;

/**
 * A stat and an amount of it.
 */
public final class Stat {

	public byte type;
	public int amount;

	public Stat(byte type, int amount) {
		this.type = type;
		this.amount = amount;
	}
}
