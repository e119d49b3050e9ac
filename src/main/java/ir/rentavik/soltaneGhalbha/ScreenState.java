/*
 * Lists DialogScreen's two modes: normal region taps, or a modal message overlay.
 */
package ir.rentavik.soltaneGhalbha;

enum ScreenState {
	Running,
	dialogstate
};
