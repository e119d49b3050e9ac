/*
 * Shows splash.png, loaded as RGB565, and switches to AssetLoadScreen once it has been drawn for
 * 20 update calls. frameCount counts updates since construction.
 */
package ir.rentavik.soltaneGhalbha;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Pixmap;
import ir.rentavik.framework.PixmapFormat;
import ir.rentavik.framework.Screen;

public class SplashScreen extends Screen {
    int frameCount;
    Pixmap splashImage;

    public SplashScreen(Game game) {
        super(game);
        splashImage=game.getGraphics().newPixmap("splash.png", PixmapFormat.RGB565);
    }

    @Override
    public void update(float deltaTime) {
        // Drawn in update because present is empty.
        Graphics g = game.getGraphics();
        g.drawPixmap(splashImage, 0, 0);
        frameCount++;
        // The equality fires exactly once, during the twentieth update. Back presses are ignored
        // until then.
        if(frameCount== 20)game.setScreen(new AssetLoadScreen(game));
    }

    @Override public void pause() {}
    @Override public void resume() {}
    @Override public void present(float deltaTime) {}
    @Override public void dispose() {}
    @Override public void onBackPressed() {}
}
