// Stand-in for AndEngine's IEntity: what the modifiers change on the entity that they drive.
package org.andengine.entity;

public interface IEntity {
	void setPosition(float pX, float pY);

	void setScale(float pScaleX, float pScaleY);

	void setAlpha(float pAlpha);
}
