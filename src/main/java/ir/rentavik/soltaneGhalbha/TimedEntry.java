/*
 * A TimedPlaylist frame: its pixmap and the cumulative time it ends.
 */
package ir.rentavik.soltaneGhalbha;

import ir.rentavik.framework.Pixmap;

class TimedEntry {
	final TimedPlaylist playlist;
	Pixmap file;
	long endTime;
	
	public TimedEntry(TimedPlaylist list, Pixmap file, long endTime) {
		this.playlist = list;
		this.file = file;
		this.endTime = endTime;
	}
}
