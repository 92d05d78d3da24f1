package com.quarolio;

/**
 * What OK does at the table: a button's value, a hand tile, a chi choice or a gang choice.
 */
public interface QuaroLioCallback {
	void onSelect(short value);

	void onHandTileChosen();

	void onChiChosen();

	void onGangChosen();
}
