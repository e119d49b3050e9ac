/*
 * Holds the three numbers parsed once from the itemCodes entry at the given index; for example
 * "304000" yields type 3, mode 0, cost 4000, and a non-numeric part makes Integer.valueOf throw.
 */
package ir.rentavik.soltaneGhalbha;

class CollectionItem {

	private int type;
	private String code;
	private int mode;
	private int cost;
	final CollectionScreen screen;

	public CollectionItem(CollectionScreen screen, int pose) {
		this.screen = screen;
		this.code = screen.itemCodes[pose];
		// code layout: first digit type, second digit mode, rest cost
		this.type = Integer.valueOf(code.substring(0, 1));
		this.mode = Integer.valueOf(code.substring(1, 2));
		this.cost = Integer.valueOf(code.substring(2));
	}

	public int getType() {
		return this.type;
	}

	public int getMode() {
		return this.mode;
	}

	public int getCost() {
		return this.cost;
	}

}
