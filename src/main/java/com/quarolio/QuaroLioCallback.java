package com.quarolio;

/**
 * Handlers for the settlement screen: selection by index, begin, out and close.
 */
public interface QuaroLioCallback {
	void onSelect(short index);

	void onBegin();

	void onOut();

	void onClose();
}
