/*
 * Names six game states, from Ready through Win.
 */
package ir.rentavik.soltaneGhalbha;

enum GameState {
    Ready, ROTATING, Running, HELP, DIALGSTATE, Win 
}
