/*
 * Records what a table view sends and reports, so tests can check it afterwards. Each outgoing
 * game or match frame is reduced to one array: its instruction byte followed by its parameter
 * bytes. lastInstruction and lastParams read the newest of these arrays. Dialog, hall and match
 * callbacks are kept as short strings in calls. Sound, event and music callbacks are ignored.
 */
package com.ixdato.tvwhmj;

import app.mahjong.ByteUtil;
import award.RankInfo;
import java.util.ArrayList;
import java.util.List;

/** Stands in for the activity behind a table view: keeps what the view sends and reports. */
class RecordingListener implements game.GameListener, arena.ArenaListener {
	/** {instruction, params...} of each frame sent, rooms or match */
	final List<byte[]> sent = new ArrayList<>();
	/**
	 * Short texts of each exit, hall and match callback in arrival order; tests usually check the
	 * last entry.
	 */
	final List<String> calls = new ArrayList<>();

	int lastInstruction() {
		// Gives -1 when nothing was sent; otherwise the stored instruction byte widened back to
		// int.
		return sent.isEmpty() ? -1 : sent.get(sent.size() - 1)[0];
	}

	byte[] lastParams() {
		// Needs at least one record; strips the leading instruction byte from the newest one.
		byte[] f = sent.get(sent.size() - 1);
		byte[] p = new byte[f.length - 1];
		System.arraycopy(f, 1, p, 0, p.length);
		return p;
	}

	private void keep(int instruction, byte[] frame, int offset) {
		// Example: a 272-byte game frame kept from offset 16 becomes 1 + 256 = 257 bytes.
		byte[] f = new byte[1 + frame.length - offset];
		f[0] = (byte) instruction;
		System.arraycopy(frame, offset, f, 1, frame.length - offset);
		sent.add(f);
	}

	public void sendGameMessage(byte[] frame) {
		// Game frames carry the instruction as a short at byte 2 and parameters from byte 16, the
		// same layout GameServerStub.handle reads.
		keep(ByteUtil.readShort(frame, 2), frame, 16);
	}

	public void sendMatchMessage(byte[] frame) {
		// Match frames carry the instruction at byte 11 and parameters from byte 12.
		keep(frame[11], frame, 12);
	}

	public void playGameSound(short id) {
	}

	public void onGameEvent(byte event) {
	}

	public void setMusicPaused(boolean paused) {
	}

	public void stopMusic() {
	}

	public void showExitGameDialog() {
		calls.add("exit");
	}

	public void backToHallFromResult() {
		calls.add("hall");
	}

	public void onMatchStatus(int score) {
		calls.add("status " + score);
	}

	public void onMatchExit(int code, String text) {
		calls.add("exit " + code + " " + text);
	}

	public void onMatchRound(int entrants) {
		calls.add("round " + entrants);
	}

	public void onMatchResults(List prizes) {
		StringBuilder sb = new StringBuilder("prizes");
		for (Object o : prizes) {
			award.PrizeInfo p = (award.PrizeInfo) o;
			sb.append(' ').append(p.startNum).append('-').append(p.endNum).append(':').append(p.detail);
		}
		calls.add(sb.toString());
	}

	public void updateLeftTime(int seconds) {
		calls.add("time " + seconds);
	}

	public void updateDMSort(RankInfo[] ranks) {
		StringBuilder sb = new StringBuilder("ranking");
		for (RankInfo r : ranks) {
			sb.append(' ').append(r.name).append('=').append(r.score);
		}
		calls.add(sb.toString());
	}

	public void showMatchRule() {
		calls.add("rules");
	}
}
