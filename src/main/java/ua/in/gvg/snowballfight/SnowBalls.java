/*
 * Keeps a fixed pool of 40 snowball sprites, each paired with a splat sprite, in parallel arrays
 * indexed by slot number. SnowBallsLoadTextures must run first so the texture regions exist.
 * attachSnowBalls then builds the pool and adds every sprite to the scene. ShootSnowBall claims a
 * free slot, records the shooter and side, and moves the ball linearly, while runSplatAction shows
 * a fading splat for a given slot.
 */
package ua.in.gvg.snowballfight;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class SnowBalls {
	private TextureRegion mSnowBallTextureRegion;
	private BitmapTextureAtlas mTextureSnowBalls;
	public Sprite[] mSnowBallSprite;
	public Sprite[] mSnowBallSplatSprite;
	private TextureRegion mSnowBallSplatTextureRegion;
	private int index = 0;
	public boolean[] isSnowBallFree;
	public MoveModifier[] mSnowBallMoveModifier;
	public boolean[] isShootUpTeam;
	private AlphaModifier[] mSplatAlphaModifier;
	public void SnowBallsLoadTextures(BaseGameActivity activity){
	    // Both images share one 32x64 atlas, with the splat placed at y 16 so the two regions sit
	    // one above the other.
	    mTextureSnowBalls = new BitmapTextureAtlas(activity.getTextureManager(),32, 64);
	    mSnowBallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureSnowBalls, activity, "gfx/snowball.png", 0, 0);
	    mSnowBallSplatTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureSnowBalls, activity, "gfx/snowballsplat.png", 0, 16);
	    this.mTextureSnowBalls.load();
	}
	/**
	 * Every array gets length 40, so one slot number selects a ball, its splat, its flags and its
	 * modifiers together. The loop relies on index still being 0 when this runs.
	 */
	void attachSnowBalls(Scene scene,BaseGameActivity activity){
		mSnowBallSprite = new Sprite[40];
		mSnowBallSplatSprite = new Sprite[40];
		isSnowBallFree = new boolean[40];
		isShootUpTeam = new boolean[40];
		mSnowBallMoveModifier = new MoveModifier[40];
		mSplatAlphaModifier = new AlphaModifier[40];
		mShoShoot = new int[40];
		while(index<40){
			mSnowBallSprite[index] =new Sprite(500, -100, 15, 15, this.mSnowBallTextureRegion, activity.getVertexBufferObjectManager());
			scene.attachChild(mSnowBallSprite [index]);
			mSnowBallSplatSprite[index] =new Sprite(500, -100, 30, 30, this.mSnowBallSplatTextureRegion, activity.getVertexBufferObjectManager());
			scene.attachChild(mSnowBallSplatSprite [index]);
			isSnowBallFree[index] = true;
			isShootUpTeam[index] = false;
			index++;
		}
	}
	/**
	 * Shooter id for each slot, written when a ball is launched.
	 */
	public int[] mShoShoot;
	// Launches the first free snowball from the pool.
	public void ShootSnowBall(int whoShooting,float x, float y,float pToX, float pToY,float duration,boolean isShootUpSide){
		// index is shared with attachSnowBalls, so it is reset before scanning. If all 40 slots
		// are taken, the loop ends and no ball is thrown.
		index = 0;
		while(index<40){
			if(!isSnowBallFree[index]){
				index++;
				continue;
			}
			mShoShoot[index] =whoShooting;
			// A longer duration makes a slower throw.
			mSnowBallMoveModifier[index] = new MoveModifier(duration, x, pToX,  y,  pToY, 
				    null, EaseLinear.getInstance());
			isSnowBallFree[index] = false;
			mSnowBallSprite [index].registerEntityModifier(mSnowBallMoveModifier[index]);
			isShootUpTeam[index] = isShootUpSide;
			break;
		}
	}
	 public void runSplatAction(float ToX,float ToY,int num){
			mSnowBallSplatSprite[num].setAlpha(1);
			mSnowBallSplatSprite[num].setPosition(ToX, ToY);
			// Removing the slot's earlier fade keeps two fades from running on one splat. On the
			// first splat for a slot, this passes the array's initial null.
			mSnowBallSplatSprite[num].unregisterEntityModifier(mSplatAlphaModifier[num]);
			// Fades alpha from 1 to 0 over one second. num must be 0 to 39.
			mSplatAlphaModifier[num] = new AlphaModifier(1, 1, 0, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				}
			}, EaseLinear.getInstance());
			mSnowBallSplatSprite[num].registerEntityModifier(mSplatAlphaModifier[num]); 

	 }
}
