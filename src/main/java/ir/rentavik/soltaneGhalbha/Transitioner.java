/*
 * Integer counterpart of ScaleAnimator.update. Call setRange and setMaxSteps first, call update
 * once per frame, and read the result with getValue.
 */
package ir.rentavik.soltaneGhalbha;

@SuppressWarnings("unused")
public class Transitioner {
	int value, end, steps, start, swap, low, high, maxSteps;
	long startTime;
	boolean active;

	public Transitioner(int value) {
		this.value = value;
		startTime = System.currentTimeMillis();
	}

	public int getValue() {
		return value;
	}

	public void setMaxSteps(int steps) {
		maxSteps = steps;
	}

	public void setRange(int min, int max) {
		active = true;
		start = min;
		end = max;
		low = min;
		high = max;
		value = min;
		steps = 0;
	}

	/**
	 * Example with a range of 0 to 10, step 5, maxSteps 0 and changeSign off: value goes 5, then
	 * 10, and then settles at high (10) if isEven or low (0) otherwise, with active cleared. If
	 * changeSign is on, each completed pass before the last reverses direction instead of
	 * restarting.
	 */
	public synchronized void update(int step, boolean isEven, boolean changeSign) {
		if (end > start && steps <= maxSteps) {
			active = true;

			if (value < end) {
				value += step;
			}

			if (value >= end) {
				if (steps < maxSteps) {
					steps++;
					if (!changeSign) {
						value = start;
					} else {
						swap = start;
						start = end;
						end = swap;
						value = start;
					}
				} else if (steps == maxSteps) {
					steps++;
					active = false;
					if (isEven) value = high;
					else value = low;
				}
			}
		} else if (end < start && steps <= maxSteps) {
			active = true;

			if (value > end) {
				value -= step;
			}

			if (value <= end) {
				if (steps < maxSteps) {
					steps++;
					if (!changeSign) {
						value = start;
					} else {
						swap = start;
						start = end;
						end = swap;
						value = start;
					}
				} else if (steps == maxSteps) {
					steps++;
					active = false;
					if (isEven) value = high;
					else value = low;
				}
			}
		}
	}
}
