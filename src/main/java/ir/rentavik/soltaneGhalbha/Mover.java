/*
 * Steps a point once per call. Each method counts frameCount and nudges velocity toward a bound
 * while y is under a threshold. x and y move only after frameCount reaches delay.
 */
package ir.rentavik.soltaneGhalbha;

class Mover
{
   int                  frameCount;

   private int          startX;

   private int          startY;

   int                  duration;

   private int          velocityX;

   private int          velocityY;

   final GameScreen     screen;

   int                  x;

   int                  y;

   private int          initialVelocityX;

   private int          initialVelocityY;

   int                  delay;

   public Mover (GameScreen screen, int startX, int startY, int delay, int velocityX, int velocityY, int duration)
   {
      this.screen = screen;
      this.startX = startX;
      this.startY = startY;
      x = startX;
      y = startY;
      this.velocityX = velocityX;
      this.velocityY = velocityY;
      initialVelocityX = velocityX;
      initialVelocityY = velocityY;
      this.delay = delay;
      this.duration = duration;
   }

   /**
    * The bound is four times the starting velocity: a starting velocityY of -3 drops by 1 per call
    * while y < 400, stopping at -12.
    */
   public void accelerate ()
   {
      frameCount++;
      if (y < 400)
      {
         if (velocityX > initialVelocityX * 4) velocityX--;
         if (velocityY > initialVelocityY * 4) velocityY--;
      }
      if (frameCount >= delay)
      {
         x += velocityX;
         y += velocityY;
      }
   }

   /**
    * Bounds are half the start, using integer division: velocityX 6 falls to 3 and velocityY -8
    * rises to -4 while y < 250.
    */
   public void decelerate ()
   {
      frameCount++;
      if (y < 250)
      {
         if (velocityX > initialVelocityX / 2) velocityX--;
         if (velocityY < initialVelocityY / 2) velocityY++;
      }
      if (frameCount >= delay)
      {
         x += velocityX;
         y += velocityY;
      }
   }
}
