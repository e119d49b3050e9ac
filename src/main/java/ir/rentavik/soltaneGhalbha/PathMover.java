/*
 * Integer 2D motion helper that the caller advances one call per frame, with several independent
 * movement modes sharing the same fields. x and y hold the current position, targetX and targetY
 * the goal, and stepX and stepY the speed. moveTowardTarget and cycleLevel move on both axes,
 * while bounceStep, switchTarget and step move only y. reset prepares the counters, home positions
 * and moving flag that switchTarget and step rely on, so call it before a new run of either.
 */
package ir.rentavik.soltaneGhalbha;

public class PathMover {
	int x, y, targetX, targetY, stepX, stepY, homeX, homeY, frameCount, 
		startX, startY, frames, maxRepeats, repeatCount, swap;
	boolean moving, enabled;
	
	public PathMover() {}
	
	public PathMover(int x, int y) {
		this.x = x;
		this.y = y;
		startX = x;
		startY = y;
	}
	
	public PathMover(int x, int y, int targetX, int targetY, int stepX, int stepY) {
		this.x = x;
		this.y = y;
		startX = x;
		startY = y;
		this.targetX = targetX;
		this.targetY = targetY;
		this.stepX = stepX;
		this.stepY = stepY;
	}
	
    /**
     * Moves by a whole step on each axis, so it lands exactly on the target only when each
     * distance is a multiple of its step; axes already at the target stay put.
     */
    public void moveTowardTarget() {
    	// Update horizontal position
        if (targetX < x) x -= stepX;
        else if (targetX > x) x += stepX;
        
        // Update vertical position
        if (targetY < y) y -= stepY;
        else if (targetY > y) y += stepY;
    }
    
    /**
     * When enabled, stepY decays by one toward zero on each call; for example, stepY -3 becomes -2
     * and y rises by 2. y is then clamped to the range from targetY - bounceHeight to targetY.
     */
    public void bounceStep(int bounceHeight) {
    	// Bounce with ease-in & ease-out
	    if (enabled && stepY > 0) stepY--;
	    if (enabled && stepY < 0) stepY++;
	    y += stepY;
	    
	    // Limit bounce height
	    if (y > targetY) y = targetY;
	    if (y < targetY - bounceHeight) y = targetY - bounceHeight;
    }
    
    /**
     * This method forces maxRepeats to 1 and waits until more than delay calls have passed. A
     * downward leg also waits until frames reaches lowLimit. On the first arrival it retargets to
     * targetVal and doubles stepY, and on the second arrival it clears moving.
     */
    public void switchTarget(int delay, int lowLimit, int highLimit, int targetVal) {
    	maxRepeats = 1;
    	frames++;
    	
    	if (frames > delay) {
    		if (targetY > startY && repeatCount <= maxRepeats) {
    			if (y < targetY) y += stepY;
    			
    			if (y >= targetY) {
    				if (repeatCount < maxRepeats) {
    					repeatCount++;
    					startY = targetY;
    					targetY = targetVal;
    					stepY *= 2;
    				} else {
    					moving = false;
    				}
    			}
    		} else if (targetY < startY && frames >= lowLimit && repeatCount <= maxRepeats) {
    			if (y > targetY) {
    				y -= stepY;
    			}
    			
    			if (y <= targetY) {
    				if (repeatCount < maxRepeats) {
    					repeatCount++;
    					startY = targetY;
    					targetY = targetVal;
    					stepY *= 2;
    				} else {
    					moving = false;
    				}
    			}
    		}
    	}
    }
    
    /**
     * homeX receives the start y and homeY the target y; step uses these as its two possible
     * resting places. The counters are cleared, but maxRepeats is kept.
     */
    public void reset(int x, int y, int targetX, int targetY, int stepX, int stepY) {
		this.x = x;
		this.y = y;
		startX = x;
		startY = y;
		this.targetX = targetX;
		this.targetY = targetY;
		homeX = y;
		homeY = targetY;
		this.stepX = stepX;
		this.stepY = stepY;
		frameCount = 0;
		repeatCount = 0;
		frames = 0;
		moving = true;
	}
    
    /**
     * Trace with startY 0, targetY 10, step 5, maxRepeats 1 and changeSign set: y goes 5, then 10,
     * where start and target swap; then 5, then 0, where it finally rests at homeY (10) if isEven
     * or at homeX (0) otherwise. Once repeatCount exceeds maxRepeats, further calls do nothing.
     */
    public void step(int step, boolean isEven, boolean changeSign) {
		if (targetY > startY && repeatCount <= maxRepeats) {
			if (y < targetY) {
				y += step;
			}
			
			if (y >= targetY) {
				if (repeatCount < maxRepeats) {
					repeatCount++;
					if (!changeSign) {
						y = startY;
					} else {
						swap = startY;
						startY = targetY;
						targetY = swap;
						y = startY;
					}
				} else if (repeatCount == maxRepeats) {
					repeatCount++;
					if (isEven) y = homeY;
					else y = homeX;
				}
			}
		} else if (targetY < startY && repeatCount <= maxRepeats) {
			if (y > targetY) {
				y -= step;
			}
			
			if (y <= targetY) {
				if (repeatCount < maxRepeats) {
					repeatCount++;
					if (!changeSign) {
						y = startY;
					} else {
						swap = startY;
						startY = targetY;
						targetY = swap;
						y = startY;
					}
				} else if (repeatCount == maxRepeats) {
					repeatCount++;
					if (isEven) y = homeY;
					else y = homeX;
				}
			}
		}
	}
    
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
	/**
	 * This moves around the points (240,750), (340,650) and (440,750). Reaching a point exactly
	 * selects the next target, so the steps must land on those coordinates. On the return leg x
	 * jumps straight back to 240 in the same call.
	 */
	public void cycleLevel() {
		if (x == 240 && y == 750) {
			targetX = 340;
			targetY = 650;
		} else if (x == 340 && y == 650) {
			targetX = 440;
			targetY = 750;
		} else if (x == 440 && y == 750) {
			targetX = 240;
			targetY = 750;
		}
		
		if (targetX == 340 && x < 340 && targetY == 650 && y > 650) {
			x += stepX;
			y -= stepY;
		} else if (targetX == 440 && x < 440 && targetY == 750 && y < 750) {
			x += stepX;
			y += stepY;
		} else if (targetX == 240 && x > 240 && targetY == 750 && y == 750) {
			x = 240;
		}
	}
	
	public void setStepY(int value) {
		stepY = value;
	}
	
	public int getX() { return x; }
	public void setMaxRepeats(int value) { maxRepeats = value; }
	public int getY() { return y; }
	public void setTargetY(int value) { targetY = value; }
	public boolean isEnabled() { return enabled; }
}
