package com.data;

import java.util.ArrayList;
import java.util.List;

import com.priledor.RoomInfo;

/**
 * Rooms of one game type, as received in 836.
 */
public final class RoomList {
	public int count;
	public List<RoomInfo> rooms = new ArrayList<>();
}
