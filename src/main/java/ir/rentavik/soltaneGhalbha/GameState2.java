/*
 * States the collection screen switches between: room, dialog, help.
 */
package ir.rentavik.soltaneGhalbha;

enum GameState2 {
	ROOM,  DIALGSTATE,HELP
}
