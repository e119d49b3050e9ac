package ir.rentavik.soltaneGhalbha;

import android.graphics.Typeface;

import ir.rentavik.framework.Music;
import ir.rentavik.framework.Pixmap;
import ir.rentavik.framework.Sound;

/**
 * Static holders shared across the game. Each field stays null until something assigns it, and
 * only the intro music is loaded here.
 */
public class Assets {
	public static Music introMusic0, introMusic1, musicBr, musicBs, musicBt, musicBu;
	public static Sound soundBa, soundBb, soundBc, soundBd, soundBe, soundBf, soundBg, soundBh, soundBi, 
		soundBj, soundBk, soundBl, soundBm, soundBn, soundBo, soundAY, soundAZ;
	public static Typeface typeface;
	/**
	 * Fixed sizes of 8 and 15. Indexing outside them throws.
	 */
	public static Pixmap[] spriteCache = new Pixmap[8], effectCache = new Pixmap[15];
	public static Pixmap pixmapAltA, pixmapAltB, pixmapAltC, pixmapAltD, pixmapAltE, pixmapAltF, pixmapAltG, pixmapAltH, pixmapAltI,
		pixmapAltJ, pixmapAltK, pixmapAltL, pixmapAltM, pixmapAltN, pixmapAltO, pixmapAltP, pixmapAltQ, pixmapAltR, pixmapAltS,
		pixmapAltT, pixmapAltU, pixmapAltV, pixmapAltLowerA, pixmapAltLowerB, pixmapAltLowerC, pixmapAltLowerD,
		pixmapAltLowerE, pixmapAltLowerF, pixmapAltLowerG, pixmapAltLowerH, pixmapAltLowerI, pixmapAltLowerJ,
		pixmapAltLowerK, pixmapAltLowerL, pixmapAltLowerM, pixmapAltLowerN, pixmapAltLowerO, pixmapAltLowerP,
		pixmapAltLowerQ, pixmapAltLowerR, pixmapAltLowerS, pixmapAltLowerT, pixmapAltLowerU, pixmapAltLowerV,
		pixmapAltLowerW, pixmapAltLowerX, pixmapAltLowerY, pixmapAltLowerZ, pixmapLowerB, pixmapLowerC, pixmapLowerD,
		pixmapLowerE, pixmapLowerF, pixmapLowerG, pixmapLowerH, pixmapLowerI, pixmapLowerJ, pixmapLowerK, pixmapLowerL,
		pixmapLowerM, pixmapLowerN, pixmapLowerO, pixmapLowerP, pixmapLowerQ, pixmapLowerR, pixmapLowerS, pixmapLowerT,
		pixmapLowerU, pixmapLowerV, pixmapLowerW, pixmapLowerX, pixmapLowerY, pixmapLowerZ,
		pixmapA, pixmapB, pixmapC, pixmapD, pixmapE, pixmapF, pixmapG, pixmapH, pixmapI, pixmapJ, pixmapK, pixmapL, pixmapM, 
		pixmapN, pixmapO, pixmapP, pixmapQ, pixmapR, pixmapS, pixmapT, pixmapU, pixmapV, pixmapW, pixmapX, pixmapY, pixmapZ,
		pixmapLowerA;
	
	/**
	 * Needs the activity's audio. Both tracks loop, so they keep playing until something stops
	 * them.
	 */
	public static void loadIntroSounds(GameActivity activity) {
		introMusic0 = activity.getAudio().newMusic("intro0.mp3");
		introMusic0.setLooping(true);
		introMusic1 = activity.getAudio().newMusic("intro1.mp3");
		introMusic1.setLooping(true);
	}
}
