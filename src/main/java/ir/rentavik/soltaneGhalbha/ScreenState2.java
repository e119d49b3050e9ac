/*
 * Two states of LevelSelectScreen: Fasl for the chapter list, LVL for the level grid overlay.
 */
package ir.rentavik.soltaneGhalbha;

enum ScreenState2{

    Fasl,
	LVL
}
