/*
 * setEnd moves only the second point; the first stays where the constructor put it.
 */
package ir.rentavik.soltaneGhalbha;

/**
 * One segment of the drag trail over the letter tiles: it starts at a tile centre and its end
 * follows the finger until the next tile closes it.
 */
class TrailSegment {
	int x, y, x2, y2;

	public TrailSegment(int x, int y, int x2, int y2) {
		this.x = x;
		this.y = y;
		this.x2 = x2;
		this.y2 = y2;
	}

	public void setEnd(int x2, int y2) {
		this.x2 = x2;
		this.y2 = y2;
	}
}
