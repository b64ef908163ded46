/*
 * A single callback that passes one boolean when something changes.
 */
package com.renrilia.listener;

public interface OnChangedListener {
	public abstract void OnChanged(boolean changerCode);
}
