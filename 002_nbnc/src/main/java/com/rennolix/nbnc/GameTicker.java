/*
 * Advances game time on GameScreen's 100 ms timer. Each unpaused tick adds one point to the score.
 * Every 350 ticks (35 s) it raises the level and re-places the babies, until level 6; 25 ticks
 * before each level change it starts the banner from the right edge.
 */
package com.rennolix.nbnc;

import java.util.TimerTask;

final class GameTicker extends TimerTask 
{        
    private final GameScreen gameScreen;

    /**
     * Counts only unpaused ticks, so paused time does not advance the level schedule.
     */
    private long ticks;

    GameTicker(GameScreen gameScreen) 
    {
        this.gameScreen = gameScreen;
    }

    public final void run() 
    {
        if (GameScreen.isPaused(gameScreen))
        {
            return;
        }

        GameScreen.nextScore(gameScreen);        
        ticks++;

        if (GameScreen.getLevel(gameScreen) < 6) 
        {
            // For example, tick 325 starts the banner and tick 350 moves to level 2.
            if (ticks % 350 == 325) 
            {
                GameScreen.setBannerX(gameScreen, GameScreen.getBoardWidth(gameScreen));
                GameScreen.showBanner(gameScreen);
            }
            else if(ticks % 350 == 0) 
            {
                GameScreen.nextLevel(gameScreen);                
                GameScreen.refreshBabies(gameScreen);
            }
        }   
    }
}
