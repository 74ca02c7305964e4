// Stand-in for AndEngine's AutoWrap: where a text may break its lines.
package org.andengine.entity.text;

/**
 * Only LETTERS here; AndEngine also has NONE and WORDS.
 */
public enum AutoWrap {
	LETTERS
}
