/*
 * Checks the 272-byte frame that PhoneMajiongActivity reads and writes, in both directions. Frames
 * built with ByteUtil.encodePacket are passed to dealMsg, and the decoded result is read back from
 * lastMessage, qpslRoomList and player. Frames the activity writes are read off a ServerSocket on
 * 127.0.0.1. start binds that socket and stores its address in the system property
 * server.game.server.example before the activity is set up, so the activity's connection arrives
 * there. stop clears running and tears the activity down before closing the socket.
 */
package com.ixdato.tvwhmj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.mahjong.ByteUtil;
import com.priledor.GameMessage;
import com.priledor.RoomInfo;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The 272-byte game frame as the activity writes and reads it. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
	private ServerSocket server;
	private ActivityController<PhoneMajiongActivity> controller;
	private PhoneMajiongActivity activity;

	@Before
	public void start() throws Exception {
		// Port 0 picks any free port, and a backlog of 1 is enough because the activity is the
		// only client.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Set before buildActivity so the address the activity reads is this socket's actual port.
		System.setProperty("server.game.server.example", "127.0.0.1:" + server.getLocalPort());
		Driver.prepareDevice();
		Intent intent = new Intent().putExtra("username", "frame").putExtra("userpwd", "0pw");
		controller = Robolectric.buildActivity(PhoneMajiongActivity.class, intent).setup();
		activity = controller.get();
	}

	@After
	public void stop() throws Exception {
		activity.running = false;
		controller.pause().stop().destroy();
		server.close();
	}

	@Test
	public void anEncodedFrameReadsBackFieldByField() {
		GameMessage out = new GameMessage();
		// Every field gets its own value, so a field read from a neighbour's offset fails its
		// assertion.
		out.padding = -1;
		out.cmd = 848;
		out.version = 1;
		out.encrypt = 2;
		out.compress = 3;
		out.reserved = 4;
		// Four different bytes, so a read in the wrong byte order gives a different number.
		out.valueA = 0x11223344;
		out.valueB = -5;
		out.valueC = 77777;
		out.index = 0x1234;
		out.checksum = 0x0506;
		out.valueD = 88;
		out.valueE = 99;
		for (int i = 0; i < out.data.length; i++) {
			out.data[i] = (byte) (i * 3);
		}
		byte[] sent = out.data.clone();

		activity.dealMsg(ByteUtil.encodePacket(out));

		GameMessage in = activity.lastMessage;
		assertEquals(-1, in.padding);
		assertEquals(848, in.cmd);
		assertEquals(1, in.version);
		assertEquals(2, in.encrypt);
		assertEquals(3, in.compress);
		assertEquals(4, in.reserved);
		assertEquals(0x11223344, in.valueA);
		assertEquals(-5, in.valueB);
		assertArrayEquals(sent, out.data);
		// the packet's last data byte is the marker
		sent[239] = 55;
		assertArrayEquals(sent, in.data);
		assertEquals(77777, in.valueC);
		assertEquals(0x1234, in.index);
		assertEquals(0x0506, in.checksum);
		assertEquals(88, in.valueD);
		assertEquals(99, in.valueE);
		// Decoding also copies the frame's index into player.msgIndex; the reconnect test reads
		// that value back out.
		assertEquals(0x1234, activity.player.msgIndex);
		assertEquals(8, ByteUtil.pow2((byte) 3));
	}

	@Test
	public void roomRecordsAreReadLittleEndian() {
		GameMessage rooms = new GameMessage();
		rooms.padding = -1;
		rooms.cmd = 836;
		rooms.valueA = 1;
		rooms.valueB = 3;
		rooms.valueC = 1;
		// Room record layout: a 16-byte name at 0, a two-byte id at 16 with the low byte first
		// (0x2D, 0x01 gives 0x012D), base coin at 20, minimum coin at 24.
		ByteUtil.writeString(rooms.data, 0, "初级场", 16);
		rooms.data[16] = 0x2D;
		rooms.data[17] = 0x01;
		ByteUtil.writeInt(rooms.data, 20, 100);
		// 70000 needs more than 16 bits, so a short read at offset 24 would fail the assertion.
		ByteUtil.writeInt(rooms.data, 24, 70000);

		activity.dealMsg(ByteUtil.encodePacket(rooms));

		RoomInfo room = activity.qpslRoomList.rooms.get(0);
		assertEquals("初级场", room.name);
		assertEquals(0x012D, room.id);
		assertEquals(100, room.baseCoin);
		assertEquals(70000, room.minCoin);
		assertEquals(1, activity.qpslRoomList.count);
	}

	@Test
	public void theReconnectRequestCarriesTheLastIndexLittleEndian() throws Exception {
		// Blocks until the activity connects; its first frame is the login, with cmd 833 at offset
		// 2 and the name in 32 bytes at offset 16.
		Socket client = server.accept();
		DataInputStream in = new DataInputStream(client.getInputStream());
		byte[] login = new byte[272];
		in.readFully(login);
		assertEquals(833, ByteUtil.readShort(login, 2));
		assertEquals("frame", ByteUtil.readString(login, 16, 32));

		activity.player = new com.data.Player();
		activity.player.uid = 4321;
		activity.player.token = 0x0A0B0C0D;
		activity.player.msgIndex = 0x0102;
		activity.onReconnect(true);

		byte[] frame = new byte[272];
		// Other frames may arrive first, so frames are skipped until one carries cmd 864.
		do {
			in.readFully(frame);
		} while (ByteUtil.readShort(frame, 2) != 864);
		assertEquals(4321, ByteUtil.readInt(frame, 8));
		assertEquals(0x0A0B0C0D, ByteUtil.bytesToInt(frame, 16));
		// The index sits after the 4-byte token, low byte first: 0x0102 is sent as 0x02 then 0x01.
		assertEquals(0x02, frame[16 + 4]);
		assertEquals(0x01, frame[16 + 5]);
		assertEquals(0x0102, ByteUtil.readIndex(frame, 16 + 4));
		client.close();
	}
}
