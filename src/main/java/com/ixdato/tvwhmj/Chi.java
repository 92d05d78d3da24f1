package com.ixdato.tvwhmj;

/**
 * One chi choice as KeyHandler moves over it.
 */
public class Chi {
	public boolean focused;
	public boolean selectable;
}
