/*
 * Float animation helpers advanced one call per frame and read through the value field. update
 * moves value between start and end a set number of times, like Transitioner, and setRange must
 * run first. The two pulse methods and grow each count peaks in cycles, and then ease value back
 * down.
 */
package ir.rentavik.soltaneGhalbha;

@SuppressWarnings("unused")
public class ScaleAnimator {
	float value, end, speed, tmp, startBase, endBase, start;
	boolean active;
	int stage, cycles, maxCycles;

	public ScaleAnimator(float value, float speed) {
		this.value = value;
		this.speed = speed;
	}
	
	/**
	 * Records the range twice: start and end may swap during update, while startBase and endBase
	 * keep the original ends for the final resting value.
	 */
	public void setRange(float min, float max) {
		active = true;
		start = min;
		end = max;
		startBase = min;
		endBase = max;
		value = min;
		cycles = 0;
	}
	
	/**
	 * Each pass from start to end that completes before maxCycles restarts value, or reverses the
	 * direction when changeSign is set. The next completed pass sets value to endBase if isEven,
	 * or to startBase otherwise, and clears active.
	 */
	public synchronized void update(float step, boolean isEven, boolean changeSign) {
		if (end > start && cycles <= maxCycles) {
			active = true;

			if (value < end) {
				value += step;
			}

			if (value >= end) {
				if (cycles < maxCycles) {
					cycles++;
					if (!changeSign) {
						value = start;
					} else {
						tmp = start;
						start = end;
						end = tmp;
						value = start;
					}
				} else if (cycles == maxCycles) {
					cycles++;
					active = false;
					if (isEven) value = endBase;
					else value = startBase;
				}
			}
		} else if (end < start && cycles <= maxCycles) {
			active = true;

			if (value > end) {
				value -= step;
			}

			if (value <= end) {
				if (cycles < maxCycles) {
					cycles++;
					if (!changeSign) {
						value = start;
					} else {
						tmp = start;
						start = end;
						end = tmp;
						value = start;
					}
				} else if (cycles == maxCycles) {
					cycles++;
					active = false;
					if (isEven) value = endBase;
					else value = startBase;
				}
			}
		}
	}

	/**
	 * Rises by 0.1 per call up to 1 and counts one cycle for each call spent held at 1. After that
	 * it falls by 0.1 until value is at most 0.
	 */
	public void pulse(int cycles) {
		if (this.cycles < cycles) {
			if (value < 1) {
				value += 0.1f;
				active = true;
			}
			if (value >= 1) {
				this.cycles++;
				value = 1;
				active = true;
			}
		} else {
			if (value > 0) value -= 0.1f; else active = false;
		}
	}
	
	/**
	 * This works the same way but peaks at 1.1 and then shrinks by half a step per call back to 1.
	 */
	public void grow(int cycles, float step) {
		if (this.cycles < cycles) {
			if (value < 1.1) {
				value += step;
				active = true;
			}
			if (value >= 1.1) {
				this.cycles++;
				value = 1.1f;
				active = true;
			}
		} else {
			if (value > 1) value -= step / 2; else active = false;
		}
	}
	
	/**
	 * stage counts calls. The sound plays on the call where stage equals stageNumber, and growth
	 * starts on the next call, peaking at 0.8 and settling at 0.65.
	 */
	public void pulse(int stageNumber, int maxCycles, float step) {
		// Assets.letterSound must be loaded before this runs.
		if (stage == stageNumber) Assets.letterSound.play(0.6f);
		
		if (stage > stageNumber) {
			if (this.cycles < maxCycles) {
				if (value < 0.8) {
					value += step;
					active = true;
				}
				if (value >= 0.8) {
					this.cycles++;
					value = 0.8f;
					active = true;
				}
			} else {
				if (value > 0.65) value -= step / 2; else active = false;
			}
		}
		stage++;
	}
	
	public void setMaxCycles(int maxCycles) {
		this.maxCycles = maxCycles;
	}
}
