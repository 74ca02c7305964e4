// Stand-in for AndEngine's HorizontalAlign: how a text's lines are aligned.
package org.andengine.util;

public enum HorizontalAlign {
	CENTER
}
