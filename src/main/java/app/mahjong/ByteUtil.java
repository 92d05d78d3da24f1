/*
 * Static helpers for the client. They convert Java values to and from wire bytes, read and write
 * fixed-width GBK text fields, and pack two frame layouts: a GameMessage into 272 bytes and a
 * MessagePacket behind a 12-byte header. They also decode bitmaps, send a form POST, check the
 * network, show toasts and build text for win states, caps and times. No method keeps state, and
 * the write helpers fill the array passed in and return it. Byte order varies: readInt, readShort,
 * writeShort and writeIntBigEndian put the high byte first, while bytesToInt, bytesToLong,
 * writeInt and readIndex put the low byte first.
 */
package app.mahjong;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.l.Logger;
import com.priledor.GameMessage;

import award.PrizeInfo;
import net.MessagePacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class ByteUtil {

	/**
	 * Counts how many times 1 must be doubled to equal x, so log2(8) is 3. The loop only ends for
	 * a one-hot byte value: 1, 2, 4 up to 0x40, or (byte) 0x80.
	 */
	public static byte log2(byte x) {
		byte i = 0;
		byte value = 1;
	    while (value != x) {
	        i = ++i;
	        value <<= 1;
	    }
		return i;
	}

	/**
	 * Steps forward from value's bit to targetValue's bit within four one-hot positions; adding 4
	 * before the modulo keeps the result in 0 to 3. Example: value 8 and target 2 give (1 + 4 - 3)
	 * % 4 = 2, and value 1 and target 8 give 3.
	 */
	public static byte rotationDistance(byte value, byte targetValue) {
		return (byte) (((log2(targetValue) + 4 - log2(value))) % 4);
	}
	
	/**
	 * Looks the name up in the app's own package; getIdentifier returns 0 when no drawable has
	 * that name, and that 0 is passed back unchanged.
	 */
	public static int getDrawableId(Context context, String picname) {
		Logger.log("picname = " + picname);
		return context.getResources().getIdentifier(picname, "drawable", context.getPackageName());
	}
	
	/**
	 * Little-endian: bytes 01 02 00 00 give 0x0201 = 513. The & 0xFF stops a negative byte from
	 * filling the upper bits with ones.
	 */
	public static int bytesToInt(byte[] buffer, int offset) {
		int value = (buffer[offset] & 0xFF)
				| ((buffer[offset + 1] & 0xFF) << 8)
				| ((buffer[offset + 2] & 0xFF) << 16)
				| ((buffer[offset + 3] & 0xFF) << 24);
		return value;
	}
	
	/**
	 * Each byte is widened to long before its shift, because an int shift by 32 or more wraps
	 * around instead of reaching the upper half.
	 */
	public static long bytesToLong(byte[] buffer, short offset) {
		long value = (buffer[offset] & 0xFF)
				| ((long) (buffer[offset + 1] & 0xFF) << 8)
				| ((long) (buffer[offset + 2] & 0xFF) << 16)
				| ((long) (buffer[offset + 3] & 0xFF) << 24)
				| ((long) (buffer[offset + 4] & 0xFF) << 32)
				| ((long) (buffer[offset + 5] & 0xFF) << 40)
				| ((long) (buffer[offset + 6] & 0xFF) << 48)
				| ((long) (buffer[offset + 7] & 0xFF) << 56);
		return value;
	}
	
    /* 获取图像 */
    public static Bitmap decodeRawBitmap(Resources resources, int resId)
    {
        // Stays null when the resource cannot be opened or decoded; the error is only logged.
        Bitmap bmp = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel, half of ARGB_8888, and drops alpha, so bitmaps
            // decoded here have no transparency.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            InputStream in = resources.openRawResource(resId);
            bmp = BitmapFactory.decodeStream(in, null, options);
            in.close();
        }
        catch (Exception e)
        {
        	Logger.log("CreateBitmapById err:" + e.toString());
        }
        return bmp;
    }
    
    /**
     * Sends params as a url-encoded form POST and returns the response body stream only on HTTP
     * 200. Any other status, or any of the caught exceptions, gives null. The caller owns the
     * returned stream and has to read and close it.
     */
    public static InputStream postForm(String url, Map<String, String> params, String charset)
    {
        InputStream returnInputStream = null;
        try
        {
            StringBuffer strbuffer = new StringBuffer();
            for(Map.Entry<String, String> entry : params.entrySet()) {
            	Logger.log("key = " + entry.getKey() + " value = " + entry.getValue());
            	// Keys are appended as given. Values are URL-encoded only when a charset is
            	// passed, so {"name": "a b"} with UTF-8 becomes name=a+b.
            	if(charset != null)
            		strbuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), charset));
            	else
            		strbuffer.append(entry.getKey()).append("=").append(entry.getValue());
            	strbuffer.append("&");
            }
            // Drops the & left after the last pair.
            strbuffer.deleteCharAt(strbuffer.length() - 1);
            String data = strbuffer.toString();
            Logger.log("data = " + data);
            URL httpUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(6000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            // writeBytes sends the low byte of each char, which keeps the ASCII produced by URL
            // encoding intact.
            outputStream.writeBytes(data);
            outputStream.flush();
            outputStream.close();
            if(HttpURLConnection.HTTP_OK == connection.getResponseCode())
                returnInputStream = connection.getInputStream();
        }
        catch (UnsupportedEncodingException e)
        {
        	Logger.log("getInputStreamByPost  err1:" + e.toString());
        }
        catch (MalformedURLException e)
        {
        	Logger.log("getInputStreamByPost  err2:" + e.toString());
        }
        catch (ProtocolException e)
        {
        	Logger.log("getInputStreamByPost  err3:" + e.toString());
        }
        catch (IOException e)
        {
        	Logger.log("getInputStreamByPost  err4:" + e.toString());
        }
        return returnInputStream;
    }
    
	/**
	 * Reads to the end in 1 KB chunks and decodes as GB2312. A read error keeps what was read so
	 * far, and the stream is left open for the caller.
	 */
	public static String readStreamAsString(InputStream in) 
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    String text = null;
	    byte[] buffer = new byte[1024];
		int len = 0;
		try {
		    while((len = in.read(buffer, 0, 1024)) != -1)
		    {
		        outputStream.write(buffer, 0, len);
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}catch(Exception e){
		    
		}
		try {
		    text = new String(outputStream.toByteArray(),"gb2312");
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		return text;
	}
	public static void showToast(Context context, String text, int duration, boolean center)
	{
		Toast toast = Toast.makeText(context, text, duration);
		if(center)
			toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * True only for an active network that reports itself connected and in state CONNECTED; a
	 * missing service or any exception gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
        try {
           ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
           if(cm != null) {
              NetworkInfo networkInfo = cm.getActiveNetworkInfo();
              if(networkInfo != null && networkInfo.isConnected()) {
                 if(networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    return true;
              }
           }
        } catch(Exception ex) {
           Log.v("error", ex.toString());
        }
        return false;
	}
	
	/**
	 * Header bytes 0-15 hold padding and cmd high byte first, four single bytes, then valueA and
	 * valueB big-endian. data starts at 16, followed by valueC, index, checksum, valueD and
	 * valueE. With 240 data bytes, valueC sits at 256 and valueE ends at 271, which exactly fills
	 * the 272-byte array.
	 */
	public static byte[] encodePacket(GameMessage message) {
		byte[] buffer = new byte[272];
		buffer[0] = (byte) (message.padding >> 8);
		buffer[1] = (byte) message.padding;
		buffer[2] = (byte) (message.cmd >> 8);
		buffer[3] = (byte) message.cmd;
		buffer[4] = message.version;
		buffer[5] = message.encrypt;
		buffer[6] = message.compress;
		buffer[7] = message.reserved;
		buffer = writeIntBigEndian(buffer, 8, message.valueA);
		buffer = writeIntBigEndian(buffer, 12, message.valueB);
		buffer = copyBytes(message.data, 0, buffer, 16, message.data.length);
		// the packet's last data byte carries the marker; the caller's message stays as it is
		buffer[16 + 239] = 55;
		// The tail follows data's real length, so it only lines up with the 272-byte array when
		// data is 240 bytes.
		short offset = (short) (16 + message.data.length);
		buffer = writeIntBigEndian(buffer, offset, message.valueC);
		offset += 4;
		// index and checksum go low byte first, unlike the big-endian ints around them.
		buffer[offset++] = (byte) message.index;
		buffer[offset++] = (byte) (message.index >> 8);
		buffer[offset++] = (byte) message.checksum;
		buffer[offset++] = (byte) (message.checksum >> 8);
		buffer = writeIntBigEndian(buffer, offset, message.valueD);
		offset += 4;
		buffer = writeIntBigEndian(buffer, offset, message.valueE);
		return buffer;
	}
	
	/**
	 * Little-endian: value 0x01020304 puts 04 at offset and 01 at offset + 3.
	 */
	public static byte[] writeInt(byte[] data, int offset, int value) {
		data[3 + offset] = (byte) (value >> 24);
		data[2 + offset] = (byte) (value >> 16);
		data[1 + offset] = (byte) (value >> 8);
		data[offset] = (byte) value;
		return data;
	}

	public static byte[] writeLongLittleEndian(byte[] data, int offset, long value) {
		data[7 + offset] = (byte) (value >> 56);
		data[6 + offset] = (byte) (value >> 48);
		data[5 + offset] = (byte) (value >> 40);
		data[4 + offset] = (byte) (value >> 32);
		data[3 + offset] = (byte) (value >> 24);
		data[2 + offset] = (byte) (value >> 16);
		data[1 + offset] = (byte) (value >> 8);
		data[offset] = (byte) value;
		return data;
	}
	
	/**
	 * Returns dst so results can be reassigned or chained; it throws when either range runs past
	 * its array.
	 */
	public static byte[] copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
		return dst;
	}
	
	/**
	 * Shifts 1 left x times: pow2(3) is 8, x of 0 or less gives 1, and 7 gives (byte) -128. For
	 * one-hot values it undoes log2.
	 */
	public static byte pow2(byte x) {
		byte i = 1;
		while (x > 0) {
			i = (byte) (i << 1);
			x--;
		}
		return i;
	}

	/**
	 * High byte first: bytes 00 00 01 02 give 258, the reverse order of bytesToInt.
	 */
	public static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
				| (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
	}

	/**
	 * Picks a label for state and appends stateFlag in decimal. Within the groups 0x0_ to 0x4_,
	 * low digits 2 to 7 and 9 repeat the same suffix. An unlisted state leaves s null, and the
	 * concatenation then yields, for example, "null2".
	 */
	public static String describeState(byte state, byte stateFlag) {
		String s = null;
		switch (state) {
		case 0x01:
			s = "屁胡: ";
			break;
		case 0x02:
			s = "碰碰胡: ";
			break;
		case 0x03:
			s = "清一色: ";
			break;
		case 0x04:
			s = "风一色: ";
			break;
		case 0x05:
			s = "将一色: ";
			break;
		case 0x06:
			s = "清一色碰碰胡: ";
			break;
		case 0x07:
			s = "风一色碰碰胡: ";
			break;
		case 0x08:
			s = "诈胡";
			break;
		case 0x09:
			s = "将一色碰碰胡: ";
			break;

		case 0x11:
			s = "杠开: ";
			break;
		case 0x12:
			s = "杠开碰碰胡: ";
			break;
		case 0x13:
			s = "杠开清一色: ";
			break;
		case 0x14:
			s = "杠开风一色: ";
			break;
		case 0x15:
			s = "杠开将一色: ";
			break;
		case 0x16:
			s = "杠开清一色碰碰胡:";
			break;
		case 0x17:
			s = "杠开风一色碰碰胡:";
			break;
		case 0x19:
			s = "杠开将一色碰碰胡:";
			break;

		case 0x21:
			s = "海捞: ";
			break;
		case 0x22:
			s = "海捞碰碰胡:";
			break;
		case 0x23:
			s = "海捞清一色:";
			break;
		case 0x24:
			s = "海捞风一色:";
			break;
		case 0x25:
			s = "海捞将一色:";
			break;
		case 0x26:
			s = "海捞清一色碰碰胡:";
			break;
		case 0x27:
			s = "海捞风一色碰碰胡:";
			break;
		case 0x29:
			s = "海捞将一色碰碰胡:";
			break;

		case 0x31:
			s = "全求人: ";
			break;
		case 0x32:
			s = "全求人碰碰胡:";
			break;
		case 0x33:
			s = "全求人清一色:";
			break;
		case 0x34:
			s = "全求人风一色:";
			break;
		case 0x35:
			s = "全求人将一色:";
			break;
		case 0x36:
			s = "全求人清一色碰碰胡:";
			break;
		case 0x37:
			s = "全求人风一色碰碰胡:";
			break;
		case 0x39:
			s = "全求人将一色碰碰胡:";
			break;

		case 0x40:
			s = "抢杠:";
			break;
		case 0x41:
			s = "抢杠屁胡:";
			break;
		case 0x42:
			s = "抢杠碰碰胡:";
			break;
		case 0x43:
			s = "抢杠清一色:";
			break;
		case 0x44:
			s = "抢杠风一色:";
			break;
		case 0x45:
			s = "抢杠将一色:";
			break;
		case 0x46:
			s = "抢杠清一色碰碰胡:";
			break;
		case 0x47:
			s = "抢杠风一色碰碰胡:";
			break;
		case 0x49:
			s = "抢杠将一色碰碰胡:";
			break;
		default:
			System.out.println("我也不晓得什么胡");
			break;
		}
		return s + stateFlag;
	}
	
	/**
	 * Decodes the bytes up to the first NUL within length as GBK, so 41 42 00 43 read with length
	 * 4 gives "AB".
	 */
	public static String readString(byte[] data, int offset, int length) {
		int i = stringLength(data, offset, length);
		byte[] bytes = new byte[i];
		bytes = copyBytes(data, offset, bytes, 0, i);
		String result = null;
		try {
			result = new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Counts bytes until a NUL or maxLength bytes, whichever comes first, without counting the
	 * NUL. The bound is tested before the byte, so a field without a NUL is never read past offset
	 * + maxLength.
	 */
	public static int stringLength(byte[] data, int offset, int maxLength) {
		int i = 0;
		for (int pos = offset; pos < offset + maxLength
				&& data[pos] != 0; pos++) {
			i++;
		}
		return i;
	}

	/**
	 * Only the single flags 1, 2, 4, 8 and 0x10 have names; any other value, including a
	 * combination such as 3, returns null.
	 */
	public static String getCapName(byte capType) {
		String name = null;
		switch (capType) {
		case 0x1:
			name = "封顶";
			break;
		case 0x2:
			name = "金顶";
			break;
		case 0x4:
			name = "光明顶";
			break;
		case 0x8:
			name = "哈巴顶";
			break;
		case 0x10:
			name = "金币封顶";
			break;
		}
		return name;
	}
	
	public static short readIndex(byte[] data, int offset) {
		// Low byte first: 34 12 gives 0x1234. The unmasked high byte's sign bits land above bit
		// 15, where the short cast cuts them off.
		short value = (short) ((data[offset] & 0xFF) | (data[offset + 1] << 8));
		return value;
	}

	public static short readShort(byte[] data, int offset) {
		// The high byte keeps its sign, so 80 00 gives -32768.
		short value = (short) ((data[offset] << 8) | (data[offset + 1] & 0xFF));
		return value;
	}

	private static byte[] writeIntBigEndian(byte[] data, int offset, int value) {
		data[offset + 0] = (byte) (value >> 24);
		data[offset + 1] = (byte) (value >> 16);
		data[offset + 2] = (byte) (value >> 8);
		data[offset + 3] = (byte) value;
		return data;
	}

	public static byte[] writeShort(byte[] data, int offset, short value) {
		data[offset] = (byte) (value >> 8);
		data[offset + 1] = (byte) value;
		return data;
	}

	/** GBK text in a fixed field of max bytes, always NUL-terminated. */
	public static byte[] writeString(byte[] data, int offset, String text, int max) {
		try {
			byte[] bytes = text == null ? new byte[0] : text.getBytes("GBK");
			// Copies at most max - 1 bytes and writes no NUL itself, so the terminator is the zero
			// byte already in the field. With max 16 and 20 GBK bytes, 15 are copied.
			copyBytes(bytes, 0, data, offset, Math.min(bytes.length, max - 1));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	/** Index of the first NUL at or after offset within max bytes, or offset + max when there is none. */
	public static int indexOf(byte[] data, int offset, int max) {
		// Bytes 41 42 00 at offset 10 give 12; with no NUL within max 8 bytes the result is 18.
		return offset + stringLength(data, offset, max);
	}

	/** Match frame: 12-byte big-endian header, then length - 12 bytes of data. */
	public static byte[] toBytes(MessagePacket packet) {
		// packet.length includes the 12 header bytes, so data must hold at least length - 12
		// bytes; a length under 12 makes the copy length negative and throws.
		byte[] buffer = new byte[packet.length];
		writeShort(buffer, 0, packet.target);
		writeShort(buffer, 2, packet.length);
		writeShort(buffer, 4, packet.index);
		writeShort(buffer, 6, packet.cmd);
		buffer[8] = packet.reserved1;
		buffer[9] = packet.reserved2;
		buffer[10] = packet.reserved3;
		// Only the low 8 bits of value fit this byte.
		buffer[11] = (byte) packet.value;
		return copyBytes(packet.data, 0, buffer, 12, packet.length - 12);
	}

	/** Match start time (epoch seconds) as month, day and clock time. */
	public static String formatTime(long epochSeconds) {
		// Uses the device's default time zone, so the same seconds can show different clock times
		// on devices set to different zones.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(epochSeconds * 1000L));
	}

	/**
	 * Values under a day are durations (countdowns, time left); larger ones are epoch seconds and
	 * give the clock time. The flag adds the seconds.
	 */
	public static String formatTime(int seconds, boolean withSeconds) {
		String pattern = withSeconds ? "HH:mm:ss" : "HH:mm";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Durations are formatted in GMT so no zone offset shifts them: 3725 with seconds gives
		// 01:02:05. Negative and larger values are clock times in the default zone.
		if (seconds >= 0 && seconds < 86400) {
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		// 1000L makes the product long; as an int, anything above 2147483 seconds would overflow.
		return format.format(new Date(seconds * 1000L));
	}

	/** Award lines in placing order. */
	public static void sortPrizes(List<PrizeInfo> prizes) {
		// Sorts in place by startNum ascending, and short differences cannot overflow an int.
		// Collections.sort is stable, so equal starts keep their order.
		Collections.sort(prizes, new Comparator<PrizeInfo>() {
			public int compare(PrizeInfo a, PrizeInfo b) {
				return a.startNum - b.startNum;
			}
		});
	}
}
