/*
 * Frame animation over pixmaps. addFrame appends frames in order, advance loops through them,
 * updateOnce plays them once, and current returns the pixmap to draw. With fewer than two frames,
 * neither update method changes anything.
 */
package ir.rentavik.soltaneGhalbha;

import ir.rentavik.framework.Pixmap;

import java.util.ArrayList;

public class TimedPlaylist {
	boolean playing;
	int pending;
	int step = 1;
	
    private ArrayList entries = new ArrayList();
    long totalDuration = 0L;
    long elapsed;
    int currentIndex;
    
	public TimedPlaylist() {
		synchronized (this){
		          this.elapsed = 0L;
		          this.currentIndex = 0;
		}
	}
	
	private TimedEntry entryAt(int index) {
		return (TimedEntry)this.entries.get(index);
	}
	
	public void start() {
		playing = true;
		this.elapsed = 0L;
		this.currentIndex = 0;
		pending = 0;
	}
	
    public synchronized void advance(long delta) {
		if (this.entries.size() <= 1) return;
		elapsed += delta;
	    if (this.elapsed >= this.totalDuration) {
	      this.elapsed = 0L;
	      this.currentIndex = 0;
	    }
	    // The search starts at index 0 or the current index. With ends of 100 and 200, an elapsed
	    // time of 100 stays on frame 0 and 150 moves to frame 1.
	    while (this.elapsed > entryAt(this.currentIndex).endTime)
	      this.currentIndex += 1;
    }
    
    /**
     * Stores the running total rather than the duration; for example, durations of 100 and 100
     * give end times 100 and 200.
     */
    public synchronized void addFrame(Pixmap file, long duration) {
	    this.totalDuration += duration;
	    this.entries.add(new TimedEntry(this, file, this.totalDuration));
    }
    
    public synchronized Pixmap current() {
	    return this.entries.size() == 0 ? null : entryAt(this.currentIndex).file;
    }
    
    synchronized public void updateOnce(long delta)
    {
      if (this.entries.size() <= 1) return;
      // Plays once. After the end it holds the last entry until start().
      if (this.elapsed >= this.totalDuration) return;
      if (playing == false) return;
      	  
      elapsed += delta;
      if (elapsed >= this.totalDuration) { 
    	  playing = false; 
      }
      
      // Stop at the last entry when the time runs past the end
      while (this.currentIndex < this.entries.size() - 1
    		  && elapsed > entryAt(this.currentIndex).endTime)
      {
        this.currentIndex += 1;
      }
    }
}
