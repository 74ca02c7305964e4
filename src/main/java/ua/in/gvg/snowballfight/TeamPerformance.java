/*
 * Maps a team number from 1 to 4 to its fighter's stats and image paths. Health, force and speed
 * each store their result in a field and return it, while manName fills three public path fields
 * instead of returning anything. A team outside 1 to 4 matches no case, so each method leaves its
 * field unchanged: the value from the last valid call, or zero or null before any.
 */
package ua.in.gvg.snowballfight;

public class TeamPerformance {

    private int mHealth;
    private int mForce;
    private int mSpeed;
    /**
     * Shared by every team; no method here changes it.
     */
    public int mSnowBallSpeed = 350;;
    public String mManName, mManWinName, nManKillName;

    /**
     * For example, health(3) stores and returns 6, and a following health(5) still returns 6.
     */
    public int health(int team) {
        switch (team) {
            case 1:
                mHealth = 10;
                break;
            case 2:
                mHealth = 8;
                break;
            case 3:
                mHealth = 6;
                break;
            case 4:
                mHealth = 8;
                break;
        }
        return mHealth;
    }
    /**
     * Teams 1 and 4 share the highest force of 10.
     */
    public int force(int team) {
        switch (team) {
            case 1:
                mForce = 10;
                break;
            case 2:
                mForce = 6;
                break;
            case 3:
                mForce = 6;
                break;
            case 4:
                mForce = 10;
                break;           }
        return mForce;
    }
    /**
     * Team 4 is fastest at 200 and team 2 slowest at 120.
     */
    public int speed(int team) {
        switch (team) {
            case 1:
                mSpeed = 160;
                break;
            case 2:
                mSpeed = 120;
                break;
            case 3:
                mSpeed = 160;
                break;
            case 4:
                mSpeed = 200;
                break;
        }
        return mSpeed;
    }
    /**
     * Call this before reading the three path fields. The kill image goes into nManKillName.
     */
    public void manName(int team) {
        switch (team) {
            case 1:
                mManName = "gfx/man1.png";
                nManKillName = "gfx/man1kill.png";
                mManWinName = "gfx/man1win.png";
                break;
            case 2:
                mManName = "gfx/man2.png";
                nManKillName = "gfx/man2kill.png";
                mManWinName = "gfx/man2win.png";
                break;
            case 3:
                mManName = "gfx/man3.png";
                nManKillName = "gfx/man3kill.png";
                mManWinName = "gfx/man3win.png";
                break;
            case 4:
                mManName = "gfx/man4.png";
                nManKillName = "gfx/man4kill.png";
                mManWinName = "gfx/man4win.png";
                break;
        }
    }
}
