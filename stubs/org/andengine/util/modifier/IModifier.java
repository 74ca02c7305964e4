// Stand-in for AndEngine's IModifier: the modifier type that listeners are handed.
package org.andengine.util.modifier;

public interface IModifier<T> {
}
